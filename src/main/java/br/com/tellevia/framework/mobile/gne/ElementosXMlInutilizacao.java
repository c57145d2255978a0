/*
 * Builds the JDOM tree of a number-range voiding request. The tree has one Inutilizacao root and
 * eight child elements, which start empty and are attached under the root by vinculaXml.
 */
package br.com.tellevia.framework.mobile.gne;

import org.jdom2.Element;

/**
 * Holds the JDOM elements of a number-range voiding request.
 */
class ElementosXMlInutilizacao
{

    Element inutilizacao = new Element("Inutilizacao");
    Element modeloDocumento = new Element("ModeloDocumento");
    Element versao = new Element("Versao");
    Element ambiente = new Element("tpAmb");
    Element cnpjEmissor = new Element("CnpjEmissor");
    Element numeroInicial = new Element("NumeroInicial");
    Element numeroFinal = new Element("NumeroFinal");
    Element serie = new Element("Serie");
    Element justificativa = new Element("Justificativa");

    ElementosXMlInutilizacao()
    {
    }

    /**
     * Attaches the children in document order, detaching those of an earlier call first.
     */
    void vinculaXml()
    {
        // Detaching the old children first lets vinculaXml run more than once, because JDOM throws
        // when an element that already has a parent is added again.
        inutilizacao.removeContent();
        // The children are added in this order, and that is the order they take under
        // Inutilizacao.
        inutilizacao.addContent(modeloDocumento);
        inutilizacao.addContent(versao);
        inutilizacao.addContent(ambiente);
        inutilizacao.addContent(cnpjEmissor);
        inutilizacao.addContent(numeroInicial);
        inutilizacao.addContent(numeroFinal);
        inutilizacao.addContent(serie);
        inutilizacao.addContent(justificativa);
    }
}
