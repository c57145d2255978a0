/*
 * Builds one electronic fiscal document as a JDOM tree, using the namespace held in XSI_NAMESPACE,
 * by appending groups under a single infNFe element as the methods are called. A header method,
 * normal or contingency, must run first: it sets the root's namespace, attaches infNFe and fills
 * ide and emit from auxiliary objects fetched through Objetos. Recipient, one det per item, totals
 * with transport, carrier, payment and additional information follow, and each group lands in
 * infNFe in the order the calls are made. The per-item method reads the escolha_* fields to choose
 * tax groups and adds rounded amounts to running totals, which the totals method later prints.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Keeps all document state in mutable package-private fields. The fixed ide, emit and transp
 * elements can have only one parent in JDOM, and the accumulators only ever grow, so one instance
 * serves exactly one document.
 */
class ElementosXmlEnvio {
	
	/**
	 * Running sums filled by vincularDet one rounded item value at a time and printed by
	 * vincularTotal. They start at 0 and are never reset, so a second run of items on the same
	 * instance adds to the first.
	 */
	double vbcTotal;
	double vcofinsTotal;
	double vicmsTotal;
	double vissTotal;
	double voutroTotal;
	double vpisTotal;
	double vprodTotal;
	
	/**
	 * Every element in this class is built in this one namespace, and the header methods move the
	 * root into it as well, so the whole tree shares a single namespace.
	 */
	Namespace XSI_NAMESPACE             = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");
	
	/**
	 * The root is created without a namespace. vincularIdeEmit or vincularIdeEmitContingencia sets
	 * the namespace and attaches infNFe, so until one of them runs nothing hangs under NFe.
	 */
	Element NFe                         =  new Element("NFe");
	/**
	 * The ide and emit elements below are created once per instance and reused by both header
	 * methods. A JDOM element accepts only one parent, so calling a header method twice, or
	 * calling both, fails on the second addContent of an element that is already attached.
	 */
	Element infNFe                      =  new Element("infNFe", XSI_NAMESPACE);
	Element ide                         =  new Element("ide", XSI_NAMESPACE);
	Element cUF                         =  new Element("cUF", XSI_NAMESPACE);
	Element cNF                         =  new Element("cNF", XSI_NAMESPACE);
	Element natOp                       =  new Element("natOp", XSI_NAMESPACE);
	Element indPag                      =  new Element("indPag", XSI_NAMESPACE);
	Element mod                         =  new Element("mod", XSI_NAMESPACE);
	Element serie                       =  new Element("serie", XSI_NAMESPACE);
	Element nNF                         =  new Element("nNF", XSI_NAMESPACE);
	Element dhEmi                       =  new Element("dhEmi", XSI_NAMESPACE);
	Element tpNF                        =  new Element("tpNF", XSI_NAMESPACE);
	Element idDest                      =  new Element("idDest", XSI_NAMESPACE);
	Element cMunFG                      =  new Element("cMunFG", XSI_NAMESPACE);
	Element tpImp                       =  new Element("tpImp", XSI_NAMESPACE);
	Element tpEmis                      =  new Element("tpEmis", XSI_NAMESPACE);
	Element cDV                         =  new Element("cDV", XSI_NAMESPACE);
	Element tpAmb                       =  new Element("tpAmb", XSI_NAMESPACE);
	Element finNFe                      =  new Element("finNFe", XSI_NAMESPACE);
	Element indFinal                    =  new Element("indFinal", XSI_NAMESPACE);
	Element indPres                     =  new Element("indPres", XSI_NAMESPACE);
	Element procEmi                     =  new Element("procEmi", XSI_NAMESPACE);
	Element verProc                     =  new Element("verProc", XSI_NAMESPACE);
	/**
	 * Only the contingency header appends dhCont and xJust, and neither header method gives them
	 * text.
	 */
	Element dhCont                      =  new Element("dhCont", XSI_NAMESPACE);
	Element xJust                       =  new Element("xJust", XSI_NAMESPACE);
	
	Element emit                        =  new Element("emit", XSI_NAMESPACE);
	Element CNPJ                        =  new Element("CNPJ", XSI_NAMESPACE);
	Element xNome                       =  new Element("xNome", XSI_NAMESPACE);
	Element IE                          =  new Element("IE", XSI_NAMESPACE);
	Element CRT                         =  new Element("CRT", XSI_NAMESPACE);
	
	Element enderEmit                   =  new Element("enderEmit", XSI_NAMESPACE);
	Element xLgr                        =  new Element("xLgr", XSI_NAMESPACE);
	Element nro                         =  new Element("nro", XSI_NAMESPACE);
	Element xBairro                     =  new Element("xBairro", XSI_NAMESPACE);
	Element cMun                        =  new Element("cMun", XSI_NAMESPACE);
	Element xMun                        =  new Element("xMun", XSI_NAMESPACE);
	Element UF                          =  new Element("UF", XSI_NAMESPACE);
	Element CEP                         =  new Element("CEP", XSI_NAMESPACE);
	
	/**
	 * vincularTotal attaches transp and modFrete. vincularTransp adds its carrier group inside
	 * this same transp element.
	 */
	Element transp                      =  new Element("transp", XSI_NAMESPACE);
	Element modFrete                    =  new Element("modFrete", XSI_NAMESPACE);
	
	
	/**
	 * Tax-group selectors read by vincularDet, and for escolha_icms by vincularTotal too. Each
	 * value must equal a branch name such as "ICMS00" or "PISALIQ", and the Object passed for that
	 * tax must be the Auxiliar type cast in that branch, or a ClassCastException follows. An empty
	 * string leaves the group out.
	 */
	String escolha_icms = "";
	String escolha_pis = "";
	String escolha_cofins = "";
	String escolha_iss = "";
	
	/**
	 * vdescTotal, vicmsstTotal and voutroTotal grow with each item. vnfTotal is derived from the
	 * other totals once, in vincularTotal.
	 */
	double vdescTotal = 0;
	double vicmsstTotal = 0;
	double vtotalNfce = 0;
	double vnfTotal = 0;
	
	//MONTAGEM TAG <IDE> <EMIT>
	public int vincularIdeEmit(String chaveAcesso) {
		// The check digit is the last character of the access key, so a key ending in 7 gives cDv
		// "7". An empty key makes substring(-1, 0) throw StringIndexOutOfBoundsException before
		// any element is touched.
		String cDv = chaveAcesso.substring(chaveAcesso.length()-1, chaveAcesso.length());		
		
		NFe.setNamespace(XSI_NAMESPACE);
		// Id is the key with the prefix "NFe", and versao is fixed at 3.10.
		infNFe.setAttribute("Id", "NFe"+chaveAcesso);
		infNFe.setAttribute("versao", "3.10");
		
		// The append order below sets the XML child order. ide's children appear in the sequence
		// they are added, and inside emit the address group sits between xNome and IE.
		NFe.addContent(infNFe);
		
		infNFe.addContent(ide);
		ide.addContent(cUF);
		ide.addContent(cNF);
		ide.addContent(natOp);
		ide.addContent(indPag);
		ide.addContent(mod);
		ide.addContent(serie);
		ide.addContent(nNF);
		ide.addContent(dhEmi);
		ide.addContent(tpNF);
		ide.addContent(idDest);
		ide.addContent(cMunFG);
		ide.addContent(tpImp);
		ide.addContent(tpEmis);
		ide.addContent(cDV);
		ide.addContent(tpAmb);
		ide.addContent(finNFe);
		ide.addContent(indFinal);
		ide.addContent(indPres);
		ide.addContent(procEmi);
		ide.addContent(verProc);
		
		
		infNFe.addContent(emit);
		emit.addContent(CNPJ);
		emit.addContent(xNome);
		emit.addContent(enderEmit);
		enderEmit.addContent(xLgr);
		enderEmit.addContent(nro);
		enderEmit.addContent(xBairro);
		enderEmit.addContent(cMun);
		enderEmit.addContent(xMun);
		enderEmit.addContent(UF);
		enderEmit.addContent(CEP);
		emit.addContent(IE);
		emit.addContent(CRT);
		
		
		
		
		// The clock fields use the JVM default time zone, but the fixed offset -03:00 is always
		// appended. The pattern's space is replaced by T, giving text shaped like
		// yyyy-MM-ddTHH:mm:ss-03:00.
		String dhEmissao = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).replace(" ", "T");
		dhEmissao=dhEmissao.concat("-03:00");
		
		// The auxiliary objects are fetched from Objetos by numeric slot and cast directly; a slot
		// that holds another type raises ClassCastException here.
		IdeAuxiliar ideAuxiliar                                                   = (IdeAuxiliar) Objetos.getInstance(4);
		ConfiguracaoAuxiliar configuracaoAuxiliar                                 = (ConfiguracaoAuxiliar) Objetos.getInstance(1);  
		EnderEmitAuxiliar enderEmitAuxiliar 									  = (EnderEmitAuxiliar) Objetos.getInstance(6);
		EmitAuxiliar emitAuxiliar 												  = (EmitAuxiliar) Objetos.getInstance(5);
		
		// The invoice number is one more than the stored nNF: a stored "41" gives 42, which goes
		// into nNF and is returned. Empty or non-numeric text throws NumberFormatException. This
		// method does not write the incremented value back to the auxiliary object.
		int nnf = Integer.parseInt(ideAuxiliar.getnNF()) + 1; 
		
		cUF.setText(ideAuxiliar.getcUF());
		cNF.setText(ideAuxiliar.getcNF());
		natOp.setText(ideAuxiliar.getNatOP());
		indPag.setText(ideAuxiliar.getIndPag()); 
		mod.setText(ideAuxiliar.getMod());
		serie.setText(ideAuxiliar.getSerie());
		nNF.setText(String.valueOf(nnf));
		dhEmi.setText(dhEmissao);
		tpNF.setText(ideAuxiliar.getTpNF());
		idDest.setText(ideAuxiliar.getIdDest());
		cMunFG.setText(ideAuxiliar.getcMunFG());
		tpImp.setText(ideAuxiliar.getTpImp());
		tpEmis.setText(ideAuxiliar.getTpEmis());
		cDV.setText(cDv);
		
		// nao mandar 3 na tag 
		if(!configuracaoAuxiliar.getTipoAmbiente().equals("3"))
			tpAmb.setText(configuracaoAuxiliar.getTipoAmbiente());
		else
			tpAmb.setText("2");
			
		finNFe.setText(ideAuxiliar.getFinNfe());
		indFinal.setText(ideAuxiliar.getIndFinal());
		indPres.setText(ideAuxiliar.getIndPres());
		// procEmi is always "0", whatever the configuration holds.
		procEmi.setText("0");
		
		
		verProc.setText(ideAuxiliar.getVerProc());
		
		CNPJ.setText(emitAuxiliar.getCNPJ());
		xNome.setText(emitAuxiliar.getxNome());
		xLgr.setText(enderEmitAuxiliar.getxLgr());
		nro.setText(enderEmitAuxiliar.getNro());
		xBairro.setText(enderEmitAuxiliar.getxBairro());
		cMun.setText(enderEmitAuxiliar.getcMun());
		xMun.setText(enderEmitAuxiliar.getxMun());
		UF.setText(enderEmitAuxiliar.getUF());
		CEP.setText(enderEmitAuxiliar.getCEP());
		IE.setText(emitAuxiliar.getIE());
		
		CRT.setText(emitAuxiliar.getCRT());
		
		return nnf;
	}
	//MONTAGEM TAG <IDE> <EMIT> CONTINGENCIA
		public int vincularIdeEmitContingencia(String chaveAcesso) {
			// Same construction as vincularIdeEmit, except that the auxiliary objects are fetched
			// first and ide also gets dhCont and xJust after verProc. It shares the same field
			// elements, so only one of the two header methods may run per instance.
			IdeAuxiliar ideAuxiliar                                                   = (IdeAuxiliar) Objetos.getInstance(4);
			ConfiguracaoAuxiliar configuracaoAuxiliar                                 = (ConfiguracaoAuxiliar) Objetos.getInstance(1);  
			EnderEmitAuxiliar enderEmitAuxiliar 									  = (EnderEmitAuxiliar) Objetos.getInstance(6);
			EmitAuxiliar emitAuxiliar 												  = (EmitAuxiliar) Objetos.getInstance(5);
			
			// As in the normal header, the last key character becomes cDV, and an empty key
			// throws.
			String cDv = chaveAcesso.substring(chaveAcesso.length()-1, chaveAcesso.length());		
			
			NFe.setNamespace(XSI_NAMESPACE);
			infNFe.setAttribute("Id", "NFe"+chaveAcesso);
			infNFe.setAttribute("versao", "3.10");
			
			NFe.addContent(infNFe);
			
			infNFe.addContent(ide);
			ide.addContent(cUF);
			ide.addContent(cNF);
			ide.addContent(natOp);
			ide.addContent(indPag);
			ide.addContent(mod);
			ide.addContent(serie);
			ide.addContent(nNF);
			ide.addContent(dhEmi);
			ide.addContent(tpNF);
			ide.addContent(idDest);
			ide.addContent(cMunFG);
			ide.addContent(tpImp);
			ide.addContent(tpEmis);
			ide.addContent(cDV);
			ide.addContent(tpAmb);
			ide.addContent(finNFe);
			ide.addContent(indFinal);
			ide.addContent(indPres);
			ide.addContent(procEmi);
			ide.addContent(verProc);
			// This method sets no text on dhCont or xJust, so without text set on those fields
			// they serialize as empty elements.
			ide.addContent(dhCont);
			ide.addContent(xJust);
			
			
			infNFe.addContent(emit);
			emit.addContent(CNPJ);
			emit.addContent(xNome);
			emit.addContent(enderEmit);
			enderEmit.addContent(xLgr);
			enderEmit.addContent(nro);
			enderEmit.addContent(xBairro);
			enderEmit.addContent(cMun);
			enderEmit.addContent(xMun);
			enderEmit.addContent(UF);
			enderEmit.addContent(CEP);
			emit.addContent(IE);
			emit.addContent(CRT);
			
			
			
			
			String dhEmissao = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).replace(" ", "T");
			dhEmissao=dhEmissao.concat("-03:00");
			
		
			
			// Same numbering rule as the normal header: stored nNF plus one, written to nNF and
			// returned.
			int nnf = Integer.parseInt(ideAuxiliar.getnNF()) + 1; 
			
			cUF.setText(ideAuxiliar.getcUF());
			cNF.setText(ideAuxiliar.getcNF());
			natOp.setText(ideAuxiliar.getNatOP());
			indPag.setText(ideAuxiliar.getIndPag());
			mod.setText(ideAuxiliar.getMod());
			serie.setText(ideAuxiliar.getSerie());
			nNF.setText(String.valueOf(nnf));
			dhEmi.setText(dhEmissao);
			tpNF.setText(ideAuxiliar.getTpNF());
			idDest.setText(ideAuxiliar.getIdDest());
			cMunFG.setText(ideAuxiliar.getcMunFG());
			tpImp.setText(ideAuxiliar.getTpImp());
			tpEmis.setText(ideAuxiliar.getTpEmis());
			// The tpAmb test below is inverted relative to vincularIdeEmit but gives the same
			// mapping: "3" is sent as "2", and any other value is sent as it is.
			cDV.setText(cDv);
			
			// nao mandar 3 na tag 
			if(configuracaoAuxiliar.getTipoAmbiente().equals("3"))
				tpAmb.setText("2");
			else
				tpAmb.setText(configuracaoAuxiliar.getTipoAmbiente()); 
				
			finNFe.setText(ideAuxiliar.getFinNfe());
			indFinal.setText(ideAuxiliar.getIndFinal());
			indPres.setText(ideAuxiliar.getIndPres());
			procEmi.setText("0");
			verProc.setText(ideAuxiliar.getVerProc());
			
			
			CNPJ.setText(emitAuxiliar.getCNPJ());
			xNome.setText(emitAuxiliar.getxNome());
			xLgr.setText(enderEmitAuxiliar.getxLgr());
			nro.setText(enderEmitAuxiliar.getNro());
			xBairro.setText(enderEmitAuxiliar.getxBairro());
			cMun.setText(enderEmitAuxiliar.getcMun());
			xMun.setText(enderEmitAuxiliar.getxMun());
			UF.setText(enderEmitAuxiliar.getUF());
			CEP.setText(enderEmitAuxiliar.getCEP());
			IE.setText(emitAuxiliar.getIE());
			
			CRT.setText(emitAuxiliar.getCRT());
			
			return nnf;
		}
	
	
	//MONTAGEM 2 - INSERE TAG <DEST> 
	public void vincularDest(String[] dados) {
		
		// Recipient values are looked up by key in dados through Utils.procurarTagPersistencia.
		// The whole dest group is skipped when the pszCPF lookup returns the empty literal, so
		// here a recipient is identified only by CPF.
		String CPFdest = Utils.procurarTagPersistencia("pszCPF", dados);
		
		if(CPFdest != ""){
			
			// These locals shadow the emit fields of the same names (xNome, xLgr, nro and so on).
			// The recipient gets fresh elements, and the emitter's elements are left untouched.
			Element dest          =  new Element("dest", XSI_NAMESPACE);
			Element CPF           =  new Element("CPF", XSI_NAMESPACE);
			Element xNome         =  new Element("xNome", XSI_NAMESPACE);
			Element enderDest     =  new Element("enderDest", XSI_NAMESPACE);
			Element xLgr          =  new Element("xLgr", XSI_NAMESPACE);
			Element nro           =  new Element("nro", XSI_NAMESPACE);
			Element xBairro       =  new Element("xBairro", XSI_NAMESPACE);
			Element cMun          =  new Element("cMun", XSI_NAMESPACE);
			Element xMun          =  new Element("xMun", XSI_NAMESPACE);
			Element UF            =  new Element("UF", XSI_NAMESPACE);
			Element CEP           =  new Element("CEP", XSI_NAMESPACE);
			Element indIEDest     =  new Element("indIEDest", XSI_NAMESPACE);
			Element email         =  new Element("email", XSI_NAMESPACE);
			
			infNFe.addContent(dest);
			dest.addContent(CPF);
			CPF.setText(CPFdest);
			
			// xNome is added only for a non-empty name. equals is used here, so any empty string
			// is excluded.
			String nomeDest = Utils.procurarTagPersistencia("pszNome", dados);
			if(!(nomeDest.equals(""))){
				dest.addContent(xNome);
				xNome.setText(nomeDest);
			}
			
			// The address group is built only when a street is found; otherwise only indIEDest is
			// added. In both cases indIEDest is "9", and when an address exists it follows
			// enderDest.
			if(Utils.procurarTagPersistencia("pszLgr", dados) != ""){
				dest.addContent(enderDest);
				enderDest.addContent(xLgr);
				enderDest.addContent(nro);
				enderDest.addContent(xBairro);
				enderDest.addContent(cMun);
				enderDest.addContent(xMun);
				enderDest.addContent(UF);
				dest.addContent(indIEDest);
				indIEDest.setText("9");
				
				xLgr.setText(Utils.procurarTagPersistencia("pszLgr", dados));
				nro.setText(Utils.procurarTagPersistencia("psznro", dados));
				xBairro.setText(Utils.procurarTagPersistencia("pszBairro", dados));
				cMun.setText(Utils.procurarTagPersistencia("pszcMun", dados));
				xMun.setText(Utils.procurarTagPersistencia("pszMunicipio", dados));
				UF.setText(Utils.procurarTagPersistencia("pszUF", dados));
						
				// CEP is optional. When present it is appended after UF, so it ends the address
				// group.
				String CEPdest = Utils.procurarTagPersistencia("pszCEP", dados);
				if(CEPdest != ""){
					enderDest.addContent(CEP);
					CEP.setText(CEPdest);
				}
			}
			else{
				dest.addContent(indIEDest);
				indIEDest.setText("9");
			}
			
			
			// email is always appended, even when the pszEmail lookup gives empty text, and it is
			// the last child of dest.
			dest.addContent(email);
			email.setText(Utils.procurarTagPersistencia("pszEmail", dados));
		}
	}

	
	//MONTAGEM 2 - INSERE TAG <DEST> CONTINGENCIA
	public void vincularDestContingencia(ArrayList<String> dados, ArrayList<String> enderDestData) {
		
		// Same layout as vincularDest, but the data is read by position. In dados, index 0 is the
		// CPF, 3 the name and 5 the email, so dados needs at least six entries once a CPF is
		// present; fewer entries throw IndexOutOfBoundsException.
		String CPFdest = dados.get(0);
		if(CPFdest != ""){
			
			Element dest          =  new Element("dest", XSI_NAMESPACE);
			Element CPF           =  new Element("CPF", XSI_NAMESPACE);
			Element xNome         =  new Element("xNome", XSI_NAMESPACE);
			Element enderDest     =  new Element("enderDest", XSI_NAMESPACE);
			Element xLgr          =  new Element("xLgr", XSI_NAMESPACE);
			Element nro           =  new Element("nro", XSI_NAMESPACE);
			Element xBairro       =  new Element("xBairro", XSI_NAMESPACE);
			Element cMun          =  new Element("cMun", XSI_NAMESPACE);
			Element xMun          =  new Element("xMun", XSI_NAMESPACE);
			Element UF            =  new Element("UF", XSI_NAMESPACE);
			Element CEP           =  new Element("CEP", XSI_NAMESPACE);
			Element indIEDest     =  new Element("indIEDest", XSI_NAMESPACE);
			Element email         =  new Element("email", XSI_NAMESPACE);
			
			infNFe.addContent(dest);
			dest.addContent(CPF);
			CPF.setText(CPFdest);
			
			String nomeDest = dados.get(3);
			if(!(nomeDest.equals(""))){
				dest.addContent(xNome);
				xNome.setText(nomeDest);
			}
			
			// enderDestData index 0 is the street. When the street is present, indices 1 to 6 give
			// number, district, municipality code, municipality name, UF and CEP, so seven entries
			// are then required.
			String enderDestCont = enderDestData.get(0);
			
			if(enderDestCont != ""){
				dest.addContent(enderDest);
				enderDest.addContent(xLgr);
				enderDest.addContent(nro);
				enderDest.addContent(xBairro);
				enderDest.addContent(cMun);
				enderDest.addContent(xMun);
				enderDest.addContent(UF);
				dest.addContent(indIEDest);
				indIEDest.setText("9");
				
				String logradouroDest = enderDestCont;
				String nroDest = enderDestData.get(1);
				String bairroDest = enderDestData.get(2);
				String cMunDest = enderDestData.get(3);
				String xMunDest = enderDestData.get(4);
				String UFDest = enderDestData.get(5);
				// The CEP at index 6 is appended only when it is not the empty literal, and it
				// then follows UF, as in vincularDest.
				String CEPDestino = enderDestData.get(6);
						
				xLgr.setText(logradouroDest);
				nro.setText(nroDest);
				xBairro.setText(bairroDest);
				cMun.setText(cMunDest);
				xMun.setText(xMunDest);
				UF.setText(UFDest);
						
				if(CEPDestino != ""){
					enderDest.addContent(CEP);
					CEP.setText(CEPDestino);
				}
			}
			else{
				dest.addContent(indIEDest);
				indIEDest.setText("9");
			}
			
			
			dest.addContent(email);
			// The email comes from dados index 5 and is always appended as the last child of dest.
			email.setText(dados.get(5));
		}
	}

	
	//MONTAGEM 3 - INSERE AS TAG <DET>
	public void vincularDet(String[] dadosAbertura, String[] dados, Object icms, Object pis, Object cofins, int nItem, boolean icmsDoItem) {
		
		// Builds one det for item nItem from the key/value array dados, appends it to infNFe and
		// adds the item's rounded amounts to the running totals. Price, discount or surcharge,
		// quantity and tax-burden percentage are parsed as doubles, so each key must yield a
		// number. If the discount or surcharge is not below the product value, the whole item is
		// rejected and nothing is attached or summed.
		ProdAuxiliar prodAuxiliar     							  = (ProdAuxiliar) Objetos.getInstance(7);
		IssQnAuxiliar issqnAuxiliar      						  = (IssQnAuxiliar) Objetos.getInstance(11);  
		
		// All elements are fresh for each call, because every item needs its own det tree.
		Element det                        =  new Element("det", XSI_NAMESPACE);
		Element prod                       =  new Element("prod", XSI_NAMESPACE);
		Element cProd                      =  new Element("cProd", XSI_NAMESPACE);
		Element cEAN                       =  new Element("cEAN", XSI_NAMESPACE);
		Element xProd                      =  new Element("xProd", XSI_NAMESPACE);
		Element NCM                        =  new Element("NCM", XSI_NAMESPACE);
		Element CFOP                       =  new Element("CFOP", XSI_NAMESPACE);
		Element uCom                       =  new Element("uCom", XSI_NAMESPACE);
		Element qCom                       =  new Element("qCom", XSI_NAMESPACE);
		Element vUnCom                     =  new Element("vUnCom", XSI_NAMESPACE);
		Element vProd                      =  new Element("vProd", XSI_NAMESPACE);
		Element cEANTrib                   =  new Element("cEANTrib", XSI_NAMESPACE);
		Element uTrib                      =  new Element("uTrib", XSI_NAMESPACE);
		Element qTrib                      =  new Element("qTrib", XSI_NAMESPACE);
		Element vUnTrib                    =  new Element("vUnTrib", XSI_NAMESPACE);
		Element vDesc                      =  new Element("vDesc", XSI_NAMESPACE);
		Element vOutro                     =  new Element("vOutro", XSI_NAMESPACE);
		Element indTot                     =  new Element("indTot", XSI_NAMESPACE);
		Element imposto                    =  new Element("imposto", XSI_NAMESPACE);
		
		
		
		
		// prod's children are added here in a fixed order. vDesc or vOutro, and then indTot, are
		// appended later, so they come after vUnTrib.
		det.addContent(prod);
		prod.addContent(cProd);
		prod.addContent(cEAN);
		prod.addContent(xProd); 
		prod.addContent(NCM); 
		prod.addContent(CFOP); 
		prod.addContent(uCom); 
		prod.addContent(qCom); 
		prod.addContent(vUnCom); 
		prod.addContent(vProd); 
		prod.addContent(cEANTrib); 
		prod.addContent(uTrib); 
		prod.addContent(qTrib); 
		prod.addContent(vUnTrib);
		
		// "A$" marks a surcharge and "D$" a discount. Any other code leaves the amount off the
		// taxable base, as the branches below show.
		String tipoDescontoAcrescimo = Utils.procurarTagPersistencia("pszTipoDescAcresc", dados);
		
		// VALOR UNITARIO DO PRODUTO
		String vUnStr = Utils.procurarTagPersistencia("pszPrecoUnitario", dados);
		// Double.valueOf accepts text such as 10.50. Empty text, or a comma decimal such as 10,50,
		// throws NumberFormatException.
		Double vUnDouble = Double.valueOf(vUnStr); 

		// VALOR DESCONTO/ACRESCIMO
		String vDescontoAcrescimoStr = Utils.procurarTagPersistencia("pszValorDescAcresc", dados);
		Double vDescontoAcrescimoDouble = Double.valueOf(vDescontoAcrescimoStr);

		// QUANTIDADE DO PRODUTO
		String quantidadeStr = Utils.procurarTagPersistencia("pszQuantidade", dados);
		Double quantidadeDouble = Double.valueOf(quantidadeStr);
		
		// VALOR DE CARGA TRIBUTARIA
		String cargaTributariaStr = Utils.procurarTagPersistencia("pszCargaTributaria", dados);
		Double cargaTributariaDouble = Double.valueOf(cargaTributariaStr);
		
		
		
		// verificar valores totais de descontos e/ou acrescimos
		Double vProdDouble = vUnDouble * quantidadeDouble; 
		// The gross value is unit price times quantity: 10.50 times 3 gives 31.50. formatarValor
		// rounds it to two decimals and forces a dot as separator.
		String vProdStr = formatarValor("%.2f", vProdDouble);  
		
		// vUnStr is replaced by the two-decimal price, and that text is used for both vUnCom and
		// vUnTrib.
		vUnStr = formatarValor("%.2f", vUnDouble);  
		// pIcmsStr starts as the item's tax-burden percentage. Only the ICMS00 branch with
		// icmsDoItem replaces it.
		String pIcmsStr = formatarValor("%.2f", cargaTributariaDouble);

		// The test is strict, so an amount equal to the gross value is also rejected: a 31.50
		// discount on 31.50 throws.
		if(vDescontoAcrescimoDouble < vProdDouble){
			
			// valor total do produto no documento fiscal
			double vBCDouble = (vUnDouble * quantidadeDouble);
			double vOutroDouble = 0;
			
			// A zero or negative amount skips both adjustments, so neither vDesc nor vOutro is
			// emitted.
			if(vDescontoAcrescimoDouble > 0){
				if (tipoDescontoAcrescimo.equals("A$")){ // acrescimo
					
					vOutro.setText(formatarValor("%.2f", vDescontoAcrescimoDouble));
					prod.addContent(vOutro);
					vBCDouble=  vBCDouble + vDescontoAcrescimoDouble;
					vOutroDouble = vDescontoAcrescimoDouble;
					// Zeroing the surcharge keeps it out of vdescTotal at the end; it is counted
					// in voutroTotal through vOutroDouble instead. With a gross of 31.50 and a
					// surcharge of 2.00, the base becomes 33.50.
					vDescontoAcrescimoDouble = 0.0;
				
				}else if (tipoDescontoAcrescimo.equals("D$")){ // desconto
					vDesc.setText(formatarValor("%.2f", vDescontoAcrescimoDouble));
					prod.addContent(vDesc);
					vBCDouble= vBCDouble - vDescontoAcrescimoDouble;
					// A discount lowers the base and stays in vDescontoAcrescimoDouble, so it is
					// added to vdescTotal: a gross of 31.50 with a 1.50 discount gives a base of
					// 30.00. For a positive amount with any other type code, neither branch runs
					// and the base stays at the gross value, but the amount still reaches
					// vdescTotal.
					vOutroDouble = 0;}}
			
			
			// ICMS is the tax-burden percentage applied to the base: 18 on 30.00 gives 5.40. It is
			// computed even when no ICMS group is chosen, and it is used only where a branch or
			// total reads it.
			Double vIcmsDouble = (cargaTributariaDouble / 100) * vBCDouble;
			
			// indTot has to follow any vDesc or vOutro. imposto is attached to det before its tax
			// groups are filled.
			prod.addContent(indTot);
			det.addContent(imposto);

			String vBCfinal = formatarValor("%.2f", vBCDouble);
			String vIcmsfinal =formatarValor("%.2f", vIcmsDouble);
			
			
			// qCom gets the quantity with two decimals, while qTrib below receives the raw
			// pszQuantidade text.
			String qComStr = formatarValor("%.2f", quantidadeDouble);
		
			String uComStr = Utils.procurarTagPersistencia("pszUnidadeMedida", dados);	
			
			cProd.setText(Utils.procurarTagPersistencia("pszCodigoItem", dados));
			xProd.setText(Utils.procurarTagPersistencia("pszDescricaoItem", dados));
			
			// NCM and CFOP come from the item data when present, and otherwise from the shared
			// ProdAuxiliar values.
			String ncm = Utils.procurarTagPersistencia("pszNCM", dados);
			if(!ncm.equals(""))
				NCM.setText(ncm);
			else
				NCM.setText(prodAuxiliar.getNCM());
			

			String cfop = Utils.procurarTagPersistencia("pszCFOP", dados);
			if(!cfop.equals(""))
				CFOP.setText(cfop); 
			else
				CFOP.setText(prodAuxiliar.getCFOP()); 
				
			uCom.setText(uComStr); 
			qCom.setText(qComStr); 
			vUnCom.setText(vUnStr); 
			vProd.setText(vProdStr); 
			uTrib.setText(uComStr); 
			qTrib.setText(Utils.procurarTagPersistencia("pszQuantidade", dados)); 
			
			indTot.setText(prodAuxiliar.getIndTot());
			
			vUnTrib.setText(vUnStr);
			
			
			//----------------------INICIO ICMS---------------------------------------------------------------------------

			if(escolha_icms != ""){

				// One ICMS subgroup is added, chosen by the exact value of escolha_icms. A value
				// that matches no branch leaves an empty ICMS element under imposto.
				Element ICMS                    =  new Element("ICMS", XSI_NAMESPACE);
				imposto.addContent(ICMS);
				
				if(escolha_icms.equals("ICMS00")){
					Icms00Auxiliar icms00Auxiliar                             = (Icms00Auxiliar) icms;
					
					Element ICMS00                  =  new Element("ICMS00", XSI_NAMESPACE);
					Element orig                    =  new Element("orig", XSI_NAMESPACE);
					Element CST                     =  new Element("CST", XSI_NAMESPACE);
					Element modBC                   =  new Element("modBC", XSI_NAMESPACE);
					Element vBC                     =  new Element("vBC", XSI_NAMESPACE);
					Element pICMS                   =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                   =  new Element("vICMS", XSI_NAMESPACE);
					
					// With icmsDoItem, the rate comes from the ICMS00 auxiliary instead of the
					// tax-burden field, and vIcmsfinal is recomputed on the same base while
					// vBCfinal stays as it is. Because vIcmsfinal is reassigned, vicmsTotal later
					// adds this item-specific value.
					if(icmsDoItem){
						pIcmsStr = formatarValor("%.2f", Double.valueOf(icms00Auxiliar.getpICMS()));
						vIcmsDouble = (Double.valueOf(icms00Auxiliar.getpICMS()) / 100) * vBCDouble;
						vIcmsfinal = formatarValor("%.2f", vIcmsDouble);
					}
					
					ICMS.addContent(ICMS00);
					ICMS00.addContent(orig);
					ICMS00.addContent(CST);
					ICMS00.addContent(modBC);
					ICMS00.addContent(vBC);
					ICMS00.addContent(pICMS);
					ICMS00.addContent(vICMS);

					orig.setText(icms00Auxiliar.getorig());
					CST.setText(icms00Auxiliar.getCST());
					modBC.setText(icms00Auxiliar.getModBC());
					vBC.setText(vBCfinal);
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					
				}else if(escolha_icms.equals("ICMS10")){
					// ICMS10 and most groups after it mix values computed for this item (vBC,
					// pICMS, vICMS) with values copied as text, unchanged, from the auxiliary
					// object, such as the ST fields.
					Icms10Auxiliar icms10Auxiliar                             = (Icms10Auxiliar) icms;		
					Element ICMS10                  =  new Element("ICMS10", XSI_NAMESPACE);
					Element orig                    =  new Element("orig", XSI_NAMESPACE);
					Element CST                     =  new Element("CST", XSI_NAMESPACE);
					Element modBC                   =  new Element("modBC", XSI_NAMESPACE);
					Element vBC                     =  new Element("vBC", XSI_NAMESPACE);
					Element pICMS                   =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                   =  new Element("vICMS", XSI_NAMESPACE);
					Element modBCST                 =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                  =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST                =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                   =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                 =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                 =  new Element("vICMSST", XSI_NAMESPACE);
					
					ICMS.addContent(ICMS10);
					ICMS10.addContent(orig);
					ICMS10.addContent(CST);
					ICMS10.addContent(modBC);
					ICMS10.addContent(vBC);
					ICMS10.addContent(pICMS);
					ICMS10.addContent(vICMS);
					ICMS10.addContent(modBCST);
					ICMS10.addContent(pMVAST);
					ICMS10.addContent(pRedBCST);
					ICMS10.addContent(vBCST);
					ICMS10.addContent(pICMSST);
					ICMS10.addContent(vICMSST);
					
					orig.setText(icms10Auxiliar.getorig());
					CST.setText(icms10Auxiliar.getCST());
					modBC.setText(icms10Auxiliar.getModBC());
					vBC.setText(vBCfinal);
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					modBCST.setText(icms10Auxiliar.getModBCST());
					pMVAST.setText(icms10Auxiliar.getpMVAST());
					pRedBCST.setText(icms10Auxiliar.getpRedBCST());
					vBCST.setText(icms10Auxiliar.getvBCST());
					pICMSST.setText(icms10Auxiliar.getpICMSST());
					vICMSST.setText(icms10Auxiliar.getvICMSST());
					
				}else if(escolha_icms.equals("ICMS20")){
					// The Java variable is pRedBC20, but the XML tag it creates is pRedBC. Its
					// text comes from getpRedBC20.
					Icms20Auxiliar icms20Auxiliar                                         = (Icms20Auxiliar) icms;
					
				    
					Element ICMS20                  =  new Element("ICMS20", XSI_NAMESPACE);
					Element orig                    =  new Element("orig", XSI_NAMESPACE);
					Element CST                     =  new Element("CST", XSI_NAMESPACE);
					Element modBC                   =  new Element("modBC", XSI_NAMESPACE);
					Element pRedBC20                   =  new Element("pRedBC", XSI_NAMESPACE);
					Element vBC                     =  new Element("vBC", XSI_NAMESPACE);
					Element pICMS                   =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                   =  new Element("vICMS", XSI_NAMESPACE);
					
					ICMS.addContent(ICMS20);
					ICMS20.addContent(orig);
					ICMS20.addContent(CST);
					ICMS20.addContent(modBC);
					ICMS20.addContent(pRedBC20);
					ICMS20.addContent(vBC);
					ICMS20.addContent(pICMS);
					ICMS20.addContent(vICMS);
					
					orig.setText(icms20Auxiliar.getorig());
					CST.setText(icms20Auxiliar.getCST());
					modBC.setText(icms20Auxiliar.getModBC());
					pRedBC20.setText(icms20Auxiliar.getpRedBC20());
					vBC.setText(vBCfinal);
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					
				}else if(escolha_icms.equals("ICMS30")){
					// ICMS30 carries only ST fields taken from the auxiliary; no computed base or
					// value goes into it.
					Icms30Auxiliar icms30Auxiliar                                          = (Icms30Auxiliar) icms;

						Element ICMS30                  =  new Element("ICMS30", XSI_NAMESPACE);
						Element orig                    =  new Element("orig", XSI_NAMESPACE);
						Element CST                     =  new Element("CST", XSI_NAMESPACE);
						Element modBCST                 =  new Element("modBCST", XSI_NAMESPACE);
						Element pMVAST                  =  new Element("pMVAST", XSI_NAMESPACE);
						Element pRedBCST                =  new Element("pRedBCST", XSI_NAMESPACE);
						Element vBCST                   =  new Element("vBCST", XSI_NAMESPACE);
						Element pICMSST                 =  new Element("pICMSST", XSI_NAMESPACE);
						Element vICMSST                 =  new Element("vICMSST", XSI_NAMESPACE);
				
						ICMS.addContent(ICMS30);
						ICMS30.addContent(orig);
						ICMS30.addContent(CST);
						ICMS30.addContent(modBCST);
						ICMS30.addContent(pMVAST);
						ICMS30.addContent(pRedBCST);
						ICMS30.addContent(vBCST);
						ICMS30.addContent(pICMSST);
						ICMS30.addContent(vICMSST);
					
						orig.setText(icms30Auxiliar.getorig());
						CST.setText(icms30Auxiliar.getCST());
						modBCST.setText(icms30Auxiliar.getModBCST());
						pMVAST.setText(icms30Auxiliar.getpMVAST());
						pRedBCST.setText(icms30Auxiliar.getpRedBCST());
						vBCST.setText(icms30Auxiliar.getvBCST());
						pICMSST.setText(icms30Auxiliar.getpICMSST());
						vICMSST.setText(icms30Auxiliar.getvICMSST());
					
				
				}else if(escolha_icms.equals("ICMS40")){
					// ICMS40 copies vICMS as text from its auxiliary rather than using the
					// computed vIcmsDouble.
					Icsm40Auxiliar icms40Auxiliar                                          = (Icsm40Auxiliar) icms;

					Element ICMS40                 =  new Element("ICMS40", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element vICMS                  =  new Element("vICMS", XSI_NAMESPACE);
					Element motDesICMS             =  new Element("motDesICMS", XSI_NAMESPACE);
					
					ICMS.addContent(ICMS40);
					ICMS40.addContent(orig);
					ICMS40.addContent(CST);
					ICMS40.addContent(vICMS);
					ICMS40.addContent(motDesICMS);
				
					orig.setText(icms40Auxiliar.getorig());
					CST.setText(icms40Auxiliar.getCST());
					vICMS.setText(icms40Auxiliar.getvICMS());
					motDesICMS.setText(icms40Auxiliar.getMotDesICMS());
				

				}else if(escolha_icms.equals("ICMS51")){
					Icms51Auxiliar icms51Auxiliar                                          = (Icms51Auxiliar) icms;

					Element ICMS51                 =  new Element("ICMS51", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element modBC                  =  new Element("modBC", XSI_NAMESPACE);
					Element pRedBC                 =  new Element("pRedBC", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pICMS                  =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                  =  new Element("vICMS", XSI_NAMESPACE);
				
					ICMS.addContent(ICMS51);
					ICMS51.addContent(orig);
					ICMS51.addContent(CST);
					ICMS51.addContent(modBC);
					ICMS51.addContent(pRedBC);
					ICMS51.addContent(vBC);
					ICMS51.addContent(pICMS);
					ICMS51.addContent(vICMS);
					
					orig.setText(icms51Auxiliar.getorig());
					CST.setText(icms51Auxiliar.getCST());
					modBC.setText(icms51Auxiliar.getModBC());
					pRedBC.setText(icms51Auxiliar.getpRedBC());
					vBC.setText(vBCfinal);
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					

				}else if(escolha_icms.equals("ICMS60")){
					// ICMS60 sends only the retained-ST values copied from the auxiliary.
					Icms60Auxiliar icms60Auxiliar                                          = (Icms60Auxiliar) icms;

					Element ICMS60                 =  new Element("ICMS60", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element vBCSTRet               =  new Element("vBCSTRet", XSI_NAMESPACE);
					Element vICMSSTRet             =  new Element("vICMSSTRet", XSI_NAMESPACE);
				
					ICMS.addContent(ICMS60);
					ICMS60.addContent(orig);
					ICMS60.addContent(CST);
					ICMS60.addContent(vBCSTRet);
					ICMS60.addContent(vICMSSTRet);
					
					orig.setText(icms60Auxiliar.getorig());
					CST.setText(icms60Auxiliar.getCST());
					vBCSTRet.setText(icms60Auxiliar.getvBCSTRet());
					vICMSSTRet.setText(icms60Auxiliar.getvICMSSTRet());

				}else if(escolha_icms.equals("ICMS70")){
					Icms70Auxiliar icms70Auxiliar                                          = (Icms70Auxiliar) icms;
				

					Element ICMS70                 =  new Element("ICMS70", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element modBC                  =  new Element("modBC", XSI_NAMESPACE);
					Element pRedBC                 =  new Element("pRedBC", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pICMS                  =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                  =  new Element("vICMS", XSI_NAMESPACE);
					Element modBCST                =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                 =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST               =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                  =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                =  new Element("vICMSST", XSI_NAMESPACE);
					
					ICMS.addContent(ICMS70);
					ICMS70.addContent(orig);
					ICMS70.addContent(CST);
					ICMS70.addContent(modBC);
					ICMS70.addContent(pRedBC);
					ICMS70.addContent(vBC);
					ICMS70.addContent(pICMS);
					ICMS70.addContent(vICMS);
					ICMS70.addContent(modBCST);
					ICMS70.addContent(pMVAST);
					ICMS70.addContent(pRedBCST);
					ICMS70.addContent(vBCST);
					ICMS70.addContent(pICMSST);
					ICMS70.addContent(vICMSST);
					
					orig.setText(icms70Auxiliar.getorig());
					CST.setText(icms70Auxiliar.getCST());
					modBC.setText(icms70Auxiliar.getModBC());
					pRedBC.setText(icms70Auxiliar.getpRedBC());
					vBC.setText(vBCfinal);
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					modBCST.setText(icms70Auxiliar.getModBCST());
					pMVAST.setText(icms70Auxiliar.getpMVAST());
					pRedBCST.setText(icms70Auxiliar.getpRedBCST());
					vBCST.setText(icms70Auxiliar.getvBCST());
					pICMSST.setText(icms70Auxiliar.getpICMSST());
					vICMSST.setText(icms70Auxiliar.getvICMSST());
					
				}else if(escolha_icms.equals("ICMS90")){
					// In ICMS90, ICMSPART and ICMSSN900, vBC is appended before pRedBC, while
					// ICMS20, ICMS51 and ICMS70 append pRedBC first. Keep each order as written
					// when editing these groups.
					Icms90Auxiliar icms90Auxiliar                                          = (Icms90Auxiliar) icms;
				

					Element ICMS90                 =  new Element("ICMS90", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element modBC                  =  new Element("modBC", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pRedBC                 =  new Element("pRedBC", XSI_NAMESPACE);
					Element pICMS                  =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                  =  new Element("vICMS", XSI_NAMESPACE);
					Element modBCST                =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                 =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST               =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                  =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                =  new Element("vICMSST", XSI_NAMESPACE);
					
					ICMS.addContent(ICMS90);
					ICMS90.addContent(orig);
					ICMS90.addContent(CST);
					ICMS90.addContent(modBC);
					ICMS90.addContent(vBC);
					ICMS90.addContent(pRedBC);
					ICMS90.addContent(pICMS);
					ICMS90.addContent(vICMS);
					ICMS90.addContent(modBCST);
					ICMS90.addContent(pMVAST);
					ICMS90.addContent(pRedBCST);
					ICMS90.addContent(vBCST);
					ICMS90.addContent(pICMSST);
					ICMS90.addContent(vICMSST);

					orig.setText(icms90Auxiliar.getorig());
					CST.setText(icms90Auxiliar.getCST());
					modBC.setText(icms90Auxiliar.getModBC());
					vBC.setText(vBCfinal);
					pRedBC.setText(icms90Auxiliar.getpRedBC());
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					modBCST.setText(icms90Auxiliar.getModBCST());
					pMVAST.setText(icms90Auxiliar.getpMVAST());
					pRedBCST.setText(icms90Auxiliar.getpRedBCST());
					vBCST.setText(icms90Auxiliar.getvBCST());
					pICMSST.setText(icms90Auxiliar.getpICMSST());
					vICMSST.setText(icms90Auxiliar.getvICMSST());
					
					

				}else if(escolha_icms.equals("ICMSPART")){
					IcmsPartAuxiliar icmsPartAuxiliar                                          = (IcmsPartAuxiliar) icms;
				
					Element ICMSPART               =  new Element("ICMSPART", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element modBC                  =  new Element("modBC", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pRedBC                 =  new Element("pRedBC", XSI_NAMESPACE);
					Element pICMS                  =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                  =  new Element("vICMS", XSI_NAMESPACE);
					Element modBCST                =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                 =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST               =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                  =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                =  new Element("vICMSST", XSI_NAMESPACE);
					Element pBCOp                  =  new Element("pBCOp", XSI_NAMESPACE);
					Element UFST                   =  new Element("UFST", XSI_NAMESPACE);
					
					ICMS.addContent(ICMSPART);
					ICMSPART.addContent(orig);
					ICMSPART.addContent(CST);
					ICMSPART.addContent(modBC);
					ICMSPART.addContent(vBC);
					ICMSPART.addContent(pRedBC);
					ICMSPART.addContent(pICMS);
					ICMSPART.addContent(vICMS);
					ICMSPART.addContent(modBCST);
					ICMSPART.addContent(pMVAST);
					ICMSPART.addContent(pRedBCST);
					ICMSPART.addContent(vBCST);
					ICMSPART.addContent(pICMSST);
					ICMSPART.addContent(vICMSST);
					ICMSPART.addContent(pBCOp);
					ICMSPART.addContent(UFST);
				
					orig.setText(icmsPartAuxiliar.getorig());
					CST.setText(icmsPartAuxiliar.getCST());
					modBC.setText(icmsPartAuxiliar.getModBC());
					vBC.setText(vBCfinal);
					pRedBC.setText(icmsPartAuxiliar.getpRedBC());
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					modBCST.setText(icmsPartAuxiliar.getModBCST());
					pMVAST.setText(icmsPartAuxiliar.getpMVAST());
					pRedBCST.setText(icmsPartAuxiliar.getpRedBCST());
					vBCST.setText(icmsPartAuxiliar.getvBCST());
					pICMSST.setText(icmsPartAuxiliar.getpICMSST());
					vICMSST.setText(icmsPartAuxiliar.getvICMSST());
					pBCOp.setText(icmsPartAuxiliar.getpBCOp());
					UFST.setText(icmsPartAuxiliar.getUFST());


				}else if(escolha_icms.equals("ICMSST")){
					// ICMSST takes every value it writes from the auxiliary object.
					IcmsStAuxiliar icmsStAuxiliar                                          = (IcmsStAuxiliar) icms;
				
					Element ICMSST                 =  new Element("ICMSST", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element vBCSTRet               =  new Element("vBCSTRet", XSI_NAMESPACE);
					Element vICMSSTRet             =  new Element("vICMSSTRet", XSI_NAMESPACE);
					Element vBCSTDest              =  new Element("vBCSTDest", XSI_NAMESPACE);
					Element vICMSSTDest            =  new Element("vICMSSTDest", XSI_NAMESPACE);
					
					ICMS.addContent(ICMSST);
					ICMSST.addContent(orig);
					ICMSST.addContent(CST);
					ICMSST.addContent(vBCSTRet);
					ICMSST.addContent(vICMSSTRet);
					ICMSST.addContent(vBCSTDest);
					ICMSST.addContent(vICMSSTDest);
					
				
					orig.setText(icmsStAuxiliar.getorig());
					CST.setText(icmsStAuxiliar.getCST());
					vBCSTRet.setText(icmsStAuxiliar.getvBCSTRet());
					vICMSSTRet.setText(icmsStAuxiliar.getvICMSSTRet());
					vBCSTDest.setText(icmsStAuxiliar.getvBCSTDest());
					vICMSSTDest.setText(icmsStAuxiliar.getvICMSSTDest());
					
					// For ICMSST items, the computed vIcmsDouble (tax-burden percentage times
					// base) is added to vicmsstTotal, which vincularTotal adds into vNF.
					vicmsstTotal += vIcmsDouble; 

					

				}else if(escolha_icms.equals("ICMSSN101")){
					// The ICMSSN groups carry CSOSN in place of CST. SN101 through SN500 take
					// every written value from their auxiliary.
					IcmsSn101Auxiliar icmsSn101Auxiliar                                          = (IcmsSn101Auxiliar) icms;
				
					Element ICMSSN101              =  new Element("ICMSSN101", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CSOSN                  =  new Element("CSOSN", XSI_NAMESPACE);
					Element pCredSN                =  new Element("pCredSN", XSI_NAMESPACE);
					Element vCredICMSSN            =  new Element("vCredICMSSN", XSI_NAMESPACE);
					
					ICMS.addContent(ICMSSN101);
					ICMSSN101.addContent(orig);
					ICMSSN101.addContent(CSOSN);
					ICMSSN101.addContent(pCredSN);
					ICMSSN101.addContent(vCredICMSSN);
					
				
					orig.setText(icmsSn101Auxiliar.getorig());
					CSOSN.setText(icmsSn101Auxiliar.getCSOSN());
					pCredSN.setText(icmsSn101Auxiliar.getpCredSN());
					vCredICMSSN.setText(icmsSn101Auxiliar.getvCredICMSSN());
					

				}else if(escolha_icms.equals("ICMSSN102")){
					IcmsSn102Auxiliar icmsSn102Auxiliar                                    = (IcmsSn102Auxiliar) icms;
				
					Element ICMSSN102                 =  new Element("ICMSSN102", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CSOSN                  =  new Element("CSOSN", XSI_NAMESPACE);
					
					
					ICMS.addContent(ICMSSN102);
					ICMSSN102.addContent(orig);
					ICMSSN102.addContent(CSOSN);
					

					orig.setText(icmsSn102Auxiliar.getorig());
					CSOSN.setText(icmsSn102Auxiliar.getCSOSN());
					

				}else if(escolha_icms.equals("ICMSSN201")){
					IcmsSn201Auxiliar icmsSn201Auxiliar                                    = (IcmsSn201Auxiliar) icms;
				
					Element ICMSSN201                 =  new Element("ICMSSN201", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CSOSN                  =  new Element("CSOSN", XSI_NAMESPACE);
					Element modBCST                =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                 =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST               =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                  =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                  =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                  =  new Element("vICMSST", XSI_NAMESPACE);
					Element pCredSN                  =  new Element("pCredSN", XSI_NAMESPACE);
					Element vCredICMSSN                  =  new Element("vCredICMSSN", XSI_NAMESPACE);
					
					
					ICMS.addContent(ICMSSN201);
					ICMSSN201.addContent(orig);
					ICMSSN201.addContent(CSOSN);
					ICMSSN201.addContent(modBCST);
					ICMSSN201.addContent(pMVAST);
					ICMSSN201.addContent(pRedBCST);
					ICMSSN201.addContent(vBCST);
					ICMSSN201.addContent(pICMSST);
					ICMSSN201.addContent(vICMSST);
					ICMSSN201.addContent(pCredSN);
					ICMSSN201.addContent(vCredICMSSN);
		

					orig.setText(icmsSn201Auxiliar.getorig());
					CSOSN.setText(icmsSn201Auxiliar.getCSOSN());
					modBCST.setText(icmsSn201Auxiliar.getModBCST());
					pMVAST.setText(icmsSn201Auxiliar.getpMVAST());
					pRedBCST.setText(icmsSn201Auxiliar.getpRedBCST());
					vBCST.setText(icmsSn201Auxiliar.getvBCST());
					pICMSST.setText(icmsSn201Auxiliar.getpICMSST());
					vICMSST.setText(icmsSn201Auxiliar.getvICMSST());
					pCredSN.setText(icmsSn201Auxiliar.getpCredSN());
					vCredICMSSN.setText(icmsSn201Auxiliar.getvCredICMSSN());
					
					

				}else if(escolha_icms.equals("ICMSSN202")){
					IcmsSn202Auxiliar icmsSn202Auxiliar                                    = (IcmsSn202Auxiliar) icms;
				
					Element ICMSSN202                 =  new Element("ICMSSN202", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CSOSN                  =  new Element("CSOSN", XSI_NAMESPACE);
					Element modBCST                =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                 =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST               =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                  =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                  =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                  =  new Element("vICMSST", XSI_NAMESPACE);
		
					
					ICMS.addContent(ICMSSN202);
					ICMSSN202.addContent(orig);
					ICMSSN202.addContent(CSOSN);
					ICMSSN202.addContent(modBCST);
					ICMSSN202.addContent(pMVAST);
					ICMSSN202.addContent(pRedBCST);
					ICMSSN202.addContent(vBCST);
					ICMSSN202.addContent(pICMSST);
					ICMSSN202.addContent(vICMSST);
					
		

					orig.setText(icmsSn202Auxiliar.getorig());
					CSOSN.setText(icmsSn202Auxiliar.getCSOSN());
					modBCST.setText(icmsSn202Auxiliar.getModBCST());
					pMVAST.setText(icmsSn202Auxiliar.getpMVAST());
					pRedBCST.setText(icmsSn202Auxiliar.getpRedBCST());
					vBCST.setText(icmsSn202Auxiliar.getvBCST());
					pICMSST.setText(icmsSn202Auxiliar.getpICMSST());
					vICMSST.setText(icmsSn202Auxiliar.getvICMSST());
					
					
					

				}else if(escolha_icms.equals("ICMSSN500")){
					IcmsSn500Auxiliar icmsSn500Auxiliar                                    = (IcmsSn500Auxiliar) icms;
				
					Element ICMSSN500                 =  new Element("ICMSSN500", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CSOSN                  =  new Element("CSOSN", XSI_NAMESPACE);
					Element vBCSTRet               =  new Element("vBCSTRet", XSI_NAMESPACE);
					Element vICMSSTRet                 =  new Element("vICMSSTRet", XSI_NAMESPACE);
					
					ICMS.addContent(ICMSSN500);
					ICMSSN500.addContent(orig);
					ICMSSN500.addContent(CSOSN);
					ICMSSN500.addContent(vBCSTRet);
					ICMSSN500.addContent(vICMSSTRet);
		

					orig.setText(icmsSn500Auxiliar.getorig());
					CSOSN.setText(icmsSn500Auxiliar.getCSOSN());
					vBCSTRet.setText(icmsSn500Auxiliar.getvBCSTRet());
					vICMSSTRet.setText(icmsSn500Auxiliar.getvICMSSTRet());
					

				}else if(escolha_icms.equals("ICMSSN900")){
					// ICMSSN900 is the only ICMSSN group that receives the computed vBC, pICMS and
					// vICMS.
					IcmsSn900Auxiliar icmsSn900Auxiliar                                    = (IcmsSn900Auxiliar) icms;
				
					Element ICMSSN900                 =  new Element("ICMSSN900", XSI_NAMESPACE);
					Element orig                   =  new Element("orig", XSI_NAMESPACE);
					Element CSOSN                  =  new Element("CSOSN", XSI_NAMESPACE);
					Element modBC                  =  new Element("modBC", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pRedBC                 =  new Element("pRedBC", XSI_NAMESPACE);
					Element pICMS                  =  new Element("pICMS", XSI_NAMESPACE);
					Element vICMS                  =  new Element("vICMS", XSI_NAMESPACE);
					Element modBCST                =  new Element("modBCST", XSI_NAMESPACE);
					Element pMVAST                 =  new Element("pMVAST", XSI_NAMESPACE);
					Element pRedBCST               =  new Element("pRedBCST", XSI_NAMESPACE);
					Element vBCST                  =  new Element("vBCST", XSI_NAMESPACE);
					Element pICMSST                =  new Element("pICMSST", XSI_NAMESPACE);
					Element vICMSST                =  new Element("vICMSST", XSI_NAMESPACE);
					Element pCredSN                =  new Element("pCredSN", XSI_NAMESPACE);
					Element vCredICMSSN            =  new Element("vCredICMSSN", XSI_NAMESPACE);
					
					ICMS.addContent(ICMSSN900);
					ICMSSN900.addContent(orig);
					ICMSSN900.addContent(CSOSN);
					ICMSSN900.addContent(modBC);
					ICMSSN900.addContent(vBC);
					ICMSSN900.addContent(pRedBC);
					ICMSSN900.addContent(pICMS);
					ICMSSN900.addContent(vICMS);
					ICMSSN900.addContent(modBCST);
					ICMSSN900.addContent(pMVAST);
					ICMSSN900.addContent(pRedBCST);
					ICMSSN900.addContent(vBCST);
					ICMSSN900.addContent(pICMSST);
					ICMSSN900.addContent(vICMSST);
					ICMSSN900.addContent(pCredSN);
					ICMSSN900.addContent(vCredICMSSN);
		

					orig.setText(icmsSn900Auxiliar.getorig());
					CSOSN.setText(icmsSn900Auxiliar.getCSOSN());
					modBC.setText(icmsSn900Auxiliar.getModBC());
					vBC.setText(vBCfinal);
					pRedBC.setText(icmsSn900Auxiliar.getpRedBC());
					pICMS.setText(pIcmsStr);
					vICMS.setText(vIcmsfinal);
					modBCST.setText(icmsSn900Auxiliar.getModBCST());
					pMVAST.setText(icmsSn900Auxiliar.getpMVAST());
					pRedBCST.setText(icmsSn900Auxiliar.getpRedBCST());
					vBCST.setText(icmsSn900Auxiliar.getvBCST());
					pICMSST.setText(icmsSn900Auxiliar.getpICMSST());
					vICMSST.setText(icmsSn900Auxiliar.getvICMSST());
					pCredSN.setText(icmsSn900Auxiliar.getpCredSN());
					vCredICMSSN.setText(icmsSn900Auxiliar.getvCredICMSSN());
					
				}
			}
			//----------------------FIM ICMS---------------------------------------------------------------------------
			
			double vPISDouble;
			// ----------------------INICIO PIS-----------------------------------------------------------------
			if(!escolha_pis.equals("")){
				
				// PIS follows the same pattern as ICMS: one subgroup chosen by escolha_pis.
				// vPISDouble is set on every path so it can be summed below, and an unmatched name
				// leaves an empty PIS element with a zero value.
				Element PIS                    =  new Element("PIS", XSI_NAMESPACE);
				imposto.addContent(PIS);
				
				if(escolha_pis.equals("PISALIQ")){
					PisAliqAuxiliar pisAliqAuxiliar                            = (PisAliqAuxiliar) pis;

					Element PISALIQ                =  new Element("PISALIQ", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pPIS                   =  new Element("pPIS", XSI_NAMESPACE);
					Element vPIS                   =  new Element("vPIS", XSI_NAMESPACE);
				
					PIS.addContent(PISALIQ);
					PISALIQ.addContent(CST);
					PISALIQ.addContent(vBC);
					PISALIQ.addContent(pPIS);
					PISALIQ.addContent(vPIS);
					// PIS by rate is pPIS percent of the base: 1.65 on 100.00 gives 1.65. pPIS is
					// written as the auxiliary's raw text, not reformatted.
					vPISDouble = (Double.valueOf(pisAliqAuxiliar.getpPIS())/100)*vBCDouble;

					CST.setText(pisAliqAuxiliar.getCST());
					vBC.setText(vBCfinal);
					pPIS.setText(pisAliqAuxiliar.getpPIS());
					vPIS.setText(formatarValor("%.2f", vPISDouble)); 


				}else if(escolha_pis.equals("PISQTDE")){
					PisQtdeAuxiliar pisQtdeAuxiliar                                 = (PisQtdeAuxiliar) pis;

					Element PISQTDE                =  new Element("PISQTDE", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element qBCProd                =  new Element("qBCProd", XSI_NAMESPACE);
					Element vAliqProd              =  new Element("vAliqProd", XSI_NAMESPACE);
					Element vPIS                   =  new Element("vPIS", XSI_NAMESPACE);
				
					PIS.addContent(PISQTDE);
					PISQTDE.addContent(CST);
					PISQTDE.addContent(qBCProd);
					PISQTDE.addContent(vAliqProd);
					PISQTDE.addContent(vPIS);
					// PIS by quantity is quantity times the per-unit amount: 2 units at 0.10 give
					// 0.20. qBCProd uses String.valueOf(double), so a quantity of 2 prints as
					// "2.0".
					vPISDouble = quantidadeDouble*Double.valueOf(pisQtdeAuxiliar.getvAliqProd());
										
					CST.setText(pisQtdeAuxiliar.getCST());
					qBCProd.setText(String.valueOf(quantidadeDouble));
					vAliqProd.setText(pisQtdeAuxiliar.getvAliqProd());
					vPIS.setText(formatarValor("%.2f", vPISDouble)); 


				}else if(escolha_pis.equals("PISNT")){
					PisNtAuxiliar pisNtAuxiliar                                     = (PisNtAuxiliar) pis;

					Element PISNT                  =  new Element("PISNT", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					
					PIS.addContent(PISNT);
					PISNT.addContent(CST);
					

					CST.setText(pisNtAuxiliar.getCST());
					// Non-taxed PIS adds zero to the total.
					vPISDouble= 0;

				}else if(escolha_pis.equals("PISOUTR")){
					PisOutrAuxiliar pisOutrAuxiliar                                 = (PisOutrAuxiliar) pis;

						Element PISOUTR                =  new Element("PISOUTR", XSI_NAMESPACE);
						Element CST                    =  new Element("CST", XSI_NAMESPACE);
						Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
						Element pPIS                   =  new Element("pPIS", XSI_NAMESPACE);
						Element qBCProd                =  new Element("qBCProd", XSI_NAMESPACE);
						Element vAliqProd              =  new Element("vAliqProd", XSI_NAMESPACE);
						Element vPIS                   =  new Element("vPIS", XSI_NAMESPACE);
					
						PIS.addContent(PISOUTR);
						PISOUTR.addContent(CST);
						PISOUTR.addContent(vBC);
						PISOUTR.addContent(pPIS);
						PISOUTR.addContent(qBCProd);
						PISOUTR.addContent(vAliqProd);
						PISOUTR.addContent(vPIS);
						
						CST.setText(pisOutrAuxiliar.getCST());
						// PISOUTR chooses its method from pPIS. A non-zero rate is applied to the
						// base and fills vBC and pPIS; a zero rate uses quantity times vAliqProd
						// and fills qBCProd and vAliqProd. All four elements stay attached, so the
						// pair not chosen appears without text. A non-numeric pPIS, or vAliqProd
						// in the zero case, throws NumberFormatException.
						Double pPISDouble = Double.valueOf(pisOutrAuxiliar.getpPIS());

					if(pPISDouble != 0){
						vBC.setText(vBCfinal);
						pPIS.setText(pisOutrAuxiliar.getpPIS());
						vPISDouble= (pPISDouble/100)*vBCDouble;
					}else{
						vPISDouble = quantidadeDouble*Double.valueOf(pisOutrAuxiliar.getvAliqProd());
						qBCProd.setText(String.valueOf(quantidadeDouble));
						vAliqProd.setText(pisOutrAuxiliar.getvAliqProd());
					}
					vPIS.setText(formatarValor("%.2f", vPISDouble)); 

				}else if(escolha_pis.equals("PISST")){
					PisStAuxiliar pisStAuxiliar                                    = (PisStAuxiliar) pis;

					Element PISST                  =  new Element("PISST", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pPIS                   =  new Element("pPIS", XSI_NAMESPACE);
					Element qBCProd                =  new Element("qBCProd", XSI_NAMESPACE);
					Element vAliqProd              =  new Element("vAliqProd", XSI_NAMESPACE);
					Element vPIS                   =  new Element("vPIS", XSI_NAMESPACE);
				
					PIS.addContent(PISST);
					PISST.addContent(vBC);
					PISST.addContent(pPIS);
					PISST.addContent(qBCProd);
					PISST.addContent(vAliqProd);
					PISST.addContent(vPIS);
					
					// PISST has no CST and otherwise makes the same rate-or-quantity choice as
					// PISOUTR.
					Double pPISDouble = Double.valueOf(pisStAuxiliar.getpPIS());

					if(pPISDouble != 0){
						vBC.setText(vBCfinal);
						pPIS.setText(pisStAuxiliar.getpPIS());
						vPISDouble= (pPISDouble/100)*vBCDouble;
					}else{
						vPISDouble = quantidadeDouble*Double.valueOf(pisStAuxiliar.getvAliqProd());
						qBCProd.setText(String.valueOf(quantidadeDouble));
						vAliqProd.setText(pisStAuxiliar.getvAliqProd());

					}
					vPIS.setText(formatarValor("%.2f", vPISDouble)); 
				}
				else
					vPISDouble= 0;
				
			}else
				vPISDouble= 0;
			
			// ----------------------FIM PIS-----------------------------------------------------------------
			
			double vCofinsDouble;
			// ----------------------INICIO COFINS-----------------------------------------------------------------
			if(!escolha_cofins.equals("")){
				
				// COFINS mirrors PIS: escolha_cofins picks the subgroup, vCofinsDouble is set on
				// every path, and an unknown name leaves an empty COFINS element with a zero
				// value.
				Element COFINS                 =  new Element("COFINS", XSI_NAMESPACE);
				imposto.addContent(COFINS);
				
				if(escolha_cofins.equals("COFINSALIQ")){
					CofinsAliqAuxiliar cofinsAliqAuxiliar = (CofinsAliqAuxiliar) cofins;

					Element COFINSALIQ             =  new Element("COFINSALIQ", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pCOFINS                =  new Element("pCOFINS", XSI_NAMESPACE);
					Element vCOFINS                =  new Element("vCOFINS", XSI_NAMESPACE);
					
					COFINS.addContent(COFINSALIQ);
					COFINSALIQ.addContent(CST);
					COFINSALIQ.addContent(vBC);
					COFINSALIQ.addContent(pCOFINS);
					COFINSALIQ.addContent(vCOFINS);
					
					CST.setText(cofinsAliqAuxiliar.getCST());
					vBC.setText(vBCfinal);
					pCOFINS.setText(cofinsAliqAuxiliar.getpCOFINS());

					// COFINS by rate is pCOFINS percent of the base: 7.6 on 100.00 gives 7.60.
					vCofinsDouble= (Double.valueOf(cofinsAliqAuxiliar.getpCOFINS())/100)*vBCDouble;
					
					CST.setText(cofinsAliqAuxiliar.getCST());
					vBC.setText(vBCfinal);
					pCOFINS.setText(cofinsAliqAuxiliar.getpCOFINS());
					vCOFINS.setText(formatarValor("%.2f", vCofinsDouble));

				}else if(escolha_cofins.equals("COFINSQTDE")){	
					CofinsQtdeAuxiliar cofinsQtdeAuxiliar = (CofinsQtdeAuxiliar) cofins;

					Element COFINSQTDE             =  new Element("COFINSQTDE", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element qBCProd                =  new Element("qBCProd", XSI_NAMESPACE);
					Element vAliqProd              =  new Element("vAliqProd", XSI_NAMESPACE);
					Element vCOFINS                =  new Element("vCOFINS", XSI_NAMESPACE);
				
					COFINS.addContent(COFINSQTDE);
					COFINSQTDE.addContent(CST);
					COFINSQTDE.addContent(qBCProd);
					COFINSQTDE.addContent(vAliqProd);
					COFINSQTDE.addContent(vCOFINS);
		
					// By quantity, as in PISQTDE: 3 units at 0.20 give 0.60 after two-decimal
					// formatting.
					vCofinsDouble= quantidadeDouble*Double.valueOf(cofinsQtdeAuxiliar.getvAliqProd());
					
					CST.setText(cofinsQtdeAuxiliar.getCST());
					qBCProd.setText(String.valueOf(quantidadeDouble));
					vAliqProd.setText(cofinsQtdeAuxiliar.getvAliqProd());
					vCOFINS.setText(formatarValor("%.2f", vCofinsDouble)); 


				}else if(escolha_cofins.equals("COFINSNT")){	
					CofinsNtAuxiliar cofinsNtAuxiliar = (CofinsNtAuxiliar) cofins;

					Element COFINSNT               =  new Element("COFINSNT", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					
					COFINS.addContent(COFINSNT);
					COFINSNT.addContent(CST);
		
					CST.setText(cofinsNtAuxiliar.getCST());
					vCofinsDouble= 0;

				}else if(escolha_cofins.equals("COFINSOUTR")){	
					CofinsOutrAuxiliar cofinsOutrAuxiliar = (CofinsOutrAuxiliar) cofins;

					Element COFINSOUTR             =  new Element("COFINSOUTR", XSI_NAMESPACE);
					Element CST                    =  new Element("CST", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pCOFINS                =  new Element("pCOFINS", XSI_NAMESPACE);
					Element qBCProd                =  new Element("qBCProd", XSI_NAMESPACE);
					Element vAliqProd              =  new Element("vAliqProd", XSI_NAMESPACE);
					Element vCOFINS                =  new Element("vCOFINS", XSI_NAMESPACE);
				
					COFINS.addContent(COFINSOUTR);
					COFINSOUTR.addContent(CST);
					COFINSOUTR.addContent(vBC);
					COFINSOUTR.addContent(pCOFINS);
					COFINSOUTR.addContent(qBCProd);
					COFINSOUTR.addContent(vAliqProd);
					COFINSOUTR.addContent(vCOFINS);
					
					CST.setText(cofinsOutrAuxiliar.getCST());
					// Same zero-rate switch as PISOUTR; the pair of elements not chosen is left
					// without text.
					Double pCofinsDouble = Double.valueOf(cofinsOutrAuxiliar.getpCOFINS());

					if(pCofinsDouble != 0){
						vBC.setText(vBCfinal);
						pCOFINS.setText(cofinsOutrAuxiliar.getpCOFINS());
						vCofinsDouble= (pCofinsDouble/100)*vBCDouble;
					}else{
						vCofinsDouble = quantidadeDouble*Double.valueOf(cofinsOutrAuxiliar.getvAliqProd());
						qBCProd.setText(String.valueOf(quantidadeDouble));
						vAliqProd.setText(cofinsOutrAuxiliar.getvAliqProd());

					}
					vCOFINS.setText(formatarValor("%.2f", vCofinsDouble)); 

					
				}else if(escolha_cofins.equals("COFINSST")){
	
					CofinsStAuxiliar cofinsStAuxiliar = (CofinsStAuxiliar) cofins;

					Element COFINSST               =  new Element("COFINSST", XSI_NAMESPACE);
					Element vBC                    =  new Element("vBC", XSI_NAMESPACE);
					Element pCOFINS                =  new Element("pCOFINS", XSI_NAMESPACE);
					Element qBCProd                =  new Element("qBCProd", XSI_NAMESPACE);
					Element vAliqProd              =  new Element("vAliqProd", XSI_NAMESPACE);
					Element vCOFINS                =  new Element("vCOFINS", XSI_NAMESPACE);
				
					COFINS.addContent(COFINSST);
					COFINSST.addContent(vBC);
					COFINSST.addContent(pCOFINS);
					COFINSST.addContent(qBCProd);
					COFINSST.addContent(vAliqProd);
					COFINSST.addContent(vCOFINS);
					
					// COFINSST uses the same zero-rate switch and carries no CST.
					Double pCofinsDouble = Double.valueOf(cofinsStAuxiliar.getpCOFINS());

					
					if(pCofinsDouble != 0){
						vCofinsDouble= (pCofinsDouble/100)*vBCDouble;
						vBC.setText(vBCfinal);
						pCOFINS.setText(cofinsStAuxiliar.getpCOFINS());
						
					}else{
						vCofinsDouble = quantidadeDouble*Double.valueOf(cofinsStAuxiliar.getvAliqProd());
						qBCProd.setText(String.valueOf(quantidadeDouble));
						vAliqProd.setText(cofinsStAuxiliar.getvAliqProd());

					}
					vCOFINS.setText(formatarValor("%.2f", vCofinsDouble));
				}
				else
					vCofinsDouble= 0;
				
			}else
				vCofinsDouble= 0;
			
			// ----------------------FIM COFINS-----------------------------------------------------------------

			double vIssqnDouble; 
			// ISSQN is emitted only when escolha_iss is non-empty. Combining it with any ICMS
			// choice aborts the item with TelleviaException before ISSQN or det is attached.
			if(!escolha_iss.equals("")){
				
				if(!escolha_icms.equals("")){
					throw new TelleviaException("Erro de parâmetro: ISS não pode ser utilizado em conjunto com ICMS.");
				}
				
				Element ISSQN = new Element("ISSQN", XSI_NAMESPACE);
				Element vBC = new Element("vBC", XSI_NAMESPACE);
				Element vAliq = new Element("vAliq", XSI_NAMESPACE);
				Element vISSQN = new Element("vISSQN", XSI_NAMESPACE);
				Element cMunFG = new Element("cMunFG", XSI_NAMESPACE);
				Element cListServ = new Element("cListServ", XSI_NAMESPACE);
				Element cSitTrib = new Element("cSitTrib", XSI_NAMESPACE);
				
				imposto.addContent(ISSQN);
				ISSQN.addContent(vBC);
				ISSQN.addContent(vAliq);
				ISSQN.addContent(vISSQN);
				ISSQN.addContent(cMunFG);
				ISSQN.addContent(cListServ);
				ISSQN.addContent(cSitTrib);
				
				// ISS is vAliq percent of the same base: 5 on 200.00 gives 10.00.
				vIssqnDouble = vBCDouble * (Double.valueOf(issqnAuxiliar.getvAliq())/100);

				vBC.setText(vBCfinal);
				vAliq.setText(issqnAuxiliar.getvAliq());
				vISSQN.setText(formatarValor("%.2f", vIssqnDouble));
				// cMunFG here comes from dadosAbertura, not from the item's own data.
				cMunFG.setText(Utils.procurarTagPersistencia("pszcMun", dadosAbertura));
				cListServ.setText(issqnAuxiliar.getcListServ());
				
			}else
				vIssqnDouble= 0;
			
			// det is attached only at this point, after all groups are built. Any exception raised
			// above therefore leaves infNFe without this item and the totals unchanged.
			infNFe.addContent(det);
			
			// nItem is written as given; this method does not check that item numbers are unique
			// or sequential.
			det.setAttribute("nItem", String.valueOf(nItem));
			
			// somas totais para tag <total><ICMSTOT><vBC> 
			if(escolha_icms.matches("ICMS(00|10|20|51|70|90|PART|SN900)|")){ // só os grupos que levam vBC e vICMS (ou o ISSQN)
				// This sum runs only when the regex above matches. Its alternatives cover the ICMS
				// groups whose det carries computed vBC and vICMS, and its trailing empty
				// alternative matches an empty escolha_icms, so ISSQN-only items add their base to
				// vbcTotal and the rate-derived vIcmsfinal to vicmsTotal. Groups such as ICMS40 or
				// ICMSSN102 add nothing here.
				vbcTotal = vbcTotal+Double.valueOf(vBCfinal);
				vicmsTotal = vicmsTotal+Double.valueOf(vIcmsfinal);
			}
			// Each amount is rounded to two decimals before it is added, so totals equal the sum
			// of the printed per-item figures. Two PIS items of 0.333 add up to 0.33 + 0.33 =
			// 0.66, not the 0.67 that rounding their sum would give.
			vpisTotal = vpisTotal+Double.valueOf(formatarValor("%.2f", vPISDouble));
			vcofinsTotal = vcofinsTotal+Double.valueOf(formatarValor("%.2f", vCofinsDouble));
			vissTotal = vissTotal+Double.valueOf(formatarValor("%.2f", vIssqnDouble));
			vprodTotal = vprodTotal+Double.valueOf(vProdStr);
			
			// vdescTotal receives the discount, or an amount with an unknown type code, but never
			// a surcharge, because the surcharge branch zeroed it.
			vdescTotal = vdescTotal+Double.valueOf(formatarValor("%.2f", vDescontoAcrescimoDouble)); 
			
			voutroTotal = voutroTotal+Double.valueOf(formatarValor("%.2f", vOutroDouble));
		}
		else {
			// A rejected item leaves nothing attached and no totals changed. The message reports
			// both values.
			throw new TelleviaException("Valor desc/acresc maior que o valor do produto:" + vDescontoAcrescimoDouble + ">" + vProdDouble);
		}
	}
	
	//MONTAGEM 4 INSERE A TAGS <TOTAL>
	public void vincularTotal() {
		// Runs after all items have been added: it reads the accumulators and appends total and
		// then transp. It branches on the current escolha_icms, so that selector must still hold
		// the value used for the items. Call it once per instance, because the transp field cannot
		// be attached twice.
		Element total = new Element("total", XSI_NAMESPACE);
		
		// These are declared up front so both branches can share vBC, vPIS and vCOFINS; only the
		// ICMS branch uses the rest.
		Element ICMSTot = null;
		Element vBC = null;
		Element vICMS = null;
		Element vBCST = null;
		Element vST = null;
		Element vProd = null;
		Element vFrete = null;
		Element vSeg = null;
		Element vDesc = null;
		Element vII = null;
		Element vIPI = null;
		Element vPIS = null;
		Element vCOFINS = null;
		Element vOutro = null;
		Element vNF = null;
		Element vICMSDeson = null;
		
		if(!escolha_icms.equals("")){
			ICMSTot  = new Element("ICMSTot", XSI_NAMESPACE);
			 vBC = new Element("vBC", XSI_NAMESPACE);
			 vICMS = new Element("vICMS", XSI_NAMESPACE);
			 vBCST = new Element("vBCST", XSI_NAMESPACE);
			 vST = new Element("vST", XSI_NAMESPACE);
			 vProd = new Element("vProd", XSI_NAMESPACE);
			 vFrete = new Element("vFrete", XSI_NAMESPACE);
			 vSeg = new Element("vSeg", XSI_NAMESPACE);
			 vDesc = new Element("vDesc", XSI_NAMESPACE);
			 vII = new Element("vII", XSI_NAMESPACE);
			 vIPI = new Element("vIPI", XSI_NAMESPACE);
			 vPIS = new Element("vPIS", XSI_NAMESPACE);
			 vCOFINS = new Element("vCOFINS", XSI_NAMESPACE);
			 vOutro = new Element("vOutro", XSI_NAMESPACE);
			 vNF = new Element("vNF", XSI_NAMESPACE);
			 vICMSDeson = new Element("vICMSDeson", XSI_NAMESPACE);
			 
			infNFe.addContent(total);
			total.addContent(ICMSTot);
			ICMSTot.addContent(vBC);
			ICMSTot.addContent(vICMS);
			// vICMSDeson is appended third even though its text is set last. The append order, not
			// the setText order, decides its place in ICMSTot.
			ICMSTot.addContent(vICMSDeson);
			ICMSTot.addContent(vBCST);
			ICMSTot.addContent(vST);
			ICMSTot.addContent(vProd);
			ICMSTot.addContent(vFrete);
			ICMSTot.addContent(vSeg);
			ICMSTot.addContent(vDesc);
			ICMSTot.addContent(vII);
			ICMSTot.addContent(vIPI);
			ICMSTot.addContent(vPIS);
			ICMSTot.addContent(vCOFINS);
			ICMSTot.addContent(vOutro);
			ICMSTot.addContent(vNF);
			
			// The invoice value is products minus discounts plus ICMSST plus other charges: 31.50
			// − 1.50 + 0 + 0 gives 30.00. PIS, COFINS and ICMS are not added.
			vnfTotal = vprodTotal-vdescTotal+vicmsstTotal+voutroTotal;
			
			// valores
			vBC.setText(formatarValor("%.2f", vbcTotal));
			vICMS.setText(formatarValor("%.2f", vicmsTotal));
			// The ST base, ST value, freight, insurance, II, IPI and vICMSDeson are always sent as
			// 0.00.
			vBCST.setText("0.00"); 
			vST.setText("0.00"); 
		
		
			vProd.setText(formatarValor("%.2f", vprodTotal));
			
			
			
			// enviar tag zerado
			vFrete.setText("0.00");
			vSeg.setText("0.00");
			
			vDesc.setText(formatarValor("%.2f", vdescTotal));
			
			vII.setText("0.00");
		
			vPIS.setText(formatarValor("%.2f", vpisTotal));
			vCOFINS.setText(formatarValor("%.2f", vcofinsTotal));
			
			vOutro.setText(formatarValor("%.2f", voutroTotal));

	
			
			vNF.setText(formatarValor("%.2f", vnfTotal));
			
			vIPI.setText("0.00");
			vICMSDeson.setText("0.00");
				
		}
		else{
			// Without an ICMS choice, ISSQNtot is emitted instead. vServ is the sum of gross
			// product values and vBC the base summed for ISSQN items, followed by the ISS, PIS and
			// COFINS totals. This branch produces no vNF.
			Element ISSQNtot = new Element("ISSQNtot", XSI_NAMESPACE);
			Element vServ = new Element("vServ", XSI_NAMESPACE);
			vBC = new Element("vBC", XSI_NAMESPACE);
			Element vISS = new Element("vISS", XSI_NAMESPACE);
			vPIS = new Element("vPIS", XSI_NAMESPACE);
			vCOFINS = new Element("vCOFINS", XSI_NAMESPACE);
			
			infNFe.addContent(total);
			total.addContent(ISSQNtot);
			
			ISSQNtot.addContent(vServ);
			ISSQNtot.addContent(vBC);
			ISSQNtot.addContent(vISS);
			ISSQNtot.addContent(vPIS);
			ISSQNtot.addContent(vCOFINS);
			
			vServ.setText(formatarValor("%.2f", vprodTotal));
			vBC.setText(formatarValor("%.2f",vbcTotal));
			vISS.setText(formatarValor("%.2f", vissTotal));
			vPIS.setText(formatarValor("%.2f", vpisTotal));
			vCOFINS.setText(formatarValor("%.2f", vcofinsTotal));	
		}
		
		// Both branches end by appending transp with modFrete "9" after total.
		infNFe.addContent(transp);
		transp.addContent(modFrete);
		modFrete.setText("9");
			
	}
	
	//MONTAGEM 5 -  INSERIR A TAG <TRANSPORTADOR>
	public void vincularTransp(String[] dados) {
		
		// Adds a carrier group inside the transp field element. Where that group lands in the
		// document depends on vincularTotal, which attaches transp. transporta itself is attached
		// even when every lookup is empty, and it then has no children.
		Element transporta = new Element("transporta", XSI_NAMESPACE);
		Element CNPJ = new Element("CNPJ", XSI_NAMESPACE);
		Element CPF = new Element("CPF", XSI_NAMESPACE);
		Element xNome = new Element("xNome", XSI_NAMESPACE);
		Element IE = new Element("IE", XSI_NAMESPACE);
		Element xEnder = new Element("xEnder", XSI_NAMESPACE);
		Element xMun = new Element("xMun", XSI_NAMESPACE);
		Element UF = new Element("UF", XSI_NAMESPACE);
		transp.addContent(transporta);
		
		String transp_nome = Utils.procurarTagPersistencia("pszNome", dados);
		String transp_ie = Utils.procurarTagPersistencia("pszIE", dados);
		String transp_municipio = Utils.procurarTagPersistencia("pszMunicipio", dados);
		String transp_endereco = Utils.procurarTagPersistencia("pszEndereco", dados);
		String transp_uf = Utils.procurarTagPersistencia("pszUF", dados);
		String CPF_CNPJ = Utils.procurarTagPersistencia("pszCPF_CNPJ", dados);
		
    	// Joining all six lookups gives a quick all-empty test: any non-empty value makes result
    	// non-empty.
    	String result = transp_nome+transp_ie+transp_municipio+transp_endereco+transp_uf+CPF_CNPJ;
    	
    	if(!result.equals("")){
    		
    		// An 11-character identifier goes into CPF and a 14-character one into CNPJ. Any other
    		// length writes neither, and the other five elements are added regardless, with empty
    		// text for missing values.
    		if(CPF_CNPJ.length() == 11){
    			transporta.addContent(CPF);
    			CPF.setText(CPF_CNPJ);
    			}
    		else if(CPF_CNPJ.length() == 14){
    			transporta.addContent(CNPJ);
    			CNPJ.setText(CPF_CNPJ);
    		}
    		transporta.addContent(xNome);
    		transporta.addContent(IE);
    		transporta.addContent(xEnder);
    		transporta.addContent(xMun);
    		transporta.addContent(UF);
    		
    		xNome.setText(transp_nome);
    		IE.setText(transp_ie);
    		xEnder.setText(transp_endereco);
    		xMun.setText(transp_municipio);
    		UF.setText(transp_uf);
    	}
    	
	}

	//MONTAGEM 6 INSERE AS TAGS <PAG>
	public void vincularPagamento(String[] dados) {
		
		// Each call appends a new pag holding one tPag and one vPag, so several payments produce
		// several pag groups in call order.
		Element pag 	 = new Element("pag", XSI_NAMESPACE);
		Element tPag 	 = new Element("tPag", XSI_NAMESPACE);
		Element  vPag	 = new Element("vPag", XSI_NAMESPACE);
		
		infNFe.addContent(pag);
		pag.addContent(tPag);
		pag.addContent(vPag);
		
		
		// pag is already attached at this point, so if pszValor fails to parse
		// (NumberFormatException), an empty pag group is left in infNFe.
		double valorDouble = Double.valueOf(Utils.procurarTagPersistencia("pszValor", dados));
		String formaPagamento = Utils.procurarTagPersistencia("pszFormaPgto", dados);

		// The regex accepts digits only, including the empty string. Any other text is treated as
		// a payment name and turned into its numeric index by Utils.indicesPagamento.
		if(!formaPagamento.matches("[0-9]*"))  // verificar se veio o código do indice pagamento
			formaPagamento = String.valueOf(Utils.indicesPagamento(formaPagamento)); 

		// An empty code passes the digit test and then fails here with NumberFormatException, as
		// does a digit string too large for an int.
		Integer codigoForma = Integer.valueOf(formaPagamento);
		// The code is zero-padded to two digits: 3 becomes "03", and 10 stays "10".
		formaPagamento	 = String.format("%02d", codigoForma).replace(",",".");
		tPag.setText(formaPagamento);
	
		vPag.setText(formatarValor("%.2f", valorDouble));

	}
	
	//MONTAGEM 7 INSERIR AS TAGS <INFADIC>
	public void vincularEncerramento(String[] dados) {
		
		// infAdic with its single infCpl is added only when the pszInfoAdic lookup is not the
		// empty literal, and the text is copied as it is.
		String infAdic = Utils.procurarTagPersistencia("pszInfoAdic", dados);
		if(infAdic != ""){
			Element infAdicionaisPdv = new Element("infAdic", XSI_NAMESPACE);
			Element infCpl = new Element("infCpl", XSI_NAMESPACE);
			infNFe.addContent(infAdicionaisPdv);
			infAdicionaisPdv.addContent(infCpl);
			
			infCpl.setText(infAdic);
		}
	}
	
	/**
	 * String.format uses the default locale, which can print a comma as the decimal separator
	 * (31,50); the replace turns it into 31.50. "%.2f" rounds to two places and adds no grouping
	 * separator, so the only comma it can produce is the decimal one.
	 */
	String formatarValor(String padrao, Double valor){
		return String.format(padrao,valor).replace(",", ".");
	}
}
