package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import org.jdom2.Element;

class OperacoesXMLConsulta extends OperacoesComXMLAuxiliar {
    /**
     * Fetched once at construction, so this object keeps the code-44 instance it got even if
     * Objetos later holds another.
     */
    ElementosXMLConsulta xmlConsulta = ((ElementosXMLConsulta) Objetos.getInstance(44));


    /**
     * Calls lerXmlAuxiliar before configuracao and emit are read. The model text "Nfce" and version "3.10"
     * are written on every call, overwriting earlier values in the shared instance.
     */
    public void preencherXmlConsultaNFCe(String numeroInicial, String numeroFinal, String serie, String chaveAcesso, String dataEmissaoInicial, String dataEmissaoFinal) {
        lerXmlAuxiliar();
        xmlConsulta.ModeloDocumento.setText("Nfce");
        xmlConsulta.Versao.setText("3.10");
        xmlConsulta.tpAmb.setText(configuracao.getTipoAmbiente());
        xmlConsulta.CnpjEmissor.setText(emit.getCNPJ());
        xmlConsulta.NumeroInicial.setText(numeroInicial);
        xmlConsulta.NumeroFinal.setText(numeroFinal);
        xmlConsulta.Serie.setText(serie);
        xmlConsulta.ChaveAcesso.setText(chaveAcesso);
        xmlConsulta.DataEmissaoInicial.setText(dataEmissaoInicial);
        xmlConsulta.DataEmissaoFinal.setText(dataEmissaoFinal);
    }

    /**
     * If linking or writing fails, a detached clone of Consulta is written instead, so the element
     * can be output without its parent. Any failure on either path is rethrown as TelleviaException
     * carrying the cause's message.
     */
    public String gerarXmlConsulta(String numeroInicial, String numeroFinal, String serie, String chaveAcesso, String dataEmissaoInicial, String dataEmissaoFinal) {
        String xmlGerado;
        try {
            preencherXmlConsultaNFCe(numeroInicial, numeroFinal, serie, chaveAcesso, dataEmissaoInicial, dataEmissaoFinal);
            try {
                xmlConsulta.vinculaXML_RetornaInfo();
                xmlGerado = Utils.gravarArquivoXml(xmlConsulta.Consulta, "XML_ConsultaNFCe.xml");
            } catch (Exception ex) {
                Element elementoXML = xmlConsulta.Consulta.clone();
                elementoXML.detach();

                xmlGerado = Utils.gravarArquivoXml(elementoXML, "XML_ConsultaNFCe.xml");
            }
        } catch (Exception e) {
            throw new TelleviaException("Erro ao criar xml de consulta: " + e.getMessage());
        }
        return xmlGerado;
    }

    /**
     * Single-document lookup: numero is used as both start and end number, and both dates are
     * empty. An empty access key calls vinculaXML_ReImprimir(false); any other key calls it with
     * true.
     */
    public String gerarXmlConsulta(String numero, String serie, String chaveAcesso) {
        String xmlGerado;
        try {
            preencherXmlConsultaNFCe(numero, numero, serie, chaveAcesso, "", "");
            try {
                if (chaveAcesso.equals(""))
                    xmlConsulta.vinculaXML_ReImprimir(false);
                else
                    xmlConsulta.vinculaXML_ReImprimir(true);

                xmlGerado = Utils.gravarArquivoXml(xmlConsulta.Consulta, "XML_ConsultaNFCe.xml");
            } catch (Exception ex) {
                Element elementoXML = xmlConsulta.Consulta.clone();
                elementoXML.detach();

                xmlGerado = Utils.gravarArquivoXml(elementoXML, "XML_ConsultaNFCe.xml");
            }
        } catch (Exception e) {
            throw new TelleviaException("Erro ao criar xml de consulta: " + e.getMessage());
        }
        return xmlGerado;
    }
}
