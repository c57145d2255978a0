/*
 * Holds five string values of a MED group. inserirTag sets them and pesquisarTag reads them back
 * as a char array, both keyed by the exact field name. Any other name throws TelleviaException
 * from either method.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class MedAuxiliar extends Tags {
	
	String nLote;
	public String getnLote() {
		return nLote;
	}
	public void setnLote(String nLote) {
		this.nLote = nLote;
	}
	String qLote;
	public String getqLote() {
		return qLote;
	}
	public void setqLote(String qLote) {
		this.qLote = qLote;
	}
	/**
	 * dFab and dVal are stored as plain text; no date parsing happens here, so any string is
	 * accepted and returned unchanged.
	 */
	String dFab;
	 
	public String getdFab() {
		return dFab;
	}
	public void setdFab(String dFab) {
		this.dFab = dFab;
	}
	String dVal;
	
	public String getdVal() {
		return dVal;
	}
	public void setdVal(String dVal) {
		this.dVal = dVal;
	}
	String vPMC;
	
	public String getvPMC() {
		return vPMC;
	}
	public void setvPMC(String vPMC) {
		this.vPMC = vPMC;
	}
	/**
	 * Names are exact and case-sensitive. Unknown ones throw TelleviaException, and a field never
	 * set throws NullPointerException at toCharArray.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("nLote")) {
			valor = getnLote();
		} else if (tag.equals("qLote")) {
			valor = getqLote();
		} else if (tag.equals("dFab")) {
			valor = getdFab();
		} else if (tag.equals("dVal")) {
			valor = getdVal();
		} else if (tag.equals("vPMC")) {
			valor = getvPMC();
		} else {
			throw new TelleviaException("Tag não encontrada em <MED>");
		}
		return valor.toCharArray();
	}

	/**
	 * Takes the same five names as pesquisarTag; a null valor is stored and only fails when that
	 * name is looked up, and a repeated name overwrites the earlier value.
	 */
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("nLote")) {
			setnLote(valor);
		} else if (tag.equals("qLote")) {
			setqLote(valor);
		} else if (tag.equals("dFab")) {
			setdFab(valor);
		} else if (tag.equals("dVal")) {
			setdVal(valor);
		} else if (tag.equals("vPMC")) {
			setvPMC(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <MED>");
		}
	}
}
