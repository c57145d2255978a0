package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class CofinsQtdeAuxiliar extends Tags {
	
	String CST;
	String qBCProd;
	String vAliqProd;
	String vCOFINS;

	public String getCST() {
		return CST;
	}
	public void setCST(String CST) {
		this.CST = CST;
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
	public String getvCOFINS() {
		return vCOFINS;
	}
	public void setvCOFINS(String vCOFINS) {
		this.vCOFINS = vCOFINS;
	}
	
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String tagRetorno;
		
		if (tag.equals("CST"))
			tagRetorno = getCST();
		else if (tag.equals("vCOFINS")) 
			tagRetorno = getvCOFINS();
		else if (tag.equals("qBCProd"))
			tagRetorno = getqBCProd();
		else if (tag.equals("vAliqProd")) 
			tagRetorno = getvAliqProd();
		else{
			throw new TelleviaException("Tag não encontrada em <COFINSQTDE>");
		}
		
		return tagRetorno.toCharArray();
	}

	@Override
	public void inserirTag(String tag,String valor) throws TelleviaException{
		if (tag.equals("CST"))
			setCST(valor);
		else if (tag.equals("vCOFINS"))
			setvCOFINS(valor);
		else if (tag.equals("qBCProd"))
			setqBCProd(valor);
		else if (tag.equals("vAliqProd")) 
			setvAliqProd(valor);
		else{
			throw new TelleviaException("Tag não encontrada em <COFINSQTDE>");
		}
	}
	
}
