/*
 * Keeps the single CST value of a <PISNT> group and exposes it by name. Any name other than "CST"
 * throws TelleviaException, both on lookup and on insertion.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class PisNtAuxiliar extends Tags {

	String CST;

	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	/**
	 * An unset CST is null, so toCharArray fails with NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String param) throws TelleviaException {

		String aux = "";
		if (param.equals("CST")) {
			aux = getCST();
		} else {
			throw new TelleviaException("Tag não encontr em <PISNT>");
		}

		return aux.toCharArray();
	}

	@Override
	public void inserirTag(String tag, String param) throws TelleviaException {
		if (tag.equals("CST")) {
			setCST(param);
		} else {
			throw new TelleviaException("Tag não encontr em <PISNT>");
		}
	}

}
