/*
 * Holds the four text values of a <PISALIQ> group: CST, vBC, pPIS and vPIS. Each exact tag name
 * maps to its field, so callers read and write by name through pesquisarTag and inserirTag instead
 * of through the getters.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class PisAliqAuxiliar extends Tags {

	String CST;
	String pPIS;
	String vBC;
	String vPIS;

	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	public String getvBC() {
		return vBC;
	}

	public void setvBC(String vBC) {
		this.vBC = vBC;
	}

	public String getpPIS() {
		return pPIS;
	}

	public void setpPIS(String pPIS) {
		this.pPIS = pPIS;
	}

	public String getvPIS() {
		return vPIS;
	}

	public void setvPIS(String vPIS) {
		this.vPIS = vPIS;
	}

	/**
	 * Returns the named field as characters. A field that was never set is null, so asking for it
	 * before inserirTag fails with NullPointerException rather than returning an empty array.
	 */
	@Override
	public char[] pesquisarTag(String param) throws TelleviaException {

		String aux = "";
		if (param.equals("CST")) {
			aux = getCST();
		} else if (param.equals("vBC")) {
			aux = getvBC();
		} else if (param.equals("pPIS")) {
			aux = getpPIS();
		} else if (param.equals("vPIS")) {
			aux = getvPIS();
		} else {
			throw new TelleviaException("Tag não encontrada em <PISALIQ>");
		}

		return aux.toCharArray();
	}

	/**
	 * Each accepted name overwrites the earlier value for that name.
	 */
	@Override
	public void inserirTag(String tag, String param) throws TelleviaException {
		if (tag.equals("CST")) {
			setCST(param);
		} else if (tag.equals("vBC")) {
			setvBC(param);
		} else if (tag.equals("pPIS")) {
			setpPIS(param);
		} else if (tag.equals("vPIS")) {
			setvPIS(param);
		} else {
			// Any other name, including an empty one, throws TelleviaException and leaves every
			// field unchanged.
			throw new TelleviaException("Tag não encontrada em <PISALIQ>");
		}

	}

}
