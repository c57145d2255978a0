/*
 * Reads sale and authorization-return XML and turns it into plain strings kept in fields. Sale
 * files are loaded from the external SD card path first and, if that build throws, from the
 * default external storage directory. lerXMlVendaTellevia fills the ret* and lista* lists.
 * armazenarDigestValueEChave and preencherInfoRetWS write into the inherited retWS array.
 * verificarLink then reads either retWS[4] or the UF stored at index 4 of retEnderEmit, so it
 * depends on one of the earlier calls having run.
 */
package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

class OperacoesXMlRetorno extends Utils{

	/**
	 * Only lerXMlVendaTellevia fills these lists, and nothing here clears them, so a second call
	 * appends to the existing contents.
	 */
	ArrayList<String> retEmit = new ArrayList<String>();		//0 - cnpj, 1 - razao social 2 - inscricao estadual
	ArrayList<String> retEnderEmit = new ArrayList<String>();
	ArrayList<String> retDest = new ArrayList<String>();
	ArrayList<String> retDet = new ArrayList<String>();
	ArrayList<String> retImp = new ArrayList<String>();
	ArrayList<String> retPag = new ArrayList<String>();
	ArrayList<String> retIde = new ArrayList<String>();
	ArrayList<String> retInfoAdic = new ArrayList<String>();
	ArrayList<ArrayList<String>> listaPag = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> listaVendas = new ArrayList<ArrayList<String>>();


	/**
	 * Fills retWS[0] through tratarDigValue and retWS[2] with the access key read from the Id
	 * attribute of infNFe in the sale file. Any failure is rethrown as a TelleviaException
	 * carrying only the original message.
	 */
	void armazenarDigestValueEChave(String urlXml) {

		SAXBuilder builder = new SAXBuilder();
		Element raiz;
		Document doc;

		try {

			// verifica caso possa haver cartao SD externo montado
			try{
				doc = builder.build( new File( "/storage/extSdCard", urlXml) );
			}
			catch(Exception e){
				doc = builder.build( new File( Environment.getExternalStorageDirectory(), urlXml) );
			}

			raiz = doc.getRootElement();				// pega a tag raiz do XML e namespace do RootElement

			Namespace ns = raiz.getNamespace();

			Element nfe = raiz.getChild("NFe", ns);

			// When the root has no NFe child, the root itself is used as the NFe element, so both
			// file layouts reach infNFe the same way.
			if( nfe == null) {
				//DANFCE
				nfe = doc.getRootElement();
			}


			retWS[0] = tratarDigValue(urlXml);

			// For example, an Id of "NFe3519..." is stored as "3519...".
			retWS[2] = nfe.getChild("infNFe", ns).getAttributeValue("Id").toString().replace("NFe", "");

		} catch (Exception e) {

			throw new TelleviaException( e.getMessage() );
		}
	}

	/**
	 * Reads the first infNFe of the sale file. Emitter, emitter address and ICMS totals each fill
	 * one list. Each det/prod and each pag gets its own list, appended to listaVendas or listaPag.
	 * Every ide, infAdic and dest element adds to the single retIde, retInfoAdic or retDest list.
	 */
	void lerXMlVendaTellevia( String urlVendaXML) {

		SAXBuilder builder = new SAXBuilder();
		Element raiz;
		Document doc;
		List dets;
		List pags;
		List ides;
		List infAdics;
		List dests;

		try {

			//verifica caso possa haver cartao SD externo montado
			try{
				doc = builder.build( new File( "/storage/extSdCard", urlVendaXML));
			}
			catch(Exception e){
				doc = builder.build( new File( Environment.getExternalStorageDirectory(), urlVendaXML));
			}

			raiz = doc.getRootElement();				// pega a tag raiz do XML e namespace do RootElement

			Namespace ns = raiz.getNamespace();
			Element nfe = raiz.getChild("NFe", ns);

			if( nfe == null) {
				//DANFCE
				nfe = doc.getRootElement();
			}

			final String[] vetTags_emit = new String[]{ "CNPJ", "xNome", "IE" };
			completarLista( nfe.getChildren("infNFe", ns).get(0).getChildren("emit", ns), vetTags_emit, retEmit, ns);

			// UF is the fifth tag here, which is why verificarLink reads index 4 of retEnderEmit.
			final String[] vetTags_enderEmit = new String[]{ "xLgr", "nro", "xBairro", "xMun", "UF" };
			completarLista( nfe.getChildren("infNFe", ns).get(0).getChildren("emit", ns).get(0).getChildren("enderEmit", ns), vetTags_enderEmit, retEnderEmit, ns);

			dets = nfe.getChildren("infNFe", ns).get(0).getChildren("det", ns);
			final String[] vetTags_det = new  String[] { "cProd","xProd","qCom","uCom","vUnCom" };
			for(Object det: dets){
				Element detE = (Element) det;
				completarLista( detE.getChild("prod", ns), vetTags_det, retDet, ns);
				// The list object itself is added, so a fresh list must be created before the next
				// item; otherwise every entry in listaVendas would share one list.
				listaVendas.add(retDet);
				retDet = new ArrayList<String>();
			}

			final String[] vetTags_imp = new   String[] { "vDesc","vOutro","vNF","vICMS"  };
			completarLista( nfe.getChildren("infNFe", ns).get(0).getChildren("total", ns).get(0).getChildren("ICMSTot", ns), vetTags_imp, retImp, ns);

			pags = nfe.getChildren("infNFe", ns).get(0).getChildren("pag", ns);
			final String[] vetTags_pag = new  String[] { "tPag","vPag"  };
			for(Object pag: pags){
				Element pagE = (Element) pag;
				completarLista( pagE, vetTags_pag, retPag, ns);

				// Same reasoning as for listaVendas: each payment keeps its own list only because
				// retPag is replaced after it is added.
				listaPag.add(retPag);
				retPag = new ArrayList<String>();
			}

			ides = nfe.getChildren("infNFe", ns).get(0).getChildren("ide", ns);
			final String[] vetTags_ide = new    String[] { "cNF", "nNF", "dhEmi", "tpAmb", "cUF", "mod", "serie", "tpEmis", "cDV", "cDV" };
			for(Object ide: ides){
				Element ideE = (Element) ide;
				completarLista( ideE, vetTags_ide, retIde, ns);
			}

			infAdics = nfe.getChildren("infNFe", ns).get(0).getChildren("infAdic", ns);
			final String[] vetTags_infAdic = new    String[] { "infCpl" };
			for(Object infAdic: infAdics){
				Element infAdicE = (Element) infAdic;
				completarLista( infAdicE, vetTags_infAdic, retInfoAdic, ns);
			}

			dests = nfe.getChildren("infNFe", ns).get(0).getChildren("dest", ns);
			final String[] vetTags_dest = new String[]{ "CPF", "CNPJ", "idEstrangeiro" };
			for ( Object dest: dests) {
				Element destE = (Element) dest;
				completarLista(destE, vetTags_dest, retDest, ns);
			}
		} catch (Exception e) {

			throw new TelleviaException( e.getMessage() );
		}
	}

	/**
	 * Parses the web service reply into retWS slots. These are 0 digest, 1 protocol, 2 access key,
	 * 3 authorization date, 4 link and 5 situation text. The method returns 2 when the reply
	 * parses as a single XML document and 3 when it only parses after wrapping. It returns only
	 * when the situation text is empty or one of the authorized or cancelled messages.
	 */
	public int preencherInfoRetWS(String xmlAutorizado) throws TelleviaException{

		Element filho;
		Element root;
		Namespace ns = null;
		int tipoCupom = 0;

		try
		{
			tipoCupom = 2;
			SAXBuilder builder = new SAXBuilder();

			Document doc = builder.build( new StringReader(xmlAutorizado) );

			root = doc.getRootElement();				// pega a tag raiz do XML
			ns = root.getNamespace();					// pega namespace para ser utilizado na leitura das outras tags

			// A "Documento" root is read directly. A "protNFe" root is read through its infProt
			// child. Any other root must hold protNFe/infProt, or getChild returns null and the
			// fallback path is taken.
			if( root.getName().equals("Documento") == false ) {
				if( root.getName().equals("protNFe") ) {
					root = root.getChild("infProt",ns);
				}
				else {
					root = root.getChild("protNFe",ns).getChild("infProt",ns);
				}
			}

			Iterator iterFilhos = root.getChildren().iterator();

			while( iterFilhos.hasNext()) {												// navega pelos filhos da tag de retorno

				filho = (Element)iterFilhos.next();

				if( filho.getName().equals( "DocDigestValue" ) || filho.getName().equals( "digVal" ) ) {
					retWS[0] = filho.getText();
				}
				else if( filho.getName().equals( "DocProtocolo" ) || filho.getName().equals( "nProt" ) ) {
					retWS[1] = filho.getText();
				}
				else if( filho.getName().equals( "DocChaAcesso" ) || filho.getName().equals( "chNFe" ) ) {
					retWS[2] = filho.getText();

				}
				else if( filho.getName().equals( "DocDhAut" ) || filho.getName().equals( "dhRecbto" ) || filho.getName().equals( "Resumo" ) ) {
					retWS[3] = filho.getText();
					if( retWS[3] == "" ) {
						retWS[3] = filho.getChildText("DocDataEmissao");
					}
				}
				else if( filho.getName().equals( "Situacao" ) || filho.getName().equals( "xMotivo" ) || filho.getName().equals( "DocSitDescricao" ) ) {

					// A structured Situacao element carries its text in SitDescricao. When that is
					// absent or empty, the element's own text is used.
					String r = filho.getChildText("SitDescricao");

					if( r == null || r == "" ) {
						r = filho.getText();
					}
					retWS[5] = r;

				}
			}
		}catch( Exception e ) {
			//extrair valores não estruturados do xml
			try
			{
				SAXBuilder builder = new SAXBuilder();

				// Wrapping in one extra root lets a reply made of several top-level elements parse
				// as a single document.
				Document doc = builder.build( new StringReader("<migrate>" + xmlAutorizado + "</migrate>") );

				root = doc.getRootElement();				// pega a tag raiz do XML

				char[] auxValorTag = new char[100];
				retornarValorTag_Nfce("NFCE\\ChaveAcesso", auxValorTag);
				retWS[2] = String.valueOf(auxValorTag).trim();

				tipoCupom = 3;

				Iterator iterFilhos = root.getChildren().iterator();

				while( iterFilhos.hasNext()) {												// navega pelos filhos da tag raiz

					filho = (Element)iterFilhos.next();
					if( filho.getName().equals( "DocProtocolo" ) ) {
						retWS[1] = filho.getText();
					}

					else if( filho.getName().equals("LinkXML") ) {
						retWS[4] = filho.getText();		//link pre montado da sefaz
					}

					else if( filho.getName().equals( "Situacao" ) ) {
						retWS[5] = filho.getChildText("SitDescricao");
					}
				}

			}catch( Exception a ){
				throw new TelleviaException( "Erro ao ler retorno WebService: " + a.getMessage());
			}
		}
		// The exception thrown for a rejected situation is caught by this same try, so the caller
		// sees "Erro ao ler retorno WebService: Erro na validação do xml: <situação>".
		try {
			if( retWS[5].equals("")
					|| retWS[5].equals("Autorizado o uso da NF-e")
					|| retWS[5].equals("Autorizado o uso da NFC-e")
					|| retWS[5].equals("Cancelamento de NF-e homologado") ) {					// Sem situacao ou retorno SEFAZ de documento autorizado/cancelado

				return tipoCupom;
			}
			else {
				throw new TelleviaException( "Erro na validação do xml: " + retWS[5]);
			}
		}
		catch( Exception el ) {

			throw new TelleviaException( "Erro ao ler retorno WebService: " + el.getMessage());
		}
	}

	/**
	 * Type 3 returns the ready-made link captured from LinkXML. Otherwise the emitter UF selects
	 * one of seven query addresses. Type 1 fills the production table and type 2 the homologation
	 * table.
	 */
	String verificarLink(int tipoCupom) throws TelleviaException{
		if(tipoCupom == 3){
			return retWS[4];
		}
		else{
			int i = 0;

			String[] vetUF = {"AC", "AM", "MA", "MT", "RN", "RS", "SE"};
			// This throws IndexOutOfBoundsException unless lerXMlVendaTellevia has already filled
			// retEnderEmit.
			String sUF = retEnderEmit.get(4);
			String[] vetLinksProducao = new String[7];
			String[] vetLinksHomologacao = new String[7];

			if(tipoCupom == 1){ //Produção
				vetLinksProducao[0] = "http://www.sefaznet.ac.gov.br/nfe/NFe.jsp?opc=3";
				vetLinksProducao[1] = "http://sistemas.sefaz.am.gov.br/nfceweb.consultarNFCe.jsp?";
				vetLinksProducao[2] = "http://www.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
				vetLinksProducao[3] = "http://www.sefaz.mt.gov.br/nfe/portal/consultanfce";
				vetLinksProducao[4] = "http://www.nfe.rn.gov.br/portal/consultarNFCe.jsp?";
				vetLinksProducao[5] = "http://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
				vetLinksProducao[6] = "http://www.nfe.se.gov.br/portal/consultarNFCe.jsp?";
			}
			else if(tipoCupom == 2){ //Homologacao
				vetLinksHomologacao[0] = "http://hml.sefaznet.ac.gov.br";
				vetLinksHomologacao[1] = "http://homnfe.sefaz.am.gov.br/nfceweb/consultarNFCe.jsp?";
				vetLinksHomologacao[2] = "http://www.hom.nfce.sefaz.ma.gov.br/portal/consultarNFCe.jsp";
				vetLinksHomologacao[3] = "http://www.hom.nfe.sefaz.mt.gov.br/portal/consultarNFCe.jsp";
				vetLinksHomologacao[4] = "http://www.hom.nfe.rn.gov.br/portal/consultarNFCe.jsp?";
				vetLinksHomologacao[5] = "https://www.sefaz.rs.gov.br/NFCE/NFCE-COM.aspx";
				vetLinksHomologacao[6] = "http://www.hom.nfe.se.gov.br/portal/consultarNFCe.jsp?";
			}

			// The position of the UF in vetUF indexes both link tables. For example, "MT" is at
			// index 3, so entry 3 of the chosen table is returned.
			while(i < vetUF.length){
				if(sUF.equals(vetUF[i])){
					if(tipoCupom == 1)
						return vetLinksProducao[i];
					else
						return vetLinksHomologacao[i];
				}
				i++;
			}

			// A UF outside the seven listed yields an empty string.
			return "";
		}
	}
}
