package br.com.tellevia.framework.mobile.gne;

import org.jdom2.Element;

/**
 * Holds the JDOM elements of a cancellation event request: EnvioEvento with the document model and
 * version, and one Evento carrying the note, the issuer and the event data.
 */
class ElementosXmlCancelamento
{

    Element EnvioEvento = new Element("EnvioEvento");
    Element ModeloDocumento = new Element("ModeloDocumento");
    Element Versao = new Element("Versao");
    Element Evento = new Element("Evento");
    Element NtfCnpjEmissor = new Element("NtfCnpjEmissor");
    Element NtfNumero = new Element("NtfNumero");
    Element NtfSerie = new Element("NtfSerie");
    Element ChaAcesso = new Element("ChaAcesso");
    Element tpAmb = new Element("tpAmb");
    Element EveDh = new Element("EveDh");
    Element EveFusoHorario = new Element("EveFusoHorario");
    Element EveTp = new Element("EveTp");
    Element EvenSeq = new Element("EvenSeq");
    Element EveDesc = new Element("EveDesc");
    Element EvenProt = new Element("EvenProt");
    Element EvexJust = new Element("EvexJust");

    ElementosXmlCancelamento()
    {
    }

    /**
     * Attaches the children in document order, detaching those of an earlier call first.
     */
    void vincularXml()
    {
        EnvioEvento.removeContent();
        Evento.removeContent();
        EnvioEvento.addContent(ModeloDocumento);
        EnvioEvento.addContent(Versao);
        Evento.addContent(NtfCnpjEmissor);
        Evento.addContent(NtfNumero);
        Evento.addContent(NtfSerie);
        Evento.addContent(ChaAcesso);
        Evento.addContent(tpAmb);
        Evento.addContent(EveDh);
        Evento.addContent(EveFusoHorario);
        Evento.addContent(EveTp);
        Evento.addContent(EvenSeq);
        Evento.addContent(EveDesc);
        Evento.addContent(EvenProt);
        Evento.addContent(EvexJust);
        EnvioEvento.addContent(Evento);
    }
}
