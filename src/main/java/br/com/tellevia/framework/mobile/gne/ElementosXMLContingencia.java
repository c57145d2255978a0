package br.com.tellevia.framework.mobile.gne;

import org.jdom2.Element;

/**
 * Holds the JDOM elements of a contingency record: the note number and series.
 */
class ElementosXMLContingencia
{

    Element Contingencia = new Element("Contingencia");
    Element nNF = new Element("nNF");
    Element serie = new Element("serie");

    ElementosXMLContingencia()
    {
    }

    /**
     * Attaches nNF and serie. In JDOM an element has only one parent, so calling this again throws.
     */
    void vinculaXml()
    {
        Contingencia.addContent(nNF);
        Contingencia.addContent(serie);
    }
}
