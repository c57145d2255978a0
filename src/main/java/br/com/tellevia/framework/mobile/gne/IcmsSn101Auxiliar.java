/*
 * Keeps the four string values of an ICMS101 group and gives callers access to them by name.
 * inserirTag writes a value to the field whose name matches exactly, and pesquisarTag reads that
 * field back as a char array. Both methods test the names in the same order and reject the same
 * unknown names, so a value has to be inserted before it can be looked up.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class IcmsSn101Auxiliar extends Tags {

	/**
	 * Each field starts null and is stored as given, with no format check; inserting "0" under
	 * "orig" and then looking up "orig" gives the array {'0'}.
	 */
	String orig;

	public String getorig() {
		return orig;
	}
	public void setorig(String orig) {
		this.orig = orig;
	}
	String CSOSN;
	
	public String getCSOSN() {
		return CSOSN;
	}
	public void setCSOSN(String cSOSN) {
		CSOSN = cSOSN;
	}
	
	String pCredSN;

	public String getpCredSN() {
		return pCredSN;
	}
	public void setpCredSN(String pCredSN) {
		this.pCredSN = pCredSN;
	}
	
	String vCredICMSSN;

	public String getvCredICMSSN() {
		return vCredICMSSN;
	}
	public void setvCredICMSSN(String vCredICMSSN) {
		this.vCredICMSSN = vCredICMSSN;
	}
	
	/**
	 * Tag names must match exactly, including case. An unknown name throws TelleviaException. A
	 * known tag whose field is still null makes toCharArray throw NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("orig")) {
			valor = getorig();
		} else if (tag.equals("CSOSN")) {
			valor = getCSOSN();
		} else if (tag.equals("pCredSN")) {
			valor = getpCredSN();
		} else if (tag.equals("vCredICMSSN")) {
			valor = getvCredICMSSN();
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS101>");
		}
		return valor.toCharArray();
	}

	/**
	 * Accepts the same four names as pesquisarTag.
	 */
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("orig")) {
			setorig(valor);
		} else if (tag.equals("CSOSN")) {
			setCSOSN(valor);
		} else if (tag.equals("pCredSN")) {
			setpCredSN(valor);
		} else if (tag.equals("vCredICMSSN")) {
			setvCredICMSSN(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS101>");
		}
	}
}
