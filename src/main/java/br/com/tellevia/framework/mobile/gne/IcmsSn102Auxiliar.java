/*
 * Stores two string values, "orig" and "CSOSN", by name: inserirTag writes the field whose name
 * matches exactly, and pesquisarTag returns it as a char array.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class IcmsSn102Auxiliar extends Tags {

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
	 * Any name other than "orig" or "CSOSN" throws TelleviaException. A field never set throws
	 * NullPointerException at toCharArray.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("orig")) {
			valor = getorig();
		} else if (tag.equals("CSOSN")) {
			valor = getCSOSN();
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS102>");
		}
		return valor.toCharArray();
	}

	/**
	 * A null valor is kept as is, so the next lookup of that name fails at toCharArray; inserting
	 * the same name twice keeps only the second value.
	 */
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("orig")) {
			setorig(valor);
		} else if (tag.equals("CSOSN")) {
			setCSOSN(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS102>");
		}
	}
}
