/*
 * Holds six string values of an ISSQN group and reads and writes them by exact tag name through
 * pesquisarTag and inserirTag. Unlike the ICMS helpers, it has no "orig" or code field, so any
 * name outside its six, including those, throws TelleviaException. Both methods test the names in
 * the same order, so adding a field means adding a branch to each.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class IssQnAuxiliar extends Tags{

	/**
	 * All six values, amounts and codes alike, are kept as strings with no format check and stay
	 * null until set.
	 */
	String vBC;

	public String getvBC() {
		return vBC;
	}
	public void setvBC(String vBC) {
		this.vBC = vBC;
	}
	String vAliq;
	public String getvAliq() {
		return vAliq;
	}
	public void setvAliq(String vAliq) {
		this.vAliq = vAliq;
	}
	String vISSQN;
	public String getvISSQN() {
		return vISSQN;
	}
	public void setvISSQN(String vISSQN) {
		this.vISSQN = vISSQN;
	}
	String cMunFG;
	public String getcMunFG() {
		return cMunFG;
	}
	public void setcMunFG(String cMunFG) {
		this.cMunFG = cMunFG;
	}
	String cListServ;

	public String getcListServ() {
		return cListServ;
	}
	public void setcListServ(String cListServ) {
		this.cListServ = cListServ;
	}
	String cSitTrib;
	public String getcSitTrib() {
		return cSitTrib;
	}
	public void setcSitTrib(String cSitTrib) {
		this.cSitTrib = cSitTrib;
	}
	/**
	 * Six names are accepted and matched exactly. Any other name throws TelleviaException, and a
	 * field never set throws NullPointerException at toCharArray.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("vBC")) {
			valor = getvBC();
		} else if (tag.equals("vAliq")) {
			valor = getvAliq();
		} else if (tag.equals("vISSQN")) {
			valor = getvISSQN();
		} else if (tag.equals("cMunFG")) {
			valor = getcMunFG();
		} else if (tag.equals("cListServ")) {
			valor = getcListServ();
		} else if (tag.equals("cSitTrib")) {
			valor = getcSitTrib();
		} else {
			throw new TelleviaException("Tag não encontrada em <ISSQN>");
		}
		// toCharArray makes a new array on each call, so callers can change it without touching
		// the stored value.
		return  valor.toCharArray();
	}

	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("vBC")) {
			setvBC(valor);
		} else if (tag.equals("vAliq")) {
			setvAliq(valor);
		} else if (tag.equals("vISSQN")) {
			setvISSQN(valor);
		} else if (tag.equals("cMunFG")) {
			setcMunFG(valor);
		} else if (tag.equals("cListServ")) {
			setcListServ(valor);
		} else if (tag.equals("cSitTrib")) {
			setcSitTrib(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ISSQN>");
		}
	}

}
