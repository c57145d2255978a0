package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class ConfiguracaoAuxiliar extends Tags {

	private String EmpPK;
	private String EmpCK;
	private String EmpCO;
	private String Modelo;
	private String TipoNF;
	private String TipoAmbiente;
	private String EstadoCFe;
	private String Impressora;
	private String idToken;
	private String token;
	private String cancInutiliza;
	private String impCompleta;
	private String salvarXML;
	private String salvarPDF;
	
	public String getSalvarXML() {
		return salvarXML;
	}
	public void setSalvarXML(String salvarXML) {
		this.salvarXML = salvarXML;
	}
	
	public String getSalvarPDF() {
		return salvarPDF;
	}
	public void setSalvarPDF(String salvarPDF) {
		this.salvarPDF = salvarPDF;
	}
	
	String getIdToken() {
		return idToken;
	}
	void setIdToken(String idToken) {
		this.idToken = idToken;
	}
	
	String getToken() {
		return token;
	}
	void setToken(String token) {
		this.token = token;
	}
	
	public String getEmpPK() {
		return EmpPK;
	}
	public void setEmpPK(String EmpPK) {
		this.EmpPK = EmpPK;
	}
	
	public String getEmpCO() {
		return EmpCO;
	}
	public void setEmpCO(String empCO) {
		EmpCO = empCO;
	}
	public String getModelo() {
		return Modelo;
	}
	public void setModelo(String modelo) {
		Modelo = modelo;
	}
	public String getTipoNF() {
		return TipoNF;
	}
	public void setTipoNF(String tipoNF) {
		TipoNF = tipoNF;
	}
	public String getTipoAmbiente() {
		return TipoAmbiente;
	}
	public void setTipoAmbiente(String tipoAmbiente) {
		TipoAmbiente = tipoAmbiente;
	}
	public String getEstadoCFe() {
		return EstadoCFe;
	}
	public void setEstadoCFe(String estadoCFe) {
		EstadoCFe = estadoCFe;
	}
	
	@Override
	public void inserirTag(String tag, String valor) throws TelleviaException {
		if (tag.equals("EmpPK"))
			setEmpPK(valor);
		else if (tag.equals("EmpCK"))
			setEmpCK(valor);
		else if (tag.equals("EmpCO"))
			setEmpCO(valor);
		else if (tag.equals("Modelo"))
			setModelo(valor);
		else if (tag.equals("TipoNF"))
			setTipoNF(valor);
		else if (tag.equals("TipoAmbiente"))
			setTipoAmbiente(valor);
		else if (tag.equals("EstadoCFe"))
			setEstadoCFe(valor);
		else if (tag.equals("Impressora"))
			setImpressora(valor);
		else if (tag.equals("IdToken"))
			setIdToken(valor);
		else if (tag.equals("Token"))
			setToken(valor);
		else if (tag.equals("CancInutilizaAutomatico")){
			if(valor.equals("0") || valor.equals("1"))
				setCancInutiliza(valor);
			else
				throw new TelleviaException("Valor da tag CancInutilizaAutomatico está invalido");
		}
		else if (tag.equals("SalvarDanfePDF")){
			if(valor.equals("0") || valor.equals("1"))
				setSalvarPDF(valor);
			else
				throw new TelleviaException("Valor da tag SalvarDanfePDF está invalido");
		}
		else if (tag.equals("SalvarXMLPDF")){
			if(valor.equals("0") || valor.equals("1"))
				setSalvarXML(valor);
			else
				throw new TelleviaException("Valor da tag SalvarXMLPDF está invalido");
		}
		else if (tag.equals("ImpressaoCompleta")){
			if(valor.equals("0") || valor.equals("1") || valor.equals("2"))
				setImpCompleta(valor);
			else
				throw new TelleviaException("Valor da tag ImpressaoCompleta está invalido");
		}
		else{
			throw new TelleviaException("Tag não encontrada em <CONFIGURACAO>");
		}
	}
	
	@Override
	public char[] pesquisarTag(String tag) throws TelleviaException {
		String tagRetorno;
		
		if (tag.equals("EmpPK"))
			tagRetorno = getEmpPK();
		else if (tag.equals("EmpCK")) 
			tagRetorno = getEmpCK();
		else if (tag.equals("EmpCO")) 
			tagRetorno = getEmpCO();
		else if (tag.equals("Modelo")) 
			tagRetorno = getModelo();
		else if (tag.equals("TipoNF")) 
			tagRetorno = getTipoNF();
		else if (tag.equals("TipoAmbiente")) 
			tagRetorno = getTipoAmbiente();
		else if (tag.equals("EstadoCFe")) 
			tagRetorno = getEstadoCFe();
		else if (tag.equals("Impressora")) 
			tagRetorno = getImpressora();
		else if (tag.equals("IdToken")) 
			tagRetorno = getIdToken();
		else if (tag.equals("Token")) 
			tagRetorno = getToken();
		else if (tag.equals("CancInutilizaAutomatico")) 
			tagRetorno = getCancInutiliza();
		else if (tag.equals("SalvarDanfePDF")) 
			tagRetorno = getSalvarPDF();
		else if (tag.equals("SalvarXMLPDF")) 
			tagRetorno = getSalvarXML();
		else if (tag.equals("ImpressaoCompleta")) 
			tagRetorno = getImpCompleta();
		else{
			throw new TelleviaException("Tag não encontrada em <CONFIGURACAO>");
		}
		
		if (tagRetorno == null)
			throw new TelleviaException("Tag não encontrada em <CONFIGURACAO>");
		return tagRetorno.toCharArray();
	}
	
	String getImpressora() {
		return Impressora;
	}
	void setImpressora(String impressora) {
		Impressora = impressora;
	}
	String getEmpCK() {
		return EmpCK;
	}
	void setEmpCK(String EmpCK) {
		this.EmpCK = EmpCK;
	}
	
	public String getCancInutiliza() {
		return cancInutiliza;
	}
	public void setCancInutiliza(String cancInutiliza) {
		this.cancInutiliza = cancInutiliza;
	}
	
	public String getImpCompleta() {
		return impCompleta;
	}
	public void setImpCompleta(String impCompleta) {
		this.impCompleta = impCompleta;
	}
	
}
