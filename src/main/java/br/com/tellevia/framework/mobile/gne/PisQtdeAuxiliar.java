/*
 * Keeps the CST, qBCProd, vAliqProd and vPIS values of a <PISQTDE> group and reads or writes them
 * by exact tag name. It uses the same dispatch as the other PIS groups but holds only the
 * quantity-based fields.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * <PISQTDE> has no vBC or pPIS, so asking for either throws TelleviaException like any unknown tag.
 */
class PisQtdeAuxiliar extends Tags {

	String CST;
	String qBCProd;
	String vAliqProd;
	String vPIS;

	public String getCST() {
		return CST;
	}

	public void setCST(String cST) {
		CST = cST;
	}

	public String getqBCProd() {
		return qBCProd;
	}

	public void setqBCProd(String qBCProd) {
		this.qBCProd = qBCProd;
	}

	public String getvAliqProd() {
		return vAliqProd;
	}

	public void setvAliqProd(String vAliqProd) {
		this.vAliqProd = vAliqProd;
	}

	public String getvPIS() {
		return vPIS;
	}

	public void setvPIS(String vPIS) {
		this.vPIS = vPIS;
	}

	/**
	 * Returns the stored string as a char array. Fields start as null, so a valid name that was
	 * never inserted throws NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String param) throws TelleviaException {

		String aux = "";
		if (param.equals("CST")) {
			aux = getCST();
		} else if (param.equals("vPIS")) {
			aux = getvPIS();
		} else if (param.equals("qBCProd")) {
			aux = getqBCProd();
		} else if (param.equals("vAliqProd")) {
			aux = getvAliqProd();
		} else {
			throw new TelleviaException("Tag não encontrada em <PISQTDE>");
		}

		return aux.toCharArray();
	}

	/**
	 * Each call overwrites the previous value for that name, and passing null stores null.
	 */
	@Override
	public void inserirTag(String tag, String param) throws TelleviaException {
		if (tag.equals("CST")) {
			setCST(param);
		} else if (tag.equals("vPIS")) {
			setvPIS(param);
		} else if (tag.equals("qBCProd")) {
			setqBCProd(param);
		} else if (tag.equals("vAliqProd")) {
			setvAliqProd(param);
		} else {
			throw new TelleviaException("Tag não encontrada em <PISQTDE>");
		}

	}

}
