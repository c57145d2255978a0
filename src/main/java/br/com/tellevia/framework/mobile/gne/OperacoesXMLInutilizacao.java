/*
 * Fills the shared ElementosXMlInutilizacao builder from Objetos code 41 with the caller's number
 * range, series and justification, plus the emitter CNPJ and the environment type. It then links
 * the elements with vinculaXml and writes them to XML_Inutilizacao.xml, returning what
 * Utils.gravarArquivoXml returns. preencherXml has to run before the write, and lerXmlAuxiliar has
 * to run before emit and configuracao are read.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import org.jdom2.Element;

class OperacoesXMLInutilizacao extends OperacoesComXMLAuxiliar {
    /**
     * Every instance of this class gets the same builder, so a second call overwrites the texts
     * written by the first.
     */
    ElementosXMlInutilizacao xmlInutilizacao = ((ElementosXMlInutilizacao) Objetos.getInstance(41));

    public void preencherXml(String numeroInicial, String numeroFinal,
                             String serie, String justificativa) {
        lerXmlAuxiliar();
        // Model and version are fixed texts, rewritten on every call.
        xmlInutilizacao.modeloDocumento.setText("NFCe");
        xmlInutilizacao.versao.setText("3.10");
        xmlInutilizacao.cnpjEmissor.setText(emit.getCNPJ());
        xmlInutilizacao.ambiente.setText(configuracao.getTipoAmbiente());
        xmlInutilizacao.numeroInicial.setText(numeroInicial);
        xmlInutilizacao.numeroFinal.setText(numeroFinal);
        xmlInutilizacao.serie.setText(serie);
        xmlInutilizacao.justificativa.setText(justificativa);
    }

    /**
     * When vinculaXml or the write throws, a detached clone of inutilizacao is written to the same
     * file instead. Any remaining failure surfaces as TelleviaException with the cause's message.
     */
    public String gerarXmlInutilizacao(String numeroInicial, String numeroFinal,
                                       String serie, String justificativa) {
        String xmlGerado;
        try {
            preencherXml(numeroInicial, numeroFinal, serie, justificativa);
            try {
                xmlInutilizacao.vinculaXml();
                xmlGerado = Utils.gravarArquivoXml(xmlInutilizacao.inutilizacao, "XML_Inutilizacao.xml");
            } catch (Exception ex) {
                Element elementoXML = xmlInutilizacao.inutilizacao.clone();
                elementoXML.detach();

                xmlGerado = Utils.gravarArquivoXml(elementoXML, "XML_Inutilizacao.xml");
            }
        } catch (Exception e) {
            throw new TelleviaException("Erro ao criar xml de cancelamento: " + e.getMessage());
        }
        return xmlGerado;
    }
}
