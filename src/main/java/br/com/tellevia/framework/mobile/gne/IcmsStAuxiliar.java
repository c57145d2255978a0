/*
 * Holds six string values of an ICMSST group and maps tag names to them. inserirTag writes the
 * field with the exactly matching name, and pesquisarTag hands that field back as a char array.
 * The group is keyed by "CST" rather than "CSOSN", so a lookup or insert of "CSOSN" here throws
 * TelleviaException. Both methods list the same six names in the same order.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class IcmsStAuxiliar extends Tags{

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
	 * vBCSTDest and vICMSSTDest, like the Ret fields above, are kept as unparsed strings and stay
	 * null until set.
	 */
	String vBCSTDest;
	
	public String getvBCSTDest() {
		return vBCSTDest;
	}
	public void setvBCSTDest(String vBCSTDest) {
		this.vBCSTDest = vBCSTDest;
	}
	
	String vICMSSTDest;
	
	public String getvICMSSTDest() {
		return vICMSSTDest;
	}
	public void setvICMSSTDest(String vICMSSTDest) {
		this.vICMSSTDest = vICMSSTDest;
	}
	/**
	 * Returns a new char array copied from the stored string. Unknown names throw TelleviaException,
	 * and unset fields throw NullPointerException.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("orig")) {
			valor = getorig();
		} else if (tag.equals("CST")) {
			valor = getCST();
		} else if (tag.equals("vBCSTRet")) {
			valor = getvBCSTRet();
		} else if (tag.equals("vICMSSTRet")) {
			valor = getvICMSSTRet();
		} else if (tag.equals("vBCSTDest")) {
			valor = getvBCSTDest();
		} else if (tag.equals("vICMSSTDest")) {
			valor = getvICMSSTDest();
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMSST>");
		}
		return valor.toCharArray();
	}

	/**
	 * A null valor is stored as given and only fails later, at toCharArray in pesquisarTag;
	 * setting a name twice keeps the last value.
	 */
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("orig")) {
			setorig(valor);
		} else if (tag.equals("CST")) {
			setCST(valor);
		} else if (tag.equals("vBCSTRet")) {
			setvBCSTRet(valor);
		} else if (tag.equals("vICMSSTRet")) {
			setvICMSSTRet(valor);
		} else if (tag.equals("vBCSTDest")) {
			setvBCSTDest(valor);
		} else if (tag.equals("vICMSSTDest")) {
			setvICMSSTDest(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMSST>");
		}
	}
}
