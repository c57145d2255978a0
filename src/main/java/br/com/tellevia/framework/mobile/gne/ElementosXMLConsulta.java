package br.com.tellevia.framework.mobile.gne;

import org.jdom2.Element;

/**
 * Holds the JDOM elements of a Consulta request. Each vincula method attaches them as children in
 * a fixed order.
 */
class ElementosXMLConsulta
{

    Element Consulta;
    Element ModeloDocumento;
    Element Versao;
    Element tpAmb;
    Element CnpjEmissor;
    Element NumeroInicial;
    Element NumeroFinal;
    Element Serie;
    Element ChaveAcesso;
    Element DataEmissaoInicial;
    Element DataEmissaoFinal;

    ElementosXMLConsulta()
    {
        Consulta = new Element("Consulta");
        ModeloDocumento = new Element("ModeloDocumento");
        Versao = new Element("Versao");
        tpAmb = new Element("tpAmb");
        CnpjEmissor = new Element("CnpjEmissor");
        NumeroInicial = new Element("NumeroInicial");
        NumeroFinal = new Element("NumeroFinal");
        Serie = new Element("Serie");
        ChaveAcesso = new Element("ChaveAcesso");
        DataEmissaoInicial = new Element("DataEmissaoInicial");
        DataEmissaoFinal = new Element("DataEmissaoFinal");
    }

    /**
     * Attaches all ten children in document order. In JDOM an element has only one parent, so
     * calling this again, or after vinculaXML_ReImprimir, throws.
     */
    protected void vinculaXML_RetornaInfo()
    {
        Consulta.addContent(ModeloDocumento);
        Consulta.addContent(Versao);
        Consulta.addContent(tpAmb);
        Consulta.addContent(CnpjEmissor);
        Consulta.addContent(NumeroInicial);
        Consulta.addContent(NumeroFinal);
        Consulta.addContent(Serie);
        Consulta.addContent(ChaveAcesso);
        Consulta.addContent(DataEmissaoInicial);
        Consulta.addContent(DataEmissaoFinal);
    }

    /**
     * Never attaches the date elements. A lookup by key sends ChaveAcesso and no number range;
     * otherwise NumeroInicial and NumeroFinal come before Serie.
     */
    protected void vinculaXML_ReImprimir(boolean ehFuncaoPorChave)
    {
        Consulta.addContent(ModeloDocumento);
        Consulta.addContent(Versao);
        Consulta.addContent(tpAmb);
        Consulta.addContent(CnpjEmissor);
        if(!ehFuncaoPorChave)
        {
            Consulta.addContent(NumeroInicial);
            Consulta.addContent(NumeroFinal);
        }
        Consulta.addContent(Serie);
        if(ehFuncaoPorChave)
            Consulta.addContent(ChaveAcesso);
    }
}
