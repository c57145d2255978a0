/*
 * Holds the vBC, pPIS, qBCProd, vAliqProd and vPIS values of a <PISST> group and maps exact tag
 * names to them. Names are case sensitive, so "vbc" is rejected like any unknown tag.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * <PISST> has no CST. Unlike the other PIS groups, CST here throws TelleviaException.
 */
class PisStAuxiliar extends Tags {

	String vBC;
	String pPIS;
	String qBCProd;
	String vAliqProd;
	String vPIS;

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
	 * Fields start as null, so looking up a name before it has been inserted fails in toCharArray
	 * with NullPointerException instead of returning an empty array.
	 */
	@Override
	public char[] pesquisarTag(String param) throws TelleviaException {

		String aux = "";
		if (param.equals("vBC")) {
			aux = getvBC();
		} else if (param.equals("pPIS")) {
			aux = getpPIS();
		} else if (param.equals("vPIS")) {
			aux = getvPIS();
		} else if (param.equals("qBCProd")) {
			aux = getqBCProd();
		} else if (param.equals("vAliqProd")) {
			aux = getvAliqProd();
		} else {
			throw new TelleviaException("Tag não encontrada em <PISST>");
		}

		return aux.toCharArray();
	}

	/**
	 * Each accepted name overwrites the earlier value. An unknown name throws before any field is
	 * touched.
	 */
	@Override
	public void inserirTag(String tag, String param) throws TelleviaException {
		if (tag.equals("vBC")) {
			setvBC(param);
		} else if (tag.equals("pPIS")) {
			setpPIS(param);
		} else if (tag.equals("vPIS")) {
			setvPIS(param);
		} else if (tag.equals("qBCProd")) {
			setqBCProd(param);
		} else if (tag.equals("vAliqProd")) {
			setvAliqProd(param);
		} else {
			throw new TelleviaException("Tag não encontrada em <PISST>");
		}

	}

}
