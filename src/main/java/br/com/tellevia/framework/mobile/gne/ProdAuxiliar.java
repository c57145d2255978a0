/*
 * Gives callers name-based access to product fields. inserirTag stores a string under an exact,
 * case-sensitive name, and pesquisarTag returns it as a char array, in the same way as the other
 * holders that extend Tags.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * Holds NCM, CFOP and indTot of a <PROD> group. Any other tag name throws TelleviaException.
 */
class ProdAuxiliar extends Tags {

	String NCM;
	String CFOP;
	String indTot;

	public String getNCM() {
		return NCM;
	}

	public void setNCM(String nCM) {
		NCM = nCM;
	}

	public String getCFOP() {
		return CFOP;
	}

	public void setCFOP(String cFOP) {
		CFOP = cFOP;
	}

	public String getIndTot() {
		return indTot;
	}

	public void setIndTot(String indTot) {
		this.indTot = indTot;
	}

	/**
	 * A name that is accepted but was never inserted holds null, so toCharArray throws
	 * NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String param) throws TelleviaException {

		String aux = "";
		if (param.equals("NCM")) {
			aux = getNCM();
		} else if (param.equals("CFOP")) {
			aux = getCFOP();
		} else if (param.equals("indTot")) {
			aux = getIndTot();
		} else {
			throw new TelleviaException("Tag não encontrada em <PROD>");
		}

		return aux.toCharArray();
	}

	@Override
	public void inserirTag(String tag, String param) throws TelleviaException {
		if (tag.equals("NCM")) {
			setNCM(param);
		} else if (tag.equals("CFOP")) {
			setCFOP(param);
		} else if (tag.equals("indTot")) {
			setIndTot(param);
		} else {
			throw new TelleviaException("Tag não encontrada em <PROD>");
		}

	}

}
