package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class CofinsStAuxiliar extends Tags {

	String vBC;
	String pCOFINS;
	String qBCProd;
	String vAliqProd;
	String vCOFINS;
	
	public String getvBC() {
		return vBC;
	}
	public void setvBC(String vBC) {
		this.vBC = vBC;
	}
	public String getpCOFINS() {
		return pCOFINS;
	}
	public void setpCOFINS(String pCOFINS) {
		this.pCOFINS = pCOFINS;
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
		
		if (tag.equals("vBC"))
			tagRetorno = getvBC();
		else if (tag.equals("pCOFINS"))
			tagRetorno = getpCOFINS();
		else if (tag.equals("vCOFINS")) 
			tagRetorno = getvCOFINS();
		else if (tag.equals("qBCProd"))
			tagRetorno = getqBCProd();
		else if (tag.equals("vAliqProd")) 
			tagRetorno = getvAliqProd();
		else{
			throw new TelleviaException("Tag não encontrada em <COFINSST>");
		}
		
		return tagRetorno.toCharArray();
	}

	@Override
	public void inserirTag(String tag,String valor) throws TelleviaException{
		if (tag.equals("vBC"))
			setvBC(valor);
		else if (tag.equals("pCOFINS"))
			setpCOFINS(valor);
		else if (tag.equals("vCOFINS"))
			setvCOFINS(valor);
		else if (tag.equals("qBCProd"))
			setqBCProd(valor);
		else if (tag.equals("vAliqProd")) 
			setvAliqProd(valor);
		else{
			throw new TelleviaException("Tag não encontrada em <COFINSST>");
		}
	}
	
}
