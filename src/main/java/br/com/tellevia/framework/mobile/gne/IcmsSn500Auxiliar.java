/*
 * Stores four string values of an ICMS500 group and serves them by exact tag name. inserirTag
 * writes the matching field and pesquisarTag returns it as a char array; names outside the four
 * throw TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class IcmsSn500Auxiliar extends Tags{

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
	
	/**
	 * vBCSTRet and vICMSSTRet are held as text with no numeric check, and stay null until
	 * inserted.
	 */
	String vBCSTRet;

	public String getvBCSTRet() {
		return vBCSTRet;
	}
	public void setvBCSTRet(String vBCSTRet) {
		this.vBCSTRet = vBCSTRet;
	}
	String vICMSSTRet;
	
	public String getvICMSSTRet() {
		return vICMSSTRet;
	}
	public void setvICMSSTRet(String vICMSSTRet) {
		this.vICMSSTRet = vICMSSTRet;
	}
	/**
	 * Lookup is by exact tag name. Unknown names throw TelleviaException, and a field never set
	 * throws NullPointerException when converted.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("orig")) {
			valor = getorig();
		} else if (tag.equals("CSOSN")) {
			valor = getCSOSN();
		} else if (tag.equals("vBCSTRet")) {
			valor = getvBCSTRet();
		} else if (tag.equals("vICMSSTRet")) {
			valor = getvICMSSTRet();
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS500>");
		}
		// The returned array is a fresh copy of the string, so editing it leaves the stored value
		// as it was.
		return valor.toCharArray();
	}

	/**
	 * Accepts the same four names as pesquisarTag.
	 */
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		// A null valor is stored as given, making the next lookup of that name throw
		// NullPointerException; a repeated name overwrites the earlier value.
		if (tag.equals("orig")) {
			setorig(valor);
		} else if (tag.equals("CSOSN")) {
			setCSOSN(valor);
		} else if (tag.equals("vBCSTRet")) {
			setvBCSTRet(valor);
		} else if (tag.equals("vICMSSTRet")) {
			setvICMSSTRet(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS500>");
		}
	}
}
