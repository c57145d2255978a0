/*
 * Holds eight string values of an ICMS202 group, set and read by exact tag name through inserirTag
 * and pesquisarTag. Both methods test the names in the same order, with "CSOSN" last, and throw
 * TelleviaException for any other name. The two if-else chains must stay in step: a name in only
 * one of them could be written but not read, or read but never written.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class IcmsSn202Auxiliar extends Tags {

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
	 * Its accessors are getModBCST and setModBCST with a capital M, unlike the other fields, while
	 * the tag name stays "modBCST".
	 */
	String modBCST;

	public String getModBCST() {
		return modBCST;
	}
	public void setModBCST(String modBCST) {
		this.modBCST = modBCST;
	}

	/**
	 * The percentage and amount fields are plain strings; nothing here parses them as numbers, so
	 * "10,5" and "10.5" are both stored and returned unchanged.
	 */
	String pMVAST;
	
	public String getpMVAST() {
		return pMVAST;
	}
	public void setpMVAST(String pMVAST) {
		this.pMVAST = pMVAST;
	}
	
	String pRedBCST;

	public String getpRedBCST() {
		return pRedBCST;
	}
	public void setpRedBCST(String pRedBCST) {
		this.pRedBCST = pRedBCST;
	}
	
	String vBCST;

	public String getvBCST() {
		return vBCST;
	}
	public void setvBCST(String vBCST) {
		this.vBCST = vBCST;
	}
	
	String pICMSST;

	public String getpICMSST() {
		return pICMSST;
	}
	public void setpICMSST(String pICMSST) {
		this.pICMSST = pICMSST;
	}
	
	String vICMSST;

	public String getvICMSST() {
		return vICMSST;
	}
	public void setvICMSST(String vICMSST) {
		this.vICMSST = vICMSST;
	}
	
	/**
	 * Branch order has no effect because every name is distinct, so CSOSN being checked last
	 * changes nothing. Unknown names throw TelleviaException. A field never set throws
	 * NullPointerException at toCharArray.
	 */
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String valor;
		if (tag.equals("orig")) {
			valor = getorig();
		} else if (tag.equals("modBCST")) {
			valor = getModBCST();
		} else if (tag.equals("pMVAST")) {
			valor = getpMVAST();
		} else if (tag.equals("pRedBCST")) {
			valor = getpRedBCST();
		} else if (tag.equals("vBCST")) {
			valor = getvBCST();
		} else if (tag.equals("pICMSST")) {
			valor = getpICMSST();
		} else if (tag.equals("vICMSST")) {
			valor = getvICMSST();
		} else if (tag.equals("CSOSN")) {
			valor = getCSOSN();
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS202>");
		}
		// toCharArray copies the string, so a caller that edits the returned array does not change
		// the stored value.
		return valor.toCharArray();
	}

	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("orig")) {
			setorig(valor);
		} else if (tag.equals("modBCST")) {
			setModBCST(valor);
		} else if (tag.equals("pMVAST")) {
			setpMVAST(valor);
		} else if (tag.equals("pRedBCST")) {
			setpRedBCST(valor);
		} else if (tag.equals("vBCST")) {
			setvBCST(valor);
		} else if (tag.equals("pICMSST")) {
			setpICMSST(valor);
		} else if (tag.equals("vICMSST")) {
			setvICMSST(valor);
		} else if (tag.equals("CSOSN")) {
			setCSOSN(valor);
		} else {
			throw new TelleviaException("Tag não encontrada em <ICMS202>");
		}
	}
}
