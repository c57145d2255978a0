package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class CombAuxiliar extends Tags {
	
	String	cProdANP;
	String	CODIF;
	String	qTemp;
	String	UFCons;

	public String getcProdANP() {
		return cProdANP;
	}
	public void setcProdANP(String cProdANP) {
		this.cProdANP = cProdANP;
	}
	public String getCODIF() {
		return CODIF;
	}
	public void setCODIF(String CODIF) {
		this.CODIF = CODIF;
	}
	public String getqTemp() {
		return qTemp;
	}
	public void setqTemp(String qTemp) {
		this.qTemp = qTemp;
	}
	public String getUFCons() {
		return UFCons;
	}
	public void setUFCons(String uFCons) {
		UFCons = uFCons;
	}

	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String tagRetorno;
		
		if (tag.equals("cProdANP"))
			tagRetorno = getcProdANP();
		else if (tag.equals("CODIF"))
			tagRetorno = getCODIF();
		else if (tag.equals("qTemp")) 
			tagRetorno = getqTemp();
		else if (tag.equals("UFCons"))
			tagRetorno = getUFCons();
		else{
			throw new TelleviaException("Tag não encontrada em <COMB>");
		}
		
		return tagRetorno.toCharArray();
	}

	@Override
	public void inserirTag(String tag,String valor) throws TelleviaException{
		if (tag.equals("cProdANP"))
			setcProdANP(valor);
		else if (tag.equals("CODIF"))
			setCODIF(valor);
		else if (tag.equals("qTemp"))
			setqTemp(valor);
		else if (tag.equals("UFCons")) 
			setUFCons(valor);
		else{
			throw new TelleviaException("Tag não encontrada em <COMB>");
		}
	}
	
}
