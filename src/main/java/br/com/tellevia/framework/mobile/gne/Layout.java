/*
 * Builds the printable text of an NFC-e consumer receipt and of a cancellation slip from sale data
 * that has already been parsed into inherited lists such as retIde, retEmit, retImp, listaVendas,
 * listaPag, retDest and retWS. One of the inicializaProcesso overloads must run first: it picks a
 * Formatacao implementation from the printer brand and keeps it in the shared field format, and
 * the three-argument overload also parses the XML and fills the web-service return. xmlVenda then
 * appends printer-formatted text through format into a caller-owned StringBuffer.
 * xmlVendaSemFormatacao writes the same receipt as plain 57-column text and returns the QR Code
 * URL. gerarQRCodeXMl builds that URL with a SHA-1 hash, caches it in qrCodeGeral and writes it
 * back to configuration.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Calls such as pesquisarValor, RegAlterarValor_NFCe, formatarValor, lerXMlVendaTellevia and the
 * ret* lists are not declared here, so they come from the OperacoesXMlRetorno hierarchy.
 */
public class Layout extends OperacoesXMlRetorno {

    //constantes para reconhecer os modelos de impressora
    static final int IMPRESSORA_TELLEVIA = 0;
    /**
     * Codes stored in impressora next to the Formatacao instance that the matching brand produced.
     */
    static final int IMPRESSORA_DATEC = 1;
    //métodos de impressão disponíveis
    public Formatacao format=null;
    //variável para guardar a impressora específica que foi verificada no inicializaprocesso
    int impressora;

    /**
     * Cache for the QR Code URL. An empty value means it has not been built yet. Once it is set,
     * gerarQRCodeXMl returns it unchanged, so one instance serves the QR Code of a single sale.
     */
    String qrCodeGeral ="";

    /**
    *Método que inicializa o processo de emissão de uma NFCe, verifica o modelo de impressora,
    * cria uma instância da classe de formatação específica da marca da impressora,
    * lê o xml da venda e retorna o ambiente (tpAmb) do xml, ou 3 quando o retorno do webService
    * traz o LinkXML.
    */
    public int inicializaProcesso(String marcaImpressora, String xml, String tkn){

            //cria instância e recolhe código da impressora conforme verificação
            if(marcaImpressora.equals("TELLEVIA")){
                // The brand match is exact and case-sensitive. Any other value leaves format and
                // impressora as they were.
                format = new Tellevia();
                impressora = IMPRESSORA_TELLEVIA;
            }else if(marcaImpressora.equals("DATEC")){
                format = new Datec();
                impressora = IMPRESSORA_DATEC;
            }

            //realiza a leitura no xml infnfe, infprot
            lerXMlVendaTellevia(xml);

            // The value returned to the caller is either tpAmb parsed from retIde index 3, or 3
            // when the web-service return says so.
            int status;
            //se emissão em contingência offline, retorna o tpAmb
            if(retIde.get(7).equals("9")){
                // tpEmis "9" is offline contingency. No authorization return exists in that case,
                // so tpAmb is returned directly and preencherInfoRetWS is never called.
                status = Integer.valueOf(retIde.get(3));//tpAmb
            }else{
                if(tkn.equals(""))
                {
                    // With no token supplied, xml is read as a text file and everything from
                    // "<protNFe" to the end is kept, minus the closing "</nfeProc>" tag. If
                    // "<protNFe" is missing, indexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException.
                    String nfecxml = lerArquivoTexto(xml);
                    tkn = nfecxml.substring(nfecxml.indexOf("<protNFe"));
                    tkn = tkn.replace("</nfeProc>", "");
                }
                // Example: when preencherInfoRetWS returns 1 and retIde index 3 holds "2", status
                // is 2. When it returns 3, status is 3 whatever the XML's tpAmb is.
                status = preencherInfoRetWS(tkn) == 3 ? 3 : Integer.valueOf(retIde.get(3));
            }

            //Armazena o DigestValue
            if(retWS[0] == "" || retWS[0] == null){
                // retWS[0] is the digest value that gerarQRCodeXMl later hex-encodes. When the
                // web-service return did not supply it, as on the contingency path, the digest and
                // key are taken from the XML instead.
                armazenarDigestValueEChave(xml);
            }

            return status;
    }

    /**
    *Método que verifica o modelo de impressora,
    * cria uma instância da classe de formatação específica da marca da impressora
    * e retorna essa instância.
    */
    public Formatacao inicializaProcesso(String marcaImpressora){

        //cria instância e recolhe código da impressora conforme verificação
        if (marcaImpressora.equals("TELLEVIA")) {
            // Same brand selection as the three-argument overload, without reading any XML. It
            // returns null for an unrecognized brand when format was not set earlier.
            format = new Tellevia();
            impressora = IMPRESSORA_TELLEVIA;
        } else if (marcaImpressora.equals("DATEC")) {
            format = new Datec();
            impressora = IMPRESSORA_DATEC;
        }

        return format;
    }

    /**
    *Método que formata o layout do documento fiscal a ser impresso,
    * a partir dos dados já lidos do xml da venda.
    */
    void xmlVenda(StringBuffer imprimirXml, int qtdCopias, int tpAmb, String valorRecebido, String  strlinkQr){

        //recebe o modo de emissão
        String tpEmis = retIde.get(7);

        // "1" forces the item table to print even for online emissions. Contingency emissions
        // print it regardless.
        String impresscomp = pesquisarValor("CONFIGURACAO\\ImpressaoCompleta");

        //Inicializando a impressora com os  parâmetros default
        format.reiniciarParam(imprimirXml);

        //Seleciona a fonte comprimida
        format.condensado(imprimirXml,true,false);

        //Definir a justificativa do texto
        format.justificar(imprimirXml,true);

        //NOME DO EMITENTE
        imprimirXml.append(retEmit.get(1));
        // Every list index read below must exist. A missing entry in retEmit, retEnderEmit, retImp
        // or retIde throws IndexOutOfBoundsException, and nothing here catches it.
        imprimirXml.append("\n");

        //CNPJ E IE
        String aux = retEmit.get(0);//CNPJ
        // Expects exactly 14 CNPJ digits. Example: 12345678000190 prints as 12.345.678/0001-90. A
        // shorter value makes substring throw.
        imprimirXml.append("CNPJ-"+(aux.substring(0, 2)+"."+aux.substring(2, 5)+"."+aux.substring(5, 8)+"/"+aux.substring(8, 12)+"-"+aux.substring(12, 14))+"   ");
        imprimirXml.append("I.E-"+retEmit.get(2));
        imprimirXml.append("\n");

        //Endereço do Emitente
        imprimirXml.append(retEnderEmit.get(0)+","+retEnderEmit.get(1)+","+retEnderEmit.get(2)+","+retEnderEmit.get(3)+"-"+retEnderEmit.get(4));
        imprimirXml.append("\n");

        // The header has just switched to condensed, justified output, and the divider is drawn in
        // that mode.
        format.linhaDivisoria(imprimirXml);

        //Título do Cupom
        imprimirXml.append("\n");

        // In every string passed to escreverPadrao, '*' delimits fields: the title lines wrap text
        // in it, totals use label*value, and item rows use seven fields.
        format.escreverPadrao("*NFC-e - Documento Auxiliar*",imprimirXml);
        format.escreverPadrao("*da Nota Fiscal Eletrônica para Consumidor Final*",imprimirXml);
        format.negrito(imprimirXml,"*Não permite aproveitamento de crédito de ICMS*",true);

        //Quantidade de itens
        int qtdItens = 0;

        //Em contingência ou com impressão completa configurada, imprime a lista de itens
        if( tpEmis.equals("9") || impresscomp.equals("1") )
        {
            format.linhaDivisoria(imprimirXml);

            //Imprime cabeçalho da tabela dos Itens vendidos
            format.sublinhado(imprimirXml, true);
            // negrito is called with true and then false for the same header text, the same
            // pattern used for the access-key heading further down.
            format.negrito(imprimirXml, "Cod.*Descricao*Qtde*Un*VlrUnit*VlrTot", true);
            format.negrito(imprimirXml, "Cod.*Descricao*Qtde*Un*VlrUnit*VlrTot", false);
            format.sublinhado(imprimirXml, false);

            //Carrega o cabeçalho de venda + Itens + Totais
            for (int b = 0; b < listaVendas.size(); b++) {
                ArrayList<String> dados = listaVendas.get(b);
                // Item rows are [0] code, [1] description, [2] quantity, [3] unit, [4] unit price.
                // Each numeric field must parse as a double, or NumberFormatException stops the
                // layout.
                String vlrUnit = formatarValor(Double.parseDouble(dados.get(4)));

                String qNFe = formatarValor(Double.parseDouble(dados.get(2)));
                String cProd = dados.get(0);
                // The line total is computed here, not read from the XML. Example: quantity 2.5
                // times unit price 4.00 gives 10.00 after formatarValor.
                String vlrTot = formatarValor(Double.parseDouble(dados.get(4)) * Double.parseDouble(dados.get(2)));


                String xProd = dados.get(1);
                String uCom = dados.get(3);

                // A literal "X" is placed between the unit and the unit price, giving seven
                // '*'-separated fields against the six names in the header.
                String impr = cProd + "*" + xProd + "*" + qNFe + "*" + uCom + "*" + "X" + "*" + vlrUnit + "*" + vlrTot;
                qtdItens++;


                //imprime info do item
                format.escreverPadrao(impr, imprimirXml);

            }
        }

        // When the table is skipped the count stays 0, so it falls back to the list size. In both
        // branches the printed total therefore equals listaVendas.size().
        if(qtdItens == 0){
            qtdItens =  listaVendas.size();
        }

        //Totais das Vendas
        double total =Double.parseDouble(retImp.get(2));

        // retImp holds [0] discount, [1] surcharge, [2] invoice total and [3] ICMS value;
        // gerarQRCodeXMl reads [2] and [3] as well.
        String fTotal = formatarValor(total);
            //Inicializa os totais
        format.linhaDivisoria(imprimirXml);
        // Resets printer parameters, ending the condensed and justified mode set for the header
        // before the totals block.
        format.reiniciarParam(imprimirXml);

        //Totais
        String aux2 = "QTD. TOTAL DE ITENS"+"*"+formatarValor(qtdItens);
        // The int count is widened to double and goes through the same money formatter as the
        // amounts.
        format.escreverPadrao(aux2,imprimirXml);
        //================
        double valoresEmCaixa = 0;

        double desconto = Double.parseDouble(retImp.get(0));
        double acrescimo = Double.parseDouble(retImp.get(1));

        if(acrescimo>0){
            aux2="ACRÉSCIMO*"+formatarValor(acrescimo);
            format.escreverPadrao(aux2,imprimirXml);
        }

        if(desconto>0){
            aux2="DESCONTO"+"*"+formatarValor(desconto);
            format.escreverPadrao(aux2,imprimirXml);
        }
            //Imprime total
            aux2 = "VALOR TOTAL R$"+"*"+fTotal;
            format.escreverPadrao(aux2,imprimirXml);

            //Inicia informações de pagamentos
            aux2 = "FORMA DE PAGAMENTO*Valor Pago";
            //================

            format.escreverPadrao(aux2,imprimirXml);
            //ADICIONANDO FORMAS DE PAGAMENTO NO DOCUMENTO
            for (int c = 0; c < listaPag.size(); c++) {
                ArrayList<String> dados = listaPag.get(c);
                // Payment rows are [0] a numeric payment code and [1] the amount.
                // Utils.indicesPagamento turns the code into the printed label.
                int posicao = Integer.parseInt(dados.get(0));
                double val = Double.parseDouble(dados.get(1));

                String vPag =  formatarValor(val);

                String descPag = Utils.indicesPagamento(posicao);
                aux2 = descPag + "*" + vPag;
                format.escreverPadrao(aux2,imprimirXml);
                // Sums every payment. This sum is the cash-in amount unless valorRecebido
                // overrides it below.
                valoresEmCaixa += val;
            }

        //pegando o valor de TROCO
            if(!valorRecebido.equals(""))
            {
                // valorRecebido must contain '='. Whatever follows it, with every '=' and ';'
                // removed, becomes the amount received and replaces the payment sum. Example:
                // "abc=50.00;" gives 50.00. Without '=', indexOf returns -1 and substring throws.
                valorRecebido = valorRecebido.substring(valorRecebido.indexOf("=")).replace(";","").replace("=","");
                valoresEmCaixa = Double.parseDouble(valorRecebido);
            }

            if(valoresEmCaixa > total)
            {
                // Change is printed only when more was received than the total. Example: total
                // 42.50 and 50.00 received prints TROCO R$ 7.50. An exact payment prints no change
                // line.
                Double troco = valoresEmCaixa - total;
                String fValorTroco = formatarValor(troco);
                //Imprimir o valor do troco
                aux2 ="TROCO R$*"+fValorTroco;
                format.escreverPadrao(aux2,imprimirXml);
            }

        //Linha Divisória
        format.linhaDivisoria(imprimirXml);

            // The configured tax-law message is printed with its '|' characters removed. Text
            // inside pairs of pipes therefore appears inline.
            String RegistraMensagem = pesquisarValor("NFCE\\MsgLeiDoImposto");
            format.escreverPadrao(RegistraMensagem.replace("|",""), imprimirXml);

            Pattern padraoValorImposto = Pattern.compile("\\|(.*?)\\|");
            // Each |...| segment is then collapsed to a single '|', and a lone trailing '|' is
            // cut. Example: "Tributos |R$ 3,20| fonte" prints as "Tributos R$ 3,20 fonte" and is
            // stored back as "Tributos | fonte". "Tributos |3,20|" is stored as "Tributos ".
            String MsgImposto = padraoValorImposto.matcher(RegistraMensagem).replaceAll("\\|");

            int posi = MsgImposto.indexOf("|");
            if( posi != -1 && posi == MsgImposto.length()-1) {
                MsgImposto = MsgImposto.substring(0, posi);
            }

            // Writes the collapsed message back under the same configuration key it was read from.
            RegAlterarValor_NFCe("NFCE\\MsgLeiDoImposto", MsgImposto);

            //================
            //mensagens para o rodapé
            String messageRod1 = "";
            String messageRod2 = "";
            String messageRod3 = "";
            //================

            //Linha divisória
            format.linhaDivisoria(imprimirXml);

            // Only one footer variant is printed: contingency, then homologation (tpAmb 2, or 3
            // from the link return), otherwise the fiscal-message line.
            if(tpEmis.equals("9"))
            {
                messageRod2 = "*EMITIDA EM CONTINGÊNCIA*";

                format.negrito(imprimirXml,messageRod2,true);
            }
            else{
                if( tpAmb == 2 || tpAmb == 3) {
                    messageRod1 = "*AREA DE MENSAGEM FISCAL*";
                    messageRod2 = "*EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO*";
                    messageRod3 = "*SEM VALOR FISCAL*";

                    format.negrito(imprimirXml,messageRod2,true);
                    format.negrito(imprimirXml,messageRod3,true);
                }else {
                    messageRod1 = "*AREA DE MENSAGEM FISCAL*";
                    format.negrito(imprimirXml,messageRod1,true);
                }
            }

            // montando a data
            String dataEmissao = retIde.get(2).toString();

            // substituindo caracteres por espaço
            dataEmissao = dataEmissao.replace("-03:00", " ");
            // Example: YYYY-MM-DDThh:mm:ss-03:00 becomes YYYYMMDDhh:mm:ss followed by one space.
            // Only the -03:00 offset is removed; with another offset its digits stay after the
            // time. The day/month/year slices below depend on the first eight characters being the
            // date digits.
            dataEmissao = dataEmissao.replace("-", "");
            dataEmissao = dataEmissao.replace("T", "");

            //Formatando data no padrão DD/MM/YYYY HH:MM:SS
            String dEmi = dataEmissao.substring(6, 8)+"/"+dataEmissao.substring(4, 6)+"/"+dataEmissao.substring(0,4)+" "+dataEmissao.substring(8,+dataEmissao.length());

        //Numero,serie e emissão
        messageRod1="*Número:"+retIde.get(1)+""+" Série:"+retIde.get(6)+" Emissão:"+dEmi+"*";

        format.negrito(imprimirXml,messageRod1,false);


        format.escreverPadrao(messageRod1,imprimirXml);
        imprimirXml.append("\n");
        // A value of 1 marks the consumer copy. Any other value, including 0, prints the
        // establishment copy.
        if(qtdCopias == 1) {
            format.escreverPadrao("*Via consumidor*", imprimirXml);
        }else{
            format.escreverPadrao("*Via estabelecimento*", imprimirXml);

        }

        //Linha Vazia
        imprimirXml.append("\n");
        //================
        //DANFE
        messageRod1="*Consulte pela Chave de Acesso em:*";

        // The consultation link depends on tpAmb, so homologation receipts point to a different
        // link than production ones.
        String urlQrCode = verificarLink(tpAmb);

        messageRod2="*"+urlQrCode+"*";


        format.escreverPadrao(messageRod1,imprimirXml);
        format.escreverPadrao(messageRod2,imprimirXml);
        //================

        format.negrito(imprimirXml, "*CHAVE DE ACESSO*", true);
        format.negrito(imprimirXml, "*CHAVE DE ACESSO*", false);
        // retWS[2] must hold the 44-character access key. It is printed as 11 groups of four
        // digits, and a shorter key makes substring throw.
        String strAux2 = retWS[2];
        format.condensado(imprimirXml,true,true);
        String strAux3 = "  "+strAux2.substring(0,4)+" "+strAux2.substring(4,8)+" "+strAux2.substring(8,12)+" "+strAux2.substring(12,16)
                +" "+strAux2.substring(16,20)+" "+strAux2.substring(20,24)+" "+strAux2.substring(24,28)+" "+strAux2.substring(28,32)+" "+strAux2.substring(32,36)
                +" "+strAux2.substring(36,40)+" "+strAux2.substring(40,44);

        imprimirXml.append(strAux3);
        format.condensado(imprimirXml,false,true);
        imprimirXml.append("\n");


        //Linha Divisória
        format.linhaDivisoria(imprimirXml);

        imprimirXml.append("\n");

        // montando a ano/mes
        String anoMes = "";
            char[] dt;
            // Takes characters 2 to 5 of the compacted emission date, which hold the two-digit
            // year and month. Example: YYYYMMDD… yields YYMM.
            dt = dataEmissao.replace("/", "").toCharArray();

            for (int a = 2; a < 6; a++) {
                anoMes += dt[a];
            }

        String CPF_CGC="";
        try{
            // retDest is read as [0] CPF (11 digits, formatted 000.000.000-00), [1] CNPJ (14
            // digits) and [2] a foreign id printed as is. Any exception, whether a short value or
            // a missing index, leaves the id empty.
            if(retDest.get(0) != null){
                CPF_CGC = retDest.get(0);
                CPF_CGC = CPF_CGC.substring(0,3)+"."+CPF_CGC.substring(3,6)+"."+CPF_CGC.substring(6,9)+"-"+CPF_CGC.substring(9,11);
            }else{
                if(retDest.get(1) != null) {
                    CPF_CGC = retDest.get(1);
                    CPF_CGC = CPF_CGC.substring(0, 2) + "." + CPF_CGC.substring(2, 5) + "." + CPF_CGC.substring(5, 8) + "/" + CPF_CGC.substring(8, 12) + "-" + CPF_CGC.substring(12, 14);
                }else {
                    if(retDest.get(2) != null) {
                        CPF_CGC = retDest.get(2);
                    }
                }
            }
        }catch (Exception e){
            CPF_CGC= "";
        }
            format.escreverPadrao("*CONSUMIDOR*",imprimirXml);
            imprimirXml.append("\n");

            // Only an empty list prints the unidentified line. A list whose entries are all null
            // prints the labelled line with an empty id.
            if(retDest.size() == 0){
                    format.escreverPadrao("*CONSUMIDOR NÃO IDENTIFICADO*", imprimirXml);
            }else
            {
                    format.escreverPadrao("*CNPJ/CPF/ID Estrangeiro - "+CPF_CGC+"*", imprimirXml);
            }


        //Linha Divisória
        format.linhaDivisoria(imprimirXml);

        imprimirXml.append("\n");
        messageRod2 = "*Consulta via leitor de QR Code*";
        format.escreverPadrao(messageRod2,imprimirXml);
        imprimirXml.append("\n");

        //Linha Vazia
        imprimirXml.append("\n");

        // gerarQRCodeXMl runs even when strlinkQr is given, so the URL is still built, cached and
        // saved. A non-empty strlinkQr is what gets printed, though.
        String urlTemp = gerarQRCodeXMl(tpAmb);
        String qrCode = "";
        if(!strlinkQr.equals("")){
            qrCode = strlinkQr;
        }else
        qrCode = urlTemp;

        format.centralizar(imprimirXml, true);
        format.gerarQrCode(qrCode, imprimirXml);

        //Verifica se não é Offline
        if(!tpEmis.equals("9"))
        {

            //Linha em branco
            imprimirXml.append("\n");

            // retWS[1] is the authorization protocol number. retWS[3] is its date-time, and the
            // emission date is used when retWS[3] is null.
            messageRod1 ="*Protocolo de Autorização: "+retWS[1]+"*";
            String protAutorizacao = retWS[3];

            if(protAutorizacao == null){
                protAutorizacao = retIde.get(2);
            }

            // Expects the ISO layout YYYY-MM-DDThh:mm:ss…: characters 8–10 are the day, 5–7 the
            // month, 0–4 the year and 11–19 the time, giving DD/MM/YYYY hh:mm:ss.
            String Data = protAutorizacao.substring(8, 10)+"/"+ protAutorizacao.substring(5, 7)+"/"+protAutorizacao.substring(0,4)+" "+protAutorizacao.substring(11,19);
            format.escreverPadrao(messageRod1,imprimirXml);
            messageRod2 ="*"+Data+"*";
            format.escreverPadrao(messageRod2,imprimirXml);
            imprimirXml.append("\n");

            //Confere se tem promocional
            String verPromocional = pesquisarValor("NFCE\\MSGPROMOCIONAL\\Imprimir");
            // The promotional block exists only for authorized emissions. Its body comes from
            // retInfoAdic index 0, which must be present when the flag is "1".
            if(verPromocional.equals("1"))
            {
                format.linhaDivisoria(imprimirXml);
                verPromocional = pesquisarValor("NFCE\\MSGPROMOCIONAL\\Titulo");
                imprimirXml.append("\n");
                format.escreverPadrao("*"+verPromocional+"*", imprimirXml);
                imprimirXml.append("\n");

                format.escreverPadrao("*"+retInfoAdic.get(0)+"*", imprimirXml);
            }

            }

        // Eight trailing line feeds close the receipt after its last printed line.
        imprimirXml.append("\n");
        imprimirXml.append("\n");
        imprimirXml.append("\n");
        imprimirXml.append("\n");
        imprimirXml.append("\n");
        imprimirXml.append("\n");
        imprimirXml.append("\n");
        imprimirXml.append("\n");
    }

    /**
     * Método responsável por gerar o texto do layout da impressão, sem comandos de formatação.
     * @return qrCode
     * Url do QR Code gerada para o cupom.
     */
    String xmlVendaSemFormatacao(StringBuffer imprimirXml,int qtdCopias, int tpAmb){

        //recebe o modo de emissão
        String tpEmis = retIde.get(7);

        // Same receipt as xmlVenda with no Formatacao calls, so format may be null here. Text goes
        // through the three-argument escreverPadrao with width 57, and dividers are 58
        // underscores. The item table is always printed, independent of ImpressaoCompleta.
        imprimirXml.append(retEmit.get(1));
        imprimirXml.append("\n");

        //CNPJ E IE
        String aux = retEmit.get(0);//CNPJ
        imprimirXml.append("CNPJ-"+(aux.substring(0, 2)+"."+aux.substring(2, 5)+"."+aux.substring(5, 8)+"/"+aux.substring(8, 12)+"-"+aux.substring(12, 14))+"   ");
        imprimirXml.append("I.E-"+retEmit.get(2));
        imprimirXml.append("\n");

        //Endereço do Emitente
        imprimirXml.append(retEnderEmit.get(0)+","+retEnderEmit.get(1)+","+retEnderEmit.get(2)+","+retEnderEmit.get(3)+"-"+retEnderEmit.get(4));
        imprimirXml.append("\n");

        //Título do Cupom
        imprimirXml.append("\n");

        escreverPadrao("*NFC-e - Documento Auxiliar*",imprimirXml,57);
        escreverPadrao("*da Nota Fiscal Eletrônica para Consumidor Final*",imprimirXml,57);
        escreverPadrao("*Não permite aproveitamento de crédito de ICMS*",imprimirXml,57);

        imprimirXml.append("__________________________________________________________");
        imprimirXml.append("\n");

        //Quantidade de itens
        int qtdItens = 0;

        //Carrega o cabeçalho de venda + Itens + Totais
        for (int b = 0; b < listaVendas.size(); b++) {
            ArrayList<String> dados = listaVendas.get(b);
            String vlrUnit = formatarValor(Double.parseDouble(dados.get(4)));

            String qNFe = formatarValor(Double.parseDouble(dados.get(2)));
            String cProd = dados.get(0);
            String vlrTot = formatarValor(Double.parseDouble(dados.get(4)) * Double.parseDouble(dados.get(2)));

            String xProd = dados.get(1);
            String uCom = dados.get(3);

            String impr = cProd+"*"+xProd+"*"+qNFe+"*"+uCom+"*"+"X"+"*"+vlrUnit+"*"+vlrTot;

            // The count always equals listaVendas.size(), so no fallback is needed as there is in
            // xmlVenda.
            qtdItens++;

            //imprime info do item
            escreverPadrao(impr, imprimirXml, 57);



        }

        //Totais das Vendas
        double total =Double.parseDouble(retImp.get(2));
        String fTotal = formatarValor(total);

        //Inicializa os totais

        String strLinha = "__________________________________________________________";
        imprimirXml.append(strLinha);
        imprimirXml.append("\n");

            //Totais
            String aux2 = "QTD. TOTAL DE ITENS"+"*"+formatarValor(qtdItens);
            escreverPadrao(aux2,imprimirXml,57);
            //================

            double valoresEmCaixa = 0;

            double desconto = Double.parseDouble(retImp.get(0));
            double acrescimo = Double.parseDouble(retImp.get(1));

            if(acrescimo>0){
                aux2="ACRÉSCIMO*"+formatarValor(acrescimo);
                escreverPadrao(aux2,imprimirXml,57);
            }

            if(desconto>0){
                aux2="DESCONTO"+"*"+formatarValor(desconto);
                escreverPadrao(aux2,imprimirXml,57);
            }

            //Imprime total
            aux2 = "VALOR TOTAL R$"+"*"+fTotal;
            escreverPadrao(aux2,imprimirXml,57);

            //Inicia informações de pagamentos
            aux2 = "FORMA DE PAGAMENTO*Valor Pago";
            //================

            escreverPadrao("FORMA DE PAGAMENTO*Valor Pago",imprimirXml,57);
            //ADICIONANDO FORMAS DE PAGAMENTO NO DOCUMENTO
            for (int c = 0; c < listaPag.size(); c++) {
                ArrayList<String> dados = listaPag.get(c);
                // Labels are mapped inline here instead of through Utils.indicesPagamento. A
                // non-numeric code throws NumberFormatException.
                int tPag = Integer.parseInt(dados.get(0));
                double val = Double.parseDouble(dados.get(1));

                String vPag = formatarValor(val);

                // Codes 1 to 5, 10 to 13 have labels here; 99 and any other code print as "Outros".
                switch(tPag){
                    case 1:
                        aux2 = "Dinheiro*"+vPag;
                        break;
                    case 2:
                        aux2 = "Cheque*"+vPag;
                        break;
                    case 3:
                        aux2 = "Cartão de Crédito*"+vPag;
                        break;
                    case 4:
                        aux2 = "Cartão de Débito*"+vPag;
                        break;
                    case 5:
                        aux2 = "Crédito Loja*"+vPag;
                        break;
                    case 10:
                        aux2 = "Vale alimentação*"+vPag;
                        break;
                    case 11:
                        aux2 = "Vale Refeição*"+vPag;
                        break;
                    case 12:
                        aux2 = "Vale presente*"+vPag;
                        break;
                    case 13:
                        aux2 = "Vale combustivel*"+vPag;
                        break;
                    case 99:
                    default:
                        aux2 = "Outros*"+vPag;
                        break;
                }

                escreverPadrao(aux2,imprimirXml,57);
                valoresEmCaixa += val;
            }

            // This variant has no received-amount parameter, so change is always the sum of
            // payments minus the total.
            if(valoresEmCaixa > total)
            {
                Double troco = valoresEmCaixa - total;
                String fValorTroco = formatarValor(troco);
                //Imprimir o valor do troco
                aux2 ="TROCO R$*"+fValorTroco;
                escreverPadrao(aux2,imprimirXml,57);
            }

        //Linha Divisória
        imprimirXml.append(strLinha);
        imprimirXml.append("\n");

            // Same tax-message handling as xmlVenda, including writing the collapsed form back to
            // configuration.
            String RegistraMensagem = pesquisarValor("NFCE\\MsgLeiDoImposto");
            escreverPadrao(RegistraMensagem.replace("|",""),imprimirXml,57);

            Pattern padraoValorImposto = Pattern.compile("\\|(.*?)\\|");
            String MsgImposto = padraoValorImposto.matcher(RegistraMensagem).replaceAll("\\|");

            int posi = MsgImposto.indexOf("|");
            if( posi != -1 && posi == MsgImposto.length()-1) {
                MsgImposto = MsgImposto.substring(0, posi);
            }

            RegAlterarValor_NFCe("NFCE\\MsgLeiDoImposto", MsgImposto);

        //================
        //mensagens para o rodapé
        String messageRod1 = "";
        String messageRod2 = "";
        String messageRod3 = "";
        //================

        //Linha divisória
        imprimirXml.append(strLinha);
        imprimirXml.append("\n");

        if(tpEmis.equals("9"))
        {
            messageRod2 = "*EMITIDA EM CONTINGÊNCIA*";

            escreverPadrao(messageRod2,imprimirXml,57);
        }
        else{
            if( tpAmb == 2 || tpAmb == 3) {
                messageRod1 = "*AREA DE MENSAGEM FISCAL*";
                messageRod2 = "*EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO*";
                messageRod3 = "*SEM VALOR FISCAL*";

                escreverPadrao(messageRod2,imprimirXml,57);
                escreverPadrao(messageRod3,imprimirXml,57);
            }else {
                messageRod1 = "*AREA DE MENSAGEM FISCAL*";
                escreverPadrao(messageRod1,imprimirXml,57);
            }
        }

        // montando a data
        String dataEmissao = retIde.get(2).toString();

        // substituindo caracteres por espaço
        dataEmissao = dataEmissao.replace("-03:00", " ");
        dataEmissao = dataEmissao.replace("-", "");
        dataEmissao = dataEmissao.replace("T", "");

        //Formatando data no padrão DD/MM/YYYY HH:MM:SS
        String dEmi = dataEmissao.substring(6, 8)+"/"+dataEmissao.substring(4, 6)+"/"+dataEmissao.substring(0,4)+" "+dataEmissao.substring(8,dataEmissao.length());

        //Numero,serie e emissão
        messageRod1="*Número:"+retIde.get(1)+""+" Série:"+retIde.get(6)+" Emissão:"+dEmi+"*";


        // Printed once in plain form, where xmlVenda also sends it through negrito first.
        escreverPadrao(messageRod1,imprimirXml, 57);
        imprimirXml.append("\n");

        if(qtdCopias == 1) {
            escreverPadrao("*Via consumidor*", imprimirXml,57);
        }else{
            escreverPadrao("*Via estabelecimento*", imprimirXml,57);
        }

        //Linha Vazia
        imprimirXml.append("\n");
        //================
        //DANFE
        messageRod1="*Consulte pela Chave de Acesso em:*";

        String urlQrCode = verificarLink(tpAmb);

        messageRod2="*"+urlQrCode+"*";


        escreverPadrao(messageRod1,imprimirXml,57);
        escreverPadrao(messageRod2,imprimirXml,57);
        //================

        escreverPadrao("*CHAVE DE ACESSO*",imprimirXml,57);
        // retWS[2] must be the 44-character access key, split into 11 groups of four.
        String strAux2 = retWS[2];
        String strAux3 = "  "+strAux2.substring(0,4)+" "+strAux2.substring(4,8)+" "+strAux2.substring(8,12)+" "+strAux2.substring(12,16)
                +" "+strAux2.substring(16,20)+" "+strAux2.substring(20,24)+" "+strAux2.substring(24,28)+" "+strAux2.substring(28,32)+" "+strAux2.substring(32,36)
                +" "+strAux2.substring(36,40)+" "+strAux2.substring(40,44);

        imprimirXml.append(strAux3);
        imprimirXml.append("\n");
        imprimirXml.append("__________________________________________________________");
        imprimirXml.append("\n");



        // montando a ano/mes
        String anoMes = "";
        char[] dt;
        dt = dataEmissao.replace("/", "").toCharArray();

        for (int a = 2; a < 6; a++) {
            anoMes += dt[a];
        }

        String CPF_CGC="";
        try{
            if(retDest.get(0) != null){
                CPF_CGC = retDest.get(0);
                CPF_CGC = CPF_CGC.substring(0,3)+"."+CPF_CGC.substring(3,6)+"."+CPF_CGC.substring(6,9)+"-"+CPF_CGC.substring(9,11);
            }else{
                if(retDest.get(1) != null) {
                    CPF_CGC = retDest.get(1);
                    CPF_CGC = CPF_CGC.substring(0, 2) + "." + CPF_CGC.substring(2, 5) + "." + CPF_CGC.substring(5, 8) + "/" + CPF_CGC.substring(8, 12) + "-" + CPF_CGC.substring(12, 14);
                }else {
                    if(retDest.get(2) != null) {
                        CPF_CGC = retDest.get(2);
                    }
                }
            }
        }catch (Exception e){
            CPF_CGC= "";
        }
        escreverPadrao("*CONSUMIDOR*",imprimirXml,57);
        imprimirXml.append("\n");
        if(retDest.size() == 0){
            escreverPadrao("*CONSUMIDOR NÃO IDENTIFICADO*",imprimirXml,57);
        }else
        {
            escreverPadrao("*CNPJ/CPF/ID Estrangeiro - "+CPF_CGC+"*",imprimirXml,57);

        }

        //Linha Divisória
        imprimirXml.append(strLinha);
        imprimirXml.append("\n");

        messageRod2 = "*Consulta via leitor de QR Code*";

        escreverPadrao(messageRod2,imprimirXml,57);

        String urlTemp = gerarQRCodeXMl(tpAmb);
        String qrCode = urlTemp;

        // A text placeholder stands where xmlVenda prints the QR image. The real URL is the
        // method's return value.
        imprimirXml.append("                  QRCODE");

        //Verifica se não é Offline
        if(!tpEmis.equals("9"))
        {

            //Linha em branco
            imprimirXml.append("\n");

            messageRod1 ="*Protocolo de Autorização: "+retWS[1]+"*";
            // The authorization date shown is always the emission date from retIde index 2;
            // retWS[3] is not consulted here.
            String protAutorizacao = retIde.get(2);
            String Data = protAutorizacao.substring(8, 10)+"/"+ protAutorizacao.substring(5, 7)+"/"+protAutorizacao.substring(0,4)+" "+protAutorizacao.substring(11,19);
            escreverPadrao(messageRod1,imprimirXml,57);
            messageRod2 ="*"+Data+"*";
            escreverPadrao(messageRod2,imprimirXml,57);


            //Confere se tem promocional
            String verPromocional = pesquisarValor("NFCE\\MSGPROMOCIONAL\\Imprimir");
            if(verPromocional.equals("1"))
            {
                imprimirXml.append(strLinha);
                verPromocional = pesquisarValor("NFCE\\MSGPROMOCIONAL\\Titulo");
                imprimirXml.append("\n");
                escreverPadrao("*"+verPromocional+"*", imprimirXml,57);
                escreverPadrao("*"+retInfoAdic.get(0)+"*", imprimirXml,57);
            }

        }
        // Returns the URL built or cached by gerarQRCodeXMl, even for contingency emissions where
        // the protocol block is skipped.
        return qrCode;
    }

    /**
     * Builds the QR Code consultation URL for tipoAmb 1 or 2 from the access key, environment,
     * optional recipient id, hex-encoded emission date and digest, totals and token id. A SHA-1 of
     * those parameters plus the token is appended as cHashQRCode. Any failure is rethrown as
     * TelleviaException.
     */
    String gerarQRCodeXMl(int tipoAmb) throws TelleviaException {
        try {
            //Gerando o qrcode
            //pegar o valor do xml

            String UrlQrString = "";
            // The URL is built only on the first call, or when an earlier call left it empty. An
            // unexpected tipoAmb caches "" and is recomputed next time.
            if(qrCodeGeral.equals("")) {
                //Comparadores
                String tpEmis;
                String dhEmi;
                String vNF;
                String vICMS;
                String dDest;
                String dataEmi;
                //Conteudo para os tipos de ambientes
                String qrconteudo;

                tpEmis = retIde.get(7);
                dataEmi = retIde.get(2);//Data

                vNF = retImp.get(2);
                vICMS = retImp.get(3);

                dDest = retEmit.get(0);//CNPJ do emitente

                String protNFe = retWS[1];//Protocolo de Autorizacao das NFCe
                String cIdToken;

                String urlConsulta = "";

                // Hex-encodes the UTF-8 bytes of the emission date as one big-endian number,
                // padded to at least 40 hex digits. Example: "AB" (0x41 0x42) becomes 36 zeros
                // followed by "4142". A 25-character date gives 50 digits with no padding.
                String hexa_dhEmi = String.format("%040x", new BigInteger(dataEmi.getBytes("UTF-8")));
                urlConsulta = verificarLink(tipoAmb);

                // Environments 1 and 2 get the full hashed URL. Environment 3 gets only the
                // consultation link.
                if (tipoAmb == 1 || tipoAmb == 2) {

                    // The buffers cap the configured token id at 10 characters and the token at
                    // 50. Unfilled slots hold '\0', which trim() removes because it strips every
                    // leading and trailing char up to U+0020.
                    char[] idToken = new char[10];
                    char[] cToken = new char[50];

                    String dataEmiHashString = retIde.get(2);

                    String nFe = retWS[2];

                    String tDigest = retWS[0];
                    String cDest;

                    retornarValorTag_Nfce("CONFIGURACAO\\IdToken", idToken);
                    retornarValorTag_Nfce("CONFIGURACAO\\Token", cToken);

                    cIdToken = String.valueOf(idToken).trim();
                    String token = String.valueOf(cToken).trim();


                    String cHashQRCode = "";

                    if (retDest.size() != 0) {

                        String dDest_id = "";
                        // When several of CPF, CNPJ and foreign id pass both checks, the highest
                        // index wins, so that entry becomes cDest.
                        for (int id = 0; id < retDest.size(); id++) {
                            if (retDest.get(id) != null) {
                                if (retDest.get(id) != "") {
                                    dDest_id = retDest.get(id);
                                }
                            }
                        }
                        cDest = dDest_id;
                    } else {
                        cDest = "";
                    }

                    String dEmi = "";

                    dEmi = String.valueOf(dataEmiHashString.substring(8, 10));//DIA
                    //Mês
                    dEmi = dataEmiHashString.substring(5, 7);

                    //Ano
                    dEmi = dataEmiHashString.substring(0, 4);

                    //Hora
                    dEmi = dataEmiHashString.substring(11, 19);

                    MessageDigest algorithm = null;

                    byte[] sha1hash = null;


                    // The digest value is hex-encoded the same way as the emission date.
                    String hexa_digVal = String.format("%040x", new BigInteger(tDigest.getBytes("UTF-8")));

                    // When a recipient id exists, cDest goes into both the hashed text and the
                    // URL. Otherwise both omit it, so the hash and the URL always list the same
                    // parameters.
                    if (cDest != "" && cDest.equals("") == false) {

                        // The hash input is the URL's parameters up to the token id, followed by the
                        // token itself (CSC), which never appears in the printed URL.
                        qrconteudo = "chNFe="+nFe+"&nVersao="+"100"+"&tpAmb="+tipoAmb+"&cDest="+cDest+"&dhEmi="+hexa_dhEmi+"&vNF="+vNF+"&vICMS="+vICMS+"&digVal="+hexa_digVal+"&cIdToken="+cIdToken+token;
                        algorithm = MessageDigest.getInstance("SHA-1");
                        algorithm.update(qrconteudo.getBytes("UTF-8"));
                        sha1hash = algorithm.digest();
                        // Each digest byte is masked with 0xFF to avoid sign extension and padded
                        // to two digits, so the 20 SHA-1 bytes give 40 hex characters. Example:
                        // byte -1 gives "ff" and byte 10 gives "0a".
                        for (int i = 0; i < sha1hash.length; i++) {
                            String hex = Integer.toHexString(sha1hash[i] & 0xFF);
                            if (hex.length() == 1)
                                hex = "0" + hex;
                            cHashQRCode += hex;
                        }

                        // Repeats the hashed parameters except the token, then appends the hash.
                        // Any change to the parameter order or values must be mirrored in
                        // qrconteudo above.
                        UrlQrString = urlConsulta + "?" +
                                "chNFe=" + nFe +
                                "&nVersao=" + "100" +
                                "&tpAmb=" + tipoAmb +
                                "&cDest=" + cDest +
                                "&dhEmi=" + hexa_dhEmi +
                                "&vNF=" + vNF +
                                "&vICMS=" + vICMS +
                                "&digVal=" + hexa_digVal +
                                "&cIdToken=" + cIdToken +
                                "&cHashQRCode="+cHashQRCode;
                    }

                    else {
                        qrconteudo = "chNFe=" + nFe + "&nVersao=" + "100" + "&tpAmb=" + tipoAmb + "&dhEmi=" + hexa_dhEmi + "&vNF=" + vNF + "&vICMS=" + vICMS + "&digVal=" + hexa_digVal + "&cIdToken=" + cIdToken + token;
                        algorithm = MessageDigest.getInstance("SHA-1");
                        algorithm.update(qrconteudo.getBytes("UTF-8"));
                        sha1hash = algorithm.digest();
                        for (int i = 0; i < sha1hash.length; i++) {
                            String hex = Integer.toHexString(sha1hash[i] & 0xFF);
                            if (hex.length() == 1)
                                hex = "0" + hex;
                            cHashQRCode += hex;
                        }


                        // Same assembly as the recipient branch, without the cDest parameter.
                        UrlQrString = urlConsulta + "?" +
                                "chNFe=" + nFe +
                                "&nVersao=" + "100" +
                                "&tpAmb=" + tipoAmb +
                                "&dhEmi=" + hexa_dhEmi +
                                "&vNF=" + vNF +
                                "&vICMS=" + vICMS +
                                "&digVal=" + hexa_digVal +
                                "&cIdToken=" + cIdToken +
                                "&cHashQRCode=" + cHashQRCode;
                    }


                } else if (tipoAmb == 3) {
                    // No hash is computed here, so the QR Code carries only the consultation link.
                    UrlQrString = urlConsulta;
                }
                // Cached, so later calls in the same instance reuse this URL even when tipoAmb
                // differs.
                qrCodeGeral = UrlQrString;
            }
            // Saved to configuration on every call, including calls that hit the cache.
            RegAlterarValor_NFCe("NFCE\\urlQRCode",qrCodeGeral);

            return qrCodeGeral;
        }catch (Exception e){
            // Wraps any exception, such as a short key or date string, a failed digest lookup or a
            // missing configuration value, keeping only the original message.
            throw new TelleviaException("Erro ao gerar QRCode: "+e.getMessage());
        }
    }

    /**
     * Prints a cancellation slip from configuration and arguments rather than from parsed XML.
     * format must already be set by inicializaProcesso.
     */
    protected void layoutImpressaoCanc(StringBuffer imprimirxml, String nCupom, String nSerie, String chAux, String nProt, boolean modoOffline){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        sdf.format(new Date(System.currentTimeMillis()));

        //Parâmetros padrão da impressão
        format.reiniciarParam(imprimirxml);

        // Emitter name, CNPJ, IE and address come from configuration keys, so the slip does not
        // depend on a sale having been parsed.
        imprimirxml.append(pesquisarValor("EMIT\\xNome"));
        imprimirxml.append("\n");

        imprimirxml.append("CNPJ-");
        String aux = pesquisarValor("EMIT\\CNPJ");
        // Expects 14 CNPJ digits and formats them like the sale receipt. A shorter value throws.
        imprimirxml.append(aux.substring(0, 2) + "." + aux.substring(2, 5) + "." + aux.substring(5, 8) + "/" + aux.substring(8, 12) + "-" + aux.substring(12, 14));
        imprimirxml.append("   ");
        imprimirxml.append("I.E-");
        imprimirxml.append(pesquisarValor("EMIT\\IE"));
        imprimirxml.append("\n");


        imprimirxml.append(pesquisarValor("EMIT\\ENDEREMIT\\xLgr") + "," + pesquisarValor("EMIT\\ENDEREMIT\\Nro") + "," +
                pesquisarValor("EMIT\\ENDEREMIT\\xBairro") + "," + pesquisarValor("EMIT\\ENDEREMIT\\xMun") + "-" +
                pesquisarValor("EMIT\\ENDEREMIT\\UF"));
        imprimirxml.append("\n");

        imprimirxml.append("-----------------------------------------------");
        imprimirxml.append("\n");

        //Imprime cabeçalho na nota
        if (modoOffline == false) {
            // The offline variant changes only this heading and, below, suppresses the protocol
            // block.
            format.escreverPadrao("*Cancelamento NFC-e*", imprimirxml);
        } else
            format.escreverPadrao("*Cancelamento NFC-e EM CONTINGÊNCIA OFF-LINE*", imprimirxml);

        imprimirxml.append("-----------------------------------------------");
        imprimirxml.append("\n");

        //Imprime o número da NFCe
        String str = "*Número NFCe Cancelada:"+Integer.valueOf(nCupom)+"*Série:"+nSerie+"*";
        // Integer.valueOf drops leading zeros from the invoice number. Example: "000123" prints as
        // 123. A non-numeric value throws NumberFormatException.
        format.escreverPadrao(str,imprimirxml);
        imprimirxml.append("\n");

        format.escreverPadrao("*CHAVE DE ACESSO NFCe CANCELADA*", imprimirxml);
        imprimirxml.append("\n");

        format.condensado(imprimirxml, true, true);
        // chAux must be the 44-character access key, printed as 11 groups of four.
        String strAux3 = "  " + chAux.substring(0, 4) + " " + chAux.substring(4, 8) + " " + chAux.substring(8, 12) + " " + chAux.substring(12, 16)
                + " " + chAux.substring(16, 20) + " " + chAux.substring(20, 24) + " " + chAux.substring(24, 28) + " " + chAux.substring(28, 32) + " " + chAux.substring(32, 36)
                + " " + chAux.substring(36, 40) + " " + chAux.substring(40, 44);

        imprimirxml.append(strAux3);
        imprimirxml.append("\n");

        imprimirxml.append("\n");

        // Only online cancellations have a cancellation protocol, and nProt is printed as given.
        if (modoOffline == false) {
            format.escreverPadrao("*Protocolo de Autorização cancelamento*", imprimirxml);
            imprimirxml.append("\n");
            format.escreverPadrao("*" + nProt + "*", imprimirxml);
        }
        // Nine trailing line feeds close the slip.
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
        imprimirxml.append("\n");
    }

}
