package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

class OperacoesXMlContingencia {



	ElementosXMLContingencia gs_cont = (ElementosXMLContingencia)Objetos.getInstance( 43 );
	ArrayList<String> retEmit = new ArrayList<String>();		//0 - cnpj, 1 - razao social 2 - inscricao estadual
	ArrayList<String> retEnderEmit = new ArrayList<String>();
	ArrayList<String> retDest = new ArrayList<String>();
	ArrayList<String> retEnderDest = new ArrayList<String>();
	ArrayList<String> retDet = new ArrayList<String>();
	ArrayList<String> retImp = new ArrayList<String>();
	ArrayList<String> retPag = new ArrayList<String>();
	ArrayList<String> retIde = new ArrayList<String>();
	ArrayList<String> retInfoAdic = new ArrayList<String>();
	ArrayList<ArrayList<String>> listaPag = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> listaVendas = new ArrayList<ArrayList<String>>();



	//Atualiza/Insere as tags de contingencia do xml de venda (Id, dhCont, xJust, tpEmis, cDV), para ser utilizado na contingencia offline
	String lerXMlVendaCont( String enderecoXml, char[] nNF, char[] serie, String chave) {

		/*
		 * o namespace deve ser passado para todos os métodos de leitura do xml. Eg: getChild, setAttribute, etc.
		 */
		Namespace ns = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");	//namespace necessario para ler o xml. Utilizado para abrir a tag 'infNFe'.

		try{
			String valor = "";
			SAXBuilder builder = new SAXBuilder();
			Document doc;
			Element raiz;
			Element infNFe;
			Element ide;

			//pega xml montado no caso da contingencia
			try {
				doc = builder.build(new File( "/storage/extSdCard", enderecoXml));				//tenta ler o xml de venda passado como parametro no sdcard externo
			}
			catch(Exception e){
				doc = builder.build(new File( Environment.getExternalStorageDirectory(), enderecoXml));		//como deu erro ao pegar sdCard externo, muda-se pra interno
			}
			raiz = doc.getRootElement();												// pega a tag raiz do XML

			infNFe = raiz.getChild("infNFe", ns);	// pega tag 'infNFe', necessario passar o namespace para ter acesso a tag (jdom2)
			ide = infNFe.getChild("ide", ns);

			infNFe.setAttribute("Id", "NFe"+chave);

			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
			date = date.replace(" ", "T");
			date += "-03:00";

			/*
			 * Insere as tags dhCont e xJust e altera as tags tpEmis e cDV já existentes.
			 */

			Element dhCont = new Element("dhCont", ns);
			Element xJust = new Element("xJust", ns);
			ide.addContent(dhCont);
			ide.addContent(xJust);
			dhCont.setText(date);
			xJust.setText("Envio em contingencia por falha de comunicacao com servidor Sefaz");

			ide.getChild("tpEmis", ns).setText("9");
			ide.getChild("cDV", ns).setText(chave.substring(chave.length()-1, chave.length()));



			valor = ide.getChild("nNF", ns).getText();
			char []aux = valor.toCharArray();
			int i=0;

			for(i=0; i<aux.length; i++){
				nNF[i] = aux[i];
			}

			valor = ide.getChild("serie", ns).getText();
			aux = valor.toCharArray();

			for(i=0; i<aux.length; i++){
				serie[i] = aux[i];
			}
			Utils.gravarArquivoXml(raiz, "EnvioWS.xml", doc);

			XMLOutputter xmlOutput = new XMLOutputter();
			return xmlOutput.outputString(doc);
		}
		catch( Exception e ) {
			throw new TelleviaException("Erro ao atualizar/inserir tags de contingência xml de venda: " + e.getMessage());
		}
	}

	void separarInfoXML(String xmlWS, char[]cnpj, char[]serie, char[]nNF){

		Namespace ns = Namespace.getNamespace("http://www.portalfiscal.inf.br/nfe");	//namespace necessario para ler o xml. Utilizado para abrir a tag 'infNFe'.

		SAXBuilder builder = new SAXBuilder();
		Document doc;
		Element raiz;
		Element infNFe;
		Element ide;

		String valor;

		try {

			if(xmlWS.indexOf("\r") != -1){
				xmlWS = xmlWS.substring(0, xmlWS.indexOf("\r"));
			}

			doc = builder.build( new StringReader(xmlWS) );
			raiz = doc.getRootElement();												// pega a tag raiz do XML
			String[] canc = raiz.getName().equals("EnvioEvento") ? new OperacoesXmlCanc().separarInfo(doc) : null;	// cancelamento: {nNF, serie, CNPJ, ...}

			infNFe = raiz.getChild("infNFe", ns);	// pega tag 'infNFe', necessario passar o namespace para ter acesso a tag (jdom2)
			ide = canc != null ? null : infNFe.getChild("ide", ns);

			valor = canc != null ? canc[2] : infNFe.getChild("emit", ns).getChild("CNPJ", ns).getText();
			char []aux = valor.toCharArray();
			int i=0;

			for(i=0; i<aux.length; i++){
				cnpj[i] = aux[i];
			}

			valor = canc != null ? canc[1] : ide.getChild("serie", ns).getText();
			aux = valor.toCharArray();

			for(i=0; i<aux.length; i++){
				serie[i] = aux[i];
			}

			valor = canc != null ? canc[0] : ide.getChild("nNF", ns).getText();
			aux = valor.toCharArray();

			for(i=0; i<aux.length; i++){
				nNF[i] = aux[i];
			}

		}
		catch(Exception e){

			throw new TelleviaException("Erro ao ler xml envio." + e.getMessage() );
		}
	}

	String gerarXmlContingencia( String strNNF, String strSerie ) {

		Document doc = new Document();

		try{
			gs_cont.vinculaXml();
		}catch( Exception e) {
			//se não foi possível vincular os elementos, cria-se ElementosXMLContingencia novamente
			gs_cont = new ElementosXMLContingencia();
			gs_cont.vinculaXml();
		}

		gs_cont.nNF.setText( strNNF.trim() );
		gs_cont.serie.setText( strSerie.trim() );
		doc.setRootElement( gs_cont.Contingencia );

		XMLOutputter xmlOutput = new XMLOutputter();
		return xmlOutput.outputString(doc);
	}

}
