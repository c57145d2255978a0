/*
 * Holds four string values of an ICMS40 group, reached by exact tag name. inserirTag stores the
 * value under the matching field and pesquisarTag returns it as a char array. Like IcmsStAuxiliar,
 * it uses "CST", not "CSOSN".
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class Icsm40Auxiliar extends Tags{

	String orig;

	public String getorig() {
		return orig;
	}
	public void setorig(String orig) {
		this.orig = orig;
	}
	String CST;
	public String getCST() {
		return CST;
	}
	public void setCST(String cST) {
		CST = cST;
	}
	
	String vICMS;
	
	public String getvICMS() {
		return vICMS;
	}
	public void setvICMS(String vICMS) {
		this.vICMS = vICMS;
	}
	
	/**
	 * The accessors for this field are getMotDesICMS and setMotDesICMS with a capital M, while the
	 * tag name is "motDesICMS".
	 */
	String motDesICMS;

	
	public String getMotDesICMS() {
		return motDesICMS;
	}
	public void setMotDesICMS(String motDesICMS) {
		this.motDesICMS = motDesICMS;
	}
	/**
	 * Unknown tag names throw TelleviaException. A known tag whose field is still null throws
	 * NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("orig")) {
			valor = getorig();
		} else if (tag.equals("CST")) {
			valor = getCST();
		} else if (tag.equals("vICMS")) {
			valor = getvICMS();
		} else if (tag.equals("motDesICMS")) {
			valor = getMotDesICMS();
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS40>");
		}
		return valor.toCharArray();
	}

	/**
	 * Takes the same four names as pesquisarTag; a null valor is stored and surfaces later as
	 * NullPointerException on lookup.
	 */
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("orig")) {
			setorig(valor);
		} else if (tag.equals("CST")) {
			setCST(valor);
		} else if (tag.equals("vICMS")) {
			setvICMS(valor);
		} else if (tag.equals("motDesICMS")) {
			setMotDesICMS(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS40>");
		}
	}
}
