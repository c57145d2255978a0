/*
 * Loads settings and tax-group values from GNE_Framework.xml on external storage into holder
 * objects, and writes the holders back to that file. lerXmlAuxiliar parses the file, copies each
 * section's child texts into its holder, and records in the shared ElementosXmlEnvio which ICMS,
 * PIS, COFINS and ISS group first carried text. escolherObj runs that read and then returns the
 * holder for a section name. registrarInfoXmlAuxiliar copies every holder into
 * ElementosXmlAuxiliar's elements and saves them. GerarXmlAuxiliar saves defaults only when the
 * file parses at neither location. Every holder and helper comes from Objetos when an instance is
 * built.
 */
package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class OperacoesComXMLAuxiliar {

    // Keeps the parser from loading external entities or DTDs referenced by the file
    private static final EntityResolver SEM_ENTIDADES_EXTERNAS = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // An empty reader makes any external DTD or entity reference resolve to no content
            // instead of failing, so parsing goes on with nothing substituted for it.
            return new InputSource(new StringReader(""));
        }
    };

    ArrayList<String> retEmit = new ArrayList();
    ArrayList<String> retEnderEmit = new ArrayList();
    ArrayList<String> retDest = new ArrayList();
    ArrayList<String> retDet = new ArrayList();
    ArrayList<String> retImp = new ArrayList();
    ArrayList<String> retPag = new ArrayList();

    ArrayList<String> retIde = new ArrayList();
    ArrayList<ArrayList<String>> listaPag = new ArrayList();
    ArrayList<ArrayList<String>> listaVendas = new ArrayList();

    /**
     * Target of both writing methods: each setText below fills one of its elements, and its
     * FRAMEWORKGNE element is what gets saved.
     */
    ElementosXmlAuxiliar xmlAuxiliar = (ElementosXmlAuxiliar) Objetos.getInstance(39);
    ConfiguracaoAuxiliar configuracao = (ConfiguracaoAuxiliar) Objetos.getInstance(1);
    MsgPromocional msgPromocional = (MsgPromocional) Objetos.getInstance(3);

    /**
     * Holders that lerXmlAuxiliar fills, registrarInfoXmlAuxiliar reads back and escolherObj hands
     * out by section name. They are fetched once, when the instance is built, so every method of
     * one instance works on the same references.
     */
    NfceAuxiliar nfce = (NfceAuxiliar) Objetos.getInstance(2);
    IdeAuxiliar ide = (IdeAuxiliar) Objetos.getInstance(4);
    EmitAuxiliar emit = (EmitAuxiliar) Objetos.getInstance(5);
    EnderEmitAuxiliar enderEmit = (EnderEmitAuxiliar) Objetos.getInstance(6);
    ProdAuxiliar prod = (ProdAuxiliar) Objetos.getInstance(7);
    MedAuxiliar med = (MedAuxiliar) Objetos.getInstance(8);
    CombAuxiliar comb = (CombAuxiliar) Objetos.getInstance(9);
    CideAuxiliar cide = (CideAuxiliar) Objetos.getInstance(10);

    /**
     * One holder per ICMS group, each filled only from the matching child of the first ICMS
     * element under the first IMPOSTO.
     */
    Icms00Auxiliar icms00 = (Icms00Auxiliar) Objetos.getInstance(38);
    Icms10Auxiliar icms10 = (Icms10Auxiliar) Objetos.getInstance(37);
    Icms20Auxiliar icms20 = (Icms20Auxiliar) Objetos.getInstance(36);
    Icms30Auxiliar icms30 = (Icms30Auxiliar) Objetos.getInstance(35);
    Icsm40Auxiliar icms40 = (Icsm40Auxiliar) Objetos.getInstance(34);
    Icms51Auxiliar icms51 = (Icms51Auxiliar) Objetos.getInstance(33);
    Icms60Auxiliar icms60 = (Icms60Auxiliar) Objetos.getInstance(32);
    Icms70Auxiliar icms70 = (Icms70Auxiliar) Objetos.getInstance(31);
    Icms90Auxiliar icms90 = (Icms90Auxiliar) Objetos.getInstance(30);
    IcmsPartAuxiliar icmsPart = (IcmsPartAuxiliar) Objetos.getInstance(29);
    IcmsStAuxiliar icmsSt = (IcmsStAuxiliar) Objetos.getInstance(28);

    /**
     * Simples Nacional groups, read from the same ICMS element; their setters below take CSOSN
     * where the groups above take CST.
     */
    IcmsSn101Auxiliar icmsSn101 = (IcmsSn101Auxiliar) Objetos.getInstance(27);
    IcmsSn102Auxiliar icmsSn102 = (IcmsSn102Auxiliar) Objetos.getInstance(26);
    IcmsSn201Auxiliar icmsSn201 = (IcmsSn201Auxiliar) Objetos.getInstance(25);
    IcmsSn202Auxiliar icmsSn202 = (IcmsSn202Auxiliar) Objetos.getInstance(24);
    IcmsSn500Auxiliar icmsSn500 = (IcmsSn500Auxiliar) Objetos.getInstance(23);
    IcmsSn900Auxiliar icmsSn900 = (IcmsSn900Auxiliar) Objetos.getInstance(22);

    /**
     * PIS holders, filled from the groups inside the first PIS element under the first IMPOSTO.
     */
    PisStAuxiliar pisSt = (PisStAuxiliar) Objetos.getInstance(17);
    PisAliqAuxiliar pisAliq = (PisAliqAuxiliar) Objetos.getInstance(20);
    PisQtdeAuxiliar pisQtde = (PisQtdeAuxiliar) Objetos.getInstance(19);
    PisNtAuxiliar pisNt = (PisNtAuxiliar) Objetos.getInstance(18);
    PisOutrAuxiliar pisOutr = (PisOutrAuxiliar) Objetos.getInstance(21);

    /**
     * COFINS holders, filled from the groups inside the first COFINS element under the first
     * IMPOSTO.
     */
    CofinsAliqAuxiliar cofinsAliq = (CofinsAliqAuxiliar) Objetos.getInstance(16);
    CofinsQtdeAuxiliar cofinsQtde = (CofinsQtdeAuxiliar) Objetos.getInstance(15);
    CofinsNtAuxiliar cofinsNt = (CofinsNtAuxiliar) Objetos.getInstance(14);
    CofinsOutrAuxiliar cofinsOutr = (CofinsOutrAuxiliar) Objetos.getInstance(13);
    CofinsStAuxiliar cofinsSt = (CofinsStAuxiliar) Objetos.getInstance(12);

    /**
     * Filled from ISSQN elements that sit directly under IMPOSTO, with no wrapper element as PIS
     * and COFINS have.
     */
    IssQnAuxiliar issQn = (IssQnAuxiliar) Objetos.getInstance(11);

    /**
     * Returns the holder for a section name. The file is re-read on every call before the tag is
     * examined. A missing or unreadable file therefore raises TelleviaException even for a valid
     * tag, and a null tag throws NullPointerException only after that read. Matching is exact and
     * case-sensitive.
     */
    public Tags escolherObj(String tag) {
        // Because the read runs first, a value a caller set on a holder but has not yet saved
        // through registrarInfoXmlAuxiliar is replaced with the file's value for every section
        // present in the file. Sections absent from the file leave their holder as it was.
        lerXmlAuxiliar();

        Tags objetoSelecionado;
        // Plain equals chain, tried top to bottom, and each tag maps to one field. For example
        // "ICMSSN500" fails every test from CONFIGURACAO through ICMSSN202 and returns icmsSn500.
        if (tag.equals("CONFIGURACAO")) {
            objetoSelecionado = configuracao;
        } else if (tag.equals("NFCE")) {
            objetoSelecionado = nfce;
        } else if (tag.equals("MSGPROMOCIONAL")) {
            objetoSelecionado = msgPromocional;
        } else if (tag.equals("IDE")) {
            objetoSelecionado = ide;
        } else if (tag.equals("EMIT")) {
            objetoSelecionado = emit;
        } else if (tag.equals("ENDEREMIT")) {
            objetoSelecionado = enderEmit;
        } else if (tag.equals("PROD")) {
            objetoSelecionado = prod;
        } else if (tag.equals("MED")) {
            objetoSelecionado = med;
        } else if (tag.equals("COMB")) {
            objetoSelecionado = comb;
        } else if (tag.equals("CIDE")) {
            objetoSelecionado = cide;
        } else if (tag.equals("ICMS00")) {
            objetoSelecionado = icms00;
        } else if (tag.equals("ICMS10")) {
            objetoSelecionado = icms10;
        } else if (tag.equals("ICMS20")) {
            objetoSelecionado = icms20;
        } else if (tag.equals("ICMS30")) {
            objetoSelecionado = icms30;
        } else if (tag.equals("ICMS40")) {
            objetoSelecionado = icms40;
        } else if (tag.equals("ICMS51")) {
            objetoSelecionado = icms51;
        } else if (tag.equals("ICMS60")) {
            objetoSelecionado = icms60;
        } else if (tag.equals("ICMS70")) {
            objetoSelecionado = icms70;
        } else if (tag.equals("ICMS90")) {
            objetoSelecionado = icms90;
        } else if (tag.equals("ICMSPART")) {
            objetoSelecionado = icmsPart;
        } else if (tag.equals("ICMSST")) {
            objetoSelecionado = icmsSt;
        } else if (tag.equals("ICMSSN101")) {
            objetoSelecionado = icmsSn101;
        } else if (tag.equals("ICMSSN102")) {
            objetoSelecionado = icmsSn102;
        } else if (tag.equals("ICMSSN201")) {
            objetoSelecionado = icmsSn201;
        } else if (tag.equals("ICMSSN202")) {
            objetoSelecionado = icmsSn202;
        } else if (tag.equals("ICMSSN500")) {
            objetoSelecionado = icmsSn500;
        } else if (tag.equals("ICMSSN900")) {
            objetoSelecionado = icmsSn900;
        } else if (tag.equals("PISALIQ")) {
            objetoSelecionado = pisAliq;
        } else if (tag.equals("PISQTDE")) {
            objetoSelecionado = pisQtde;
        } else if (tag.equals("PISNT")) {
            objetoSelecionado = pisNt;
        } else if (tag.equals("PISOUTR")) {
            objetoSelecionado = pisOutr;
        } else if (tag.equals("COFINSALIQ")) {
            objetoSelecionado = cofinsAliq;
        } else if (tag.equals("COFINSQTDE")) {
            objetoSelecionado = cofinsQtde;
        } else if (tag.equals("COFINSNT")) {
            objetoSelecionado = cofinsNt;
        } else if (tag.equals("COFINSOUTR")) {
            objetoSelecionado = cofinsOutr;
        } else if (tag.equals("COFINSST")) {
            objetoSelecionado = cofinsSt;
        } else if (tag.equals("ISSQN")) {
            objetoSelecionado = issQn;
        } else {
            // Unknown tags end here, including lower-case forms of listed ones; the message
            // carries the tag exactly as given.
            throw new TelleviaException("Tag não encontrada:" + tag);
        }
        return objetoSelecionado;
    }

    /**
     * Tries the fixed SD-card path first, then the platform external storage directory. Only when
     * both builds throw does it fill ElementosXmlAuxiliar with defaults and save them. A
     * successful parse is discarded and nothing is written, so a file that parses is left as it
     * is. Any exception counts as failure, so a file that exists but does not parse also gets the
     * defaults written over it.
     */
    public void GerarXmlAuxiliar() {
        SAXBuilder builder = new SAXBuilder();
        // Same resolver as lerXmlAuxiliar, so a file that names an external DTD parses here and is
        // judged the same way by both methods.
        builder.setEntityResolver(SEM_ENTIDADES_EXTERNAS);
        try {
            builder.build(new File("/storage/extSdCard", "GNE_Framework.xml"));
        } catch (Exception e) {
            // Reached for any failure on the first path, whether the file is missing or the XML is
            // malformed.
            try {
                builder.build(new File(Environment.getExternalStorageDirectory(), "GNE_Framework.xml"));
            } catch (Exception e1) {
                // Called before any default is set here; registrarInfoXmlAuxiliar instead calls it
                // after filling the elements and just before saving.
                xmlAuxiliar.vinculaxml();
                // Only the elements named below get a value from this method; it does not touch
                // any other element of xmlAuxiliar.
                xmlAuxiliar.impressora.setText("TELLEVIA");
                xmlAuxiliar.EmpCO.setText("001");
                xmlAuxiliar.Modelo.setText("NFC-e");
                xmlAuxiliar.TipoNF.setText("1");
                xmlAuxiliar.TipoAmbiente.setText("2");
                xmlAuxiliar.EstadoCFe.setText("0");
                xmlAuxiliar.idToken.setText("000001");
                xmlAuxiliar.Token.setText("0000011111111120140001");
                xmlAuxiliar.CancInutilizaAutomatico.setText("0");
                xmlAuxiliar.SalvarDanfePDF.setText("0");
                xmlAuxiliar.SalvarXMLPDF.setText("0");
                xmlAuxiliar.ImpressaoCompleta.setText("1");

                xmlAuxiliar.MsgLeiDoImposto.setText("Informação dos Tributos Totais Incidentes (Lei Federal 12.741/2012)");
                xmlAuxiliar.Imprimir.setText("0");
                xmlAuxiliar.Titulo.setText("Mensagem Promocional");
                // ELEMENTOS DO XML
                xmlAuxiliar.cUF.setText("43");
                xmlAuxiliar.cNF.setText("17102544");
                xmlAuxiliar.nNF.setText("1");
                xmlAuxiliar.natOP.setText("Venda");
                xmlAuxiliar.indPag.setText("0");
                xmlAuxiliar.Mod.setText("65");
                xmlAuxiliar.Serie.setText("1");
                xmlAuxiliar.tpNF.setText("1");
                xmlAuxiliar.idDest.setText("1");
                xmlAuxiliar.cMunFG.setText("4321808");
                xmlAuxiliar.tpImp.setText("4");
                xmlAuxiliar.tpEmis.setText("1");
                xmlAuxiliar.finNfe.setText("1");
                xmlAuxiliar.indFinal.setText("1");
                xmlAuxiliar.indPres.setText("1");
                xmlAuxiliar.verProc.setText("1.0");
                xmlAuxiliar.CNPJ.setText("11111111111111");
                xmlAuxiliar.CPF.setText("22222222222");
                xmlAuxiliar.xNome.setText("Razao Social");
                xmlAuxiliar.xLgr.setText("Logradouro");
                xmlAuxiliar.Nro.setText("001");
                xmlAuxiliar.xBairro.setText("Bairro");
                xmlAuxiliar.cMun.setText("4321808");
                xmlAuxiliar.xMun.setText("Municipio");
                xmlAuxiliar.UF.setText("SP");
                xmlAuxiliar.CEP.setText("11111111");
                xmlAuxiliar.IE.setText("11111111111111");
                xmlAuxiliar.CRT.setText("1");
                xmlAuxiliar.NCM.setText("01061200");
                xmlAuxiliar.CFOP.setText("5102");
                xmlAuxiliar.indTot.setText("1");
                xmlAuxiliar.orig.setText("0");
                xmlAuxiliar.CST.setText("00");
                xmlAuxiliar.modBC.setText("3");

                // Saved under the same file name that both parse attempts look for; where the file
                // lands is decided inside Utils.gravarArquivoXml.
                Utils.gravarArquivoXml(xmlAuxiliar.FRAMEWORKGNE, "GNE_Framework.xml");
            }
        }
    }

    /**
     * Parses the file and copies section values into the holders in this order: CONFIGURACAO,
     * NFCE, IDE, EMIT, PROD, then the first IMPOSTO's ICMS, PIS, COFINS and ISSQN. Any exception
     * is rethrown as TelleviaException carrying the original message, so callers see one exception
     * type. That covers failure of the second file attempt, a missing element, or a null escolha
     * field.
     */
    void lerXmlAuxiliar() {
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(SEM_ENTIDADES_EXTERNAS);
        org.jdom2.Document document;
        // Shared record of the chosen tax groups. Its escolha fields are tested here and set by
        // verificarTipoImposto, which fetches the instance with the same getInstance argument.
        ElementosXmlEnvio envio = (ElementosXmlEnvio) Objetos.getInstance(42);


        try {
            // Nested try: a failure on the SD-card path falls back to external storage, and a
            // failure there escapes to the outer catch. The first path is a fixed string, so on
            // devices without it the fallback is the normal route.
            try {
                document = builder.build(new File("/storage/extSdCard", "GNE_Framework.xml"));
            } catch (Exception e) {
                document = builder.build(new File(Environment.getExternalStorageDirectory(), "GNE_Framework.xml"));
            }
            Element root = document.getRootElement();

            // getChildren returns only direct children of the root with this exact name. Each
            // match overwrites every configuracao field, so with two CONFIGURACAO elements the
            // second wins; with none the holder keeps its previous values. A missing child such as
            // EmpPK makes getChildText return null, and the setter receives that null.
            List<Element> frameworkgne = root.getChildren("CONFIGURACAO");

            for (Element nodes : frameworkgne) {
                configuracao.setEmpPK(nodes.getChildText("EmpPK"));
                configuracao.setEmpCK(nodes.getChildText("EmpCK"));
                configuracao.setEmpCO(nodes.getChildText("EmpCO"));
                configuracao.setModelo(nodes.getChildText("Modelo"));
                configuracao.setTipoNF(nodes.getChildText("TipoNF"));
                configuracao.setTipoAmbiente(nodes.getChildText("TipoAmbiente"));
                configuracao.setEstadoCFe(nodes.getChildText("EstadoCFe"));
                configuracao.setImpressora(nodes.getChildText("Impressora"));
                // getChildText returns the text untrimmed, so spaces or line breaks around IdToken
                // and Token in the file reach the holder unchanged.
                configuracao.setIdToken(nodes.getChildText("IdToken"));
                configuracao.setToken(nodes.getChildText("Token"));
                // Element names in the file differ from some setter names; CancInutilizaAutomatico
                // feeds setCancInutiliza. Renaming an element in the file makes its value silently
                // null rather than raising an error.
                configuracao.setCancInutiliza(nodes.getChildText("CancInutilizaAutomatico"));
                configuracao.setSalvarPDF(nodes.getChildText("SalvarDanfePDF"));
                configuracao.setSalvarXML(nodes.getChildText("SalvarXMLPDF"));
                configuracao.setImpCompleta(nodes.getChildText("ImpressaoCompleta"));
            }

            frameworkgne = root.getChildren("NFCE");

            for (Element nodes : frameworkgne) {
                // ProtocoloAutorizacao feeds setProtocolo; the child names must match these
                // literals exactly, including case.
                nfce.setChaveAcesso(nodes.getChildText("ChaveAcesso"));
                nfce.setProtocolo(nodes.getChildText("ProtocoloAutorizacao"));
                nfce.setUrlQRCode(nodes.getChildText("urlQRCode"));
                nfce.setMsgLeiImposto(nodes.getChildText("MsgLeiDoImposto"));

                // Reads MSGPROMOCIONAL from the first NFCE element whichever NFCE the outer loop
                // is on. With several NFCE elements, the same promotional values are applied on
                // every pass.
                List<Element> frameworkgne1 = frameworkgne.get(0).getChildren("MSGPROMOCIONAL");
                for (Element nodes1 : frameworkgne1) {
                    // Values go to the object this call returns. registrarInfoXmlAuxiliar reads
                    // the msgPromocional field, which came from the same call with the same
                    // argument when the instance was built.
                    MsgPromocional msg = (MsgPromocional) Objetos.getInstance(3);
                    msg.setImprimir(nodes1.getChildText("Imprimir"));
                    msg.setTitulo(nodes1.getChildText("Titulo"));
                }
            }

            // A later IDE element overrides an earlier one field by field, including with null for
            // children it lacks.
            frameworkgne = root.getChildren("IDE");

            for (Element nodes : frameworkgne) {
                ide.setcUF(nodes.getChildText("cUF"));
                ide.setcNF(nodes.getChildText("cNF"));
                ide.setnNF(nodes.getChildText("nNF"));
                ide.setNatOP(nodes.getChildText("natOP"));
                ide.setIndPag(nodes.getChildText("indPag"));
                ide.setMod(nodes.getChildText("Mod"));
                ide.setSerie(nodes.getChildText("Serie"));
                ide.setTpNF(nodes.getChildText("tpNF"));
                ide.setIdDest(nodes.getChildText("idDest"));
                ide.setcMunFG(nodes.getChildText("cMunFG"));
                ide.setTpImp(nodes.getChildText("tpImp"));
                ide.setTpEmis(nodes.getChildText("tpEmis"));
                ide.setFinNfe(nodes.getChildText("finNfe"));
                ide.setIndFinal(nodes.getChildText("indFinal"));
                ide.setIndPres(nodes.getChildText("indPres"));
                ide.setVerProc(nodes.getChildText("verProc"));
            }


            // CNPJ and CPF are read independently; an EMIT with only one of them stores null for
            // the other.
            frameworkgne = root.getChildren("EMIT");

            for (Element nodes : frameworkgne) {
                emit.setCNPJ(nodes.getChildText("CNPJ"));
                emit.setCPF(nodes.getChildText("CPF"));
                emit.setxNome(nodes.getChildText("xNome"));
                emit.setIE(nodes.getChildText("IE"));
                emit.setCRT(nodes.getChildText("CRT"));

                // ENDEREMIT is nested inside EMIT and taken from the first EMIT element, as
                // MSGPROMOCIONAL is under NFCE.
                List<Element> frameworkgne1 = frameworkgne.get(0).getChildren("ENDEREMIT");
                for (Element nodes1 : frameworkgne1) {
                    enderEmit.setxLgr(nodes1.getChildText("xLgr"));
                    enderEmit.setNro(nodes1.getChildText("Nro"));
                    enderEmit.setxBairro(nodes1.getChildText("xBairro"));
                    enderEmit.setcMun(nodes1.getChildText("cMun"));
                    enderEmit.setxMun(nodes1.getChildText("xMun"));
                    enderEmit.setUF(nodes1.getChildText("UF"));
                    enderEmit.setCEP(nodes1.getChildText("CEP"));
                }
            }

            // PROD carries three optional nested groups, MED, COMB and CIDE, each read from the
            // first PROD element. An absent group leaves its holder untouched, while an absent
            // PROD skips all three.
            frameworkgne = root.getChildren("PROD");

            for (Element nodes : frameworkgne) {
                prod.setNCM(nodes.getChildText("NCM"));
                prod.setCFOP(nodes.getChildText("CFOP"));
                prod.setIndTot(nodes.getChildText("indTot"));

                // MED must sit inside PROD; a MED placed directly under the root is not found by
                // this lookup.
                List<Element> frameworkgne2 = frameworkgne.get(0).getChildren("MED");
                for (Element node2 : frameworkgne2) {
                    med.setnLote(node2.getChildText("nLote"));
                    med.setqLote(node2.getChildText("qLote"));
                    med.setdFab(node2.getChildText("dFab"));
                    med.setdVal(node2.getChildText("dVal"));
                    med.setvPMC(node2.getChildText("vPMC"));
                }

                List<Element> frameworkgne3 = frameworkgne.get(0).getChildren("COMB");
                for (Element node3 : frameworkgne3) {
                    comb.setcProdANP(node3.getChildText("cProdANP"));
                    comb.setCODIF(node3.getChildText("CODIF"));
                    comb.setqTemp(node3.getChildText("qTemp"));
                    comb.setUFCons(node3.getChildText("UFCons"));
                }

                List<Element> frameworkgne4 = frameworkgne.get(0).getChildren("CIDE");
                for (Element node4 : frameworkgne4) {
                    cide.setqBCProd(node4.getChildText("qBCProd"));
                    cide.setvAliqProd(node4.getChildText("vAliqProd"));
                    cide.setvCIDE(node4.getChildText("vCIDE"));
                }
            }

            // Only the first IMPOSTO and its first ICMS, PIS and COFINS groups are read
            Element nodes = root.getChildren("IMPOSTO").get(0);

            // A missing ICMS, PIS or COFINS group under IMPOSTO, or a missing IMPOSTO, throws from
            // get(0) and aborts the rest of the read with TelleviaException. Holders filled before
            // that point keep their new values.
            Element icms = nodes.getChildren("ICMS").get(0);

            // Each ICMS variant below follows one pattern: copy the child texts into its holder,
            // then offer the group to verificarTipoImposto while escolha_icms is still empty. The
            // choice goes to the first group with non-blank text in this code's fixed order: 00,
            // 10, 20, 30, 40, 51, 60, 70, 90, PART, ST, SN101, SN102, SN201, SN202, SN500, SN900.
            // File order does not matter, so a file listing a filled ICMS90 before a filled ICMS00
            // still yields "ICMS00".
            List<Element> icmss00 = icms.getChildren("ICMS00");
            for (Element node00 : icmss00) {
                icms00.setorig(node00.getChildText("orig"));
                icms00.setCST(node00.getChildText("CST"));
                icms00.setModBC(node00.getChildText("modBC"));
                icms00.setvBC(node00.getChildText("vBC"));
                icms00.setpICMS(node00.getChildText("pICMS"));
                icms00.setvICMS(node00.getChildText("vICMS"));

                // equals throws NullPointerException if escolha_icms is null, which the outer
                // catch turns into TelleviaException. Once a group is chosen, later groups still
                // fill their holders but no longer change the choice.
                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS00", node00);
                }
            }

            // ICMS10 reads the ICMS00 fields plus the ST set: modBCST, pMVAST, pRedBCST, vBCST,
            // pICMSST and vICMSST.
            List<Element> icmss10 = icms.getChildren("ICMS10");
            for (Element node10 : icmss10) {
                icms10.setorig(node10.getChildText("orig"));
                icms10.setCST(node10.getChildText("CST"));
                icms10.setModBC(node10.getChildText("modBC"));
                icms10.setvBC(node10.getChildText("vBC"));
                icms10.setpICMS(node10.getChildText("pICMS"));
                icms10.setvICMS(node10.getChildText("vICMS"));
                icms10.setModBCST(node10.getChildText("modBCST"));
                icms10.setpMVAST(node10.getChildText("pMVAST"));
                icms10.setpRedBCST(node10.getChildText("pRedBCST"));
                icms10.setvBCST(node10.getChildText("vBCST"));
                icms10.setpICMSST(node10.getChildText("pICMSST"));
                icms10.setvICMSST(node10.getChildText("vICMSST"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS10", node10);
                }
            }

            // ICMS20 stores its reduction through setpRedBC20, while ICMS51, 70 and 90 use
            // setpRedBC; registrarInfoXmlAuxiliar reads each back with the matching getter.
            List<Element> icmss20 = icms.getChildren("ICMS20");
            for (Element node20 : icmss20) {
                icms20.setorig(node20.getChildText("orig"));
                icms20.setCST(node20.getChildText("CST"));
                icms20.setModBC(node20.getChildText("modBC"));
                icms20.setpRedBC20(node20.getChildText("pRedBC20"));
                icms20.setvBC(node20.getChildText("vBC"));
                icms20.setpICMS(node20.getChildText("pICMS"));
                icms20.setvICMS(node20.getChildText("vICMS"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS20", node20);
                }
            }

            // ICMS30 reads only origin, CST and the ST fields; it has no own-operation base or
            // rate.
            List<Element> icmss30 = icms.getChildren("ICMS30");
            for (Element node30 : icmss30) {
                icms30.setorig(node30.getChildText("orig"));
                icms30.setCST(node30.getChildText("CST"));
                icms30.setModBCST(node30.getChildText("modBCST"));
                icms30.setpMVAST(node30.getChildText("pMVAST"));
                icms30.setpRedBCST(node30.getChildText("pRedBCST"));
                icms30.setvBCST(node30.getChildText("vBCST"));
                icms30.setpICMSST(node30.getChildText("pICMSST"));
                icms30.setvICMSST(node30.getChildText("vICMSST"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS30", node30);
                }
            }

            // ICMS40 keeps only origin, CST, vICMS and motDesICMS.
            List<Element> icmss40 = icms.getChildren("ICMS40");
            for (Element node40 : icmss40) {
                icms40.setorig(node40.getChildText("orig"));
                icms40.setCST(node40.getChildText("CST"));
                icms40.setvICMS(node40.getChildText("vICMS"));
                icms40.setMotDesICMS(node40.getChildText("motDesICMS"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS40", node40);
                }
            }

            List<Element> icmss51 = icms.getChildren("ICMS51");
            for (Element node51 : icmss51) {
                icms51.setorig(node51.getChildText("orig"));
                icms51.setCST(node51.getChildText("CST"));
                icms51.setModBC(node51.getChildText("modBC"));
                icms51.setpRedBC(node51.getChildText("pRedBC"));
                icms51.setvBC(node51.getChildText("vBC"));
                icms51.setpICMS(node51.getChildText("pICMS"));
                icms51.setvICMS(node51.getChildText("vICMS"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS51", node51);
                }
            }

            // ICMS60 reads only the retained-ST values, vBCSTRet and vICMSSTRet.
            List<Element> icmss60 = icms.getChildren("ICMS60");
            for (Element node60 : icmss60) {
                icms60.setorig(node60.getChildText("orig"));
                icms60.setCST(node60.getChildText("CST"));
                icms60.setvBCSTRet(node60.getChildText("vBCSTRet"));
                icms60.setvICMSSTRet(node60.getChildText("vICMSSTRet"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS60", node60);
                }
            }

            List<Element> icmss70 = icms.getChildren("ICMS70");
            for (Element node70 : icmss70) {
                icms70.setorig(node70.getChildText("orig"));
                icms70.setCST(node70.getChildText("CST"));
                icms70.setModBC(node70.getChildText("modBC"));
                icms70.setpRedBC(node70.getChildText("pRedBC"));
                icms70.setvBC(node70.getChildText("vBC"));
                icms70.setpICMS(node70.getChildText("pICMS"));
                icms70.setvICMS(node70.getChildText("vICMS"));
                icms70.setModBCST(node70.getChildText("modBCST"));
                icms70.setpMVAST(node70.getChildText("pMVAST"));
                icms70.setpRedBCST(node70.getChildText("pRedBCST"));
                icms70.setvBCST(node70.getChildText("vBCST"));
                icms70.setpICMSST(node70.getChildText("pICMSST"));
                icms70.setvICMSST(node70.getChildText("vICMSST"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS70", node70);
                }
            }

            List<Element> icmss90 = icms.getChildren("ICMS90");
            for (Element node90 : icmss90) {
                icms90.setorig(node90.getChildText("orig"));
                icms90.setCST(node90.getChildText("CST"));
                icms90.setModBC(node90.getChildText("modBC"));
                icms90.setpRedBC(node90.getChildText("pRedBC"));
                icms90.setvBC(node90.getChildText("vBC"));
                icms90.setpICMS(node90.getChildText("pICMS"));
                icms90.setvICMS(node90.getChildText("vICMS"));
                icms90.setModBCST(node90.getChildText("modBCST"));
                icms90.setpMVAST(node90.getChildText("pMVAST"));
                icms90.setpRedBCST(node90.getChildText("pRedBCST"));
                icms90.setvBCST(node90.getChildText("vBCST"));
                icms90.setpICMSST(node90.getChildText("pICMSST"));
                icms90.setvICMSST(node90.getChildText("vICMSST"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMS90", node90);
                }
            }

            // ICMSPART is the only ICMS group that also reads pBCOp and UFST, and
            // registrarInfoXmlAuxiliar writes both back.
            List<Element> icmspart = icms.getChildren("ICMSPART");
            for (Element nodepart : icmspart) {
                icmsPart.setorig(nodepart.getChildText("orig"));
                icmsPart.setCST(nodepart.getChildText("CST"));
                icmsPart.setModBC(nodepart.getChildText("modBC"));
                icmsPart.setvBC(nodepart.getChildText("vBC"));
                icmsPart.setpRedBC(nodepart.getChildText("pRedBC"));
                icmsPart.setpICMS(nodepart.getChildText("pICMS"));
                icmsPart.setvICMS(nodepart.getChildText("vICMS"));
                icmsPart.setModBCST(nodepart.getChildText("modBCST"));
                icmsPart.setpMVAST(nodepart.getChildText("pMVAST"));
                icmsPart.setpRedBCST(nodepart.getChildText("pRedBCST"));
                icmsPart.setvBCST(nodepart.getChildText("vBCST"));
                icmsPart.setpICMSST(nodepart.getChildText("pICMSST"));
                icmsPart.setvICMSST(nodepart.getChildText("vICMSST"));
                icmsPart.setpBCOp(nodepart.getChildText("pBCOp"));
                icmsPart.setUFST(nodepart.getChildText("UFST"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSPART", nodepart);
                }
            }

            // ICMSST reads both retained and destination ST values, four value fields in all
            // besides origin and CST.
            List<Element> icmsst = icms.getChildren("ICMSST");
            for (Element nodest : icmsst) {
                icmsSt.setorig(nodest.getChildText("orig"));
                icmsSt.setCST(nodest.getChildText("CST"));
                icmsSt.setvBCSTRet(nodest.getChildText("vBCSTRet"));
                icmsSt.setvICMSSTRet(nodest.getChildText("vICMSSTRet"));
                icmsSt.setvBCSTDest(nodest.getChildText("vBCSTDest"));
                icmsSt.setvICMSSTDest(nodest.getChildText("vICMSSTDest"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSST", nodest);
                }
            }

            // From here on the groups set CSOSN instead of CST; a CST child inside these groups is
            // ignored.
            List<Element> icmssn101 = icms.getChildren("ICMSSN101");
            for (Element node101 : icmssn101) {
                icmsSn101.setorig(node101.getChildText("orig"));
                icmsSn101.setCSOSN(node101.getChildText("CSOSN"));
                icmsSn101.setpCredSN(node101.getChildText("pCredSN"));
                icmsSn101.setvCredICMSSN(node101.getChildText("vCredICMSSN"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN101", node101);
                }
            }

            // Only orig and CSOSN are read. verificarTipoImposto checks all text in the element,
            // not just these two children, so any non-blank child makes ICMSSN102 the choice when
            // none is set yet.
            List<Element> icmssn102 = icms.getChildren("ICMSSN102");
            for (Element node102 : icmssn102) {
                icmsSn102.setorig(node102.getChildText("orig"));
                icmsSn102.setCSOSN(node102.getChildText("CSOSN"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN102", node102);
                }
            }

            // ICMSSN201 combines the ST fields with the credit fields pCredSN and vCredICMSSN.
            List<Element> icmssn201 = icms.getChildren("ICMSSN201");
            for (Element node201 : icmssn201) {
                icmsSn201.setorig(node201.getChildText("orig"));
                icmsSn201.setCSOSN(node201.getChildText("CSOSN"));
                icmsSn201.setModBCST(node201.getChildText("modBCST"));
                icmsSn201.setpMVAST(node201.getChildText("pMVAST"));
                icmsSn201.setpRedBCST(node201.getChildText("pRedBCST"));
                icmsSn201.setvBCST(node201.getChildText("vBCST"));
                icmsSn201.setpICMSST(node201.getChildText("pICMSST"));
                icmsSn201.setvICMSST(node201.getChildText("vICMSST"));
                icmsSn201.setpCredSN(node201.getChildText("pCredSN"));
                icmsSn201.setvCredICMSSN(node201.getChildText("vCredICMSSN"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN201", node201);
                }
            }

            // ICMSSN202 reads the ST fields but no credit fields.
            List<Element> icmssn202 = icms.getChildren("ICMSSN202");
            for (Element node202 : icmssn202) {
                icmsSn202.setorig(node202.getChildText("orig"));
                icmsSn202.setCSOSN(node202.getChildText("CSOSN"));
                icmsSn202.setModBCST(node202.getChildText("modBCST"));
                icmsSn202.setpMVAST(node202.getChildText("pMVAST"));
                icmsSn202.setpRedBCST(node202.getChildText("pRedBCST"));
                icmsSn202.setvBCST(node202.getChildText("vBCST"));
                icmsSn202.setpICMSST(node202.getChildText("pICMSST"));
                icmsSn202.setvICMSST(node202.getChildText("vICMSST"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN202", node202);
                }
            }

            List<Element> icmssn500 = icms.getChildren("ICMSSN500");
            for (Element node500 : icmssn500) {
                icmsSn500.setorig(node500.getChildText("orig"));
                icmsSn500.setCSOSN(node500.getChildText("CSOSN"));
                icmsSn500.setvBCSTRet(node500.getChildText("vBCSTRet"));
                icmsSn500.setvICMSSTRet(node500.getChildText("vICMSSTRet"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN500", node500);
                }
            }

            // ICMSSN900 reads the widest set of any group here: own base and rate, ST fields and
            // credit fields.
            List<Element> icmssn900 = icms.getChildren("ICMSSN900");
            for (Element node900 : icmssn900) {
                icmsSn900.setorig(node900.getChildText("orig"));
                icmsSn900.setCSOSN(node900.getChildText("CSOSN"));
                icmsSn900.setModBC(node900.getChildText("modBC"));
                icmsSn900.setvBC(node900.getChildText("vBC"));
                icmsSn900.setpRedBC(node900.getChildText("pRedBC"));
                icmsSn900.setpICMS(node900.getChildText("pICMS"));
                icmsSn900.setvICMS(node900.getChildText("vICMS"));
                icmsSn900.setModBCST(node900.getChildText("modBCST"));
                icmsSn900.setpMVAST(node900.getChildText("pMVAST"));
                icmsSn900.setpRedBCST(node900.getChildText("pRedBCST"));
                icmsSn900.setvBCST(node900.getChildText("vBCST"));
                icmsSn900.setpICMSST(node900.getChildText("pICMSST"));
                icmsSn900.setvICMSST(node900.getChildText("vICMSST"));
                icmsSn900.setpCredSN(node900.getChildText("pCredSN"));
                icmsSn900.setvCredICMSSN(node900.getChildText("vCredICMSSN"));

                if (envio.escolha_icms.equals("")) {
                    verificarTipoImposto("ICMS", "ICMSSN900", node900);
                }
            }

            // Only the first PIS under IMPOSTO is used. Its groups are offered in the order
            // PISALIQ, PISQTDE, PISNT, PISOUTR, PISST, and the first with non-blank text sets
            // escolha_pis while it is still empty.
            Element pis = nodes.getChildren("PIS").get(0);

            List<Element> pisAliq1 = pis.getChildren("PISALIQ");
            for (Element nodePisAliq : pisAliq1) {
                pisAliq.setCST(nodePisAliq.getChildText("CST"));
                pisAliq.setvBC(nodePisAliq.getChildText("vBC"));
                pisAliq.setpPIS(nodePisAliq.getChildText("pPIS"));
                pisAliq.setvPIS(nodePisAliq.getChildText("vPIS"));

                if (envio.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISALIQ", nodePisAliq);
                }
            }

            List<Element> pisQtde1 = pis.getChildren("PISQTDE");
            for (Element nodePisQtde : pisQtde1) {
                pisQtde.setCST(nodePisQtde.getChildText("CST"));
                pisQtde.setqBCProd(nodePisQtde.getChildText("qBCProd"));
                pisQtde.setvAliqProd(nodePisQtde.getChildText("vAliqProd"));
                pisQtde.setvPIS(nodePisQtde.getChildText("vPIS"));

                if (envio.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISQTDE", nodePisQtde);
                }
            }

            // PISNT holds only CST, so the choice rests on that child or any other text inside the
            // element.
            List<Element> pisnt1 = pis.getChildren("PISNT");
            for (Element nodePisNt : pisnt1) {
                pisNt.setCST(nodePisNt.getChildText("CST"));

                if (envio.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISNT", nodePisNt);
                }
            }

            List<Element> pisoutr1 = pis.getChildren("PISOUTR");
            for (Element nodePisOutr : pisoutr1) {
                pisOutr.setCST(nodePisOutr.getChildText("CST"));
                pisOutr.setvBC(nodePisOutr.getChildText("vBC"));
                pisOutr.setpPIS(nodePisOutr.getChildText("pPIS"));
                pisOutr.setqBCProd(nodePisOutr.getChildText("qBCProd"));
                pisOutr.setvAliqProd(nodePisOutr.getChildText("vAliqProd"));
                pisOutr.setvPIS(nodePisOutr.getChildText("vPIS"));

                if (envio.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISOUTR", nodePisOutr);
                }
            }

            // PISST sets no CST, unlike the other PIS groups.
            List<Element> pisst1 = pis.getChildren("PISST");
            for (Element nodePisSt : pisst1) {
                pisSt.setvBC(nodePisSt.getChildText("vBC"));
                pisSt.setpPIS(nodePisSt.getChildText("pPIS"));
                pisSt.setqBCProd(nodePisSt.getChildText("qBCProd"));
                pisSt.setvAliqProd(nodePisSt.getChildText("vAliqProd"));
                pisSt.setvPIS(nodePisSt.getChildText("vPIS"));

                if (envio.escolha_pis.equals("")) {
                    verificarTipoImposto("PIS", "PISST", nodePisSt);
                }
            }

            // Only the first COFINS under IMPOSTO is used. Its groups are offered in the order
            // COFINSALIQ, COFINSQTDE, COFINSNT, COFINSOUTR, COFINSST, with the same
            // first-non-blank rule as PIS.
            Element cofins = nodes.getChildren("COFINS").get(0);

            List<Element> cofinsAliq1 = cofins.getChildren("COFINSALIQ");
            for (Element nodeCofinsAliq : cofinsAliq1) {
                cofinsAliq.setCST(nodeCofinsAliq.getChildText("CST"));
                cofinsAliq.setvBC(nodeCofinsAliq.getChildText("vBC"));
                cofinsAliq.setpCOFINS(nodeCofinsAliq.getChildText("pCOFINS"));
                cofinsAliq.setvCOFINS(nodeCofinsAliq.getChildText("vCOFINS"));

                if (envio.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSALIQ", nodeCofinsAliq);
                }
            }

            List<Element> cofinsQtde1 = cofins.getChildren("COFINSQTDE");
            for (Element nodeCofinsQtde : cofinsQtde1) {
                cofinsQtde.setCST(nodeCofinsQtde.getChildText("CST"));
                cofinsQtde.setqBCProd(nodeCofinsQtde.getChildText("qBCProd"));
                cofinsQtde.setvAliqProd(nodeCofinsQtde.getChildText("vAliqProd"));
                cofinsQtde.setvCOFINS(nodeCofinsQtde.getChildText("vCOFINS"));

                if (envio.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSQTDE", nodeCofinsQtde);
                }
            }

            List<Element> cofinsNt1 = cofins.getChildren("COFINSNT");
            for (Element nodeCofinsNt : cofinsNt1) {
                cofinsNt.setCST(nodeCofinsNt.getChildText("CST"));

                if (envio.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSNT", nodeCofinsNt);
                }
            }

            List<Element> cofinsOutr1 = cofins.getChildren("COFINSOUTR");
            for (Element nodeCofinsOutr : cofinsOutr1) {
                cofinsOutr.setCST(nodeCofinsOutr.getChildText("CST"));
                cofinsOutr.setvBC(nodeCofinsOutr.getChildText("vBC"));
                cofinsOutr.setpCOFINS(nodeCofinsOutr.getChildText("pCOFINS"));
                cofinsOutr.setqBCProd(nodeCofinsOutr.getChildText("qBCProd"));
                cofinsOutr.setvAliqProd(nodeCofinsOutr.getChildText("vAliqProd"));
                cofinsOutr.setvCOFINS(nodeCofinsOutr.getChildText("vCOFINS"));

                if (envio.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSOUTR", nodeCofinsOutr);
                }
            }

            // COFINSST sets no CST, mirroring PISST.
            List<Element> cofinsSt1 = cofins.getChildren("COFINSST");
            for (Element nodeCofinsSt : cofinsSt1) {
                cofinsSt.setvBC(nodeCofinsSt.getChildText("vBC"));
                cofinsSt.setpCOFINS(nodeCofinsSt.getChildText("pCOFINS"));
                cofinsSt.setqBCProd(nodeCofinsSt.getChildText("qBCProd"));
                cofinsSt.setvAliqProd(nodeCofinsSt.getChildText("vAliqProd"));
                cofinsSt.setvCOFINS(nodeCofinsSt.getChildText("vCOFINS"));

                if (envio.escolha_cofins.equals("")) {
                    verificarTipoImposto("COFINS", "COFINSST", nodeCofinsSt);
                }
            }

            // Unlike ICMS, PIS and COFINS, ISSQN may be absent without error: an empty list just
            // skips the loop. With several ISSQN elements each overwrites issQn, and the first
            // non-blank one sets escolha_iss.
            List<Element> issqns = nodes.getChildren("ISSQN");
            for (Element issqn : issqns) {
                issQn.setvBC(issqn.getChildText("vBC"));
                issQn.setvAliq(issqn.getChildText("vAliq"));
                issQn.setvISSQN(issqn.getChildText("vISSQN"));
                issQn.setcMunFG(issqn.getChildText("cMunFG"));
                issQn.setcListServ(issqn.getChildText("cListServ"));
                issQn.setcSitTrib(issqn.getChildText("cSitTrib"));
                // "ISS" is the key verificarTipoImposto matches for escolha_iss; passing "ISSQN"
                // there would change nothing.
                if (envio.escolha_iss.equals("")) {
                    verificarTipoImposto("ISS", "ISSQN", issqn);
                }
            }
        } catch (Exception e) {
            // Only e.getMessage() is kept, so the original type and stack trace are lost. An
            // exception with no message produces text ending in "null".
            throw new TelleviaException("Erro ao ler xml auxiliar: " + e.getMessage());
        }
    }

    /**
     * Marks a tax group as chosen for its tax when the group holds any text besides spaces and
     * line feeds. imposto selects which of envio's four fields is set, and an unrecognized imposto
     * changes nothing. It does not check for an existing choice, so callers guard with the
     * equals("") test first. Example: a PISNT element holding "\n  <CST>01</CST>\n" gives conteudo
     * "01" and sets escolha_pis to "PISNT". One holding only "\n  " gives "" and leaves the field
     * unchanged.
     */
    void verificarTipoImposto(String imposto, String escolha, Element node) {
        // Fetched anew on each call, with the same getInstance argument lerXmlAuxiliar uses for
        // its envio.
        ElementosXmlEnvio envio = (ElementosXmlEnvio) Objetos.getInstance(42);

        // get(0) throws IndexOutOfBoundsException for an element with no content at all, such as
        // <ICMS00/>. When called from lerXmlAuxiliar, that surfaces as a TelleviaException. The
        // first content's parent is node itself, so node1 is always node.
        Content txt = node.getContent().get(0);
        Element node1 = txt.getParentElement();
        // getValue joins the text of all descendants, so nested children count. Only "\n" and " "
        // are removed; a tab or "\r" survives and makes an otherwise blank group count as filled.
        String conteudo = node1.getValue().replace("\n", "").replace(" ", "");
        if (!conteudo.equals("")) {
            // Keys are matched exactly and are the literals lerXmlAuxiliar passes: "PIS", "ICMS",
            // "COFINS" and "ISS".
            if (imposto.equals("PIS")) {
                envio.escolha_pis = escolha;
            } else if (imposto.equals("ICMS")) {
                envio.escolha_icms = escolha;
            } else if (imposto.equals("COFINS")) {
                envio.escolha_cofins = escolha;
            } else if (imposto.equals("ISS")) {
                envio.escolha_iss = escolha;
            }
        }
    }

    /**
     * Copies the current holder values into ElementosXmlAuxiliar's elements, then saves
     * FRAMEWORKGNE. It does not read the file first, so whatever the holders hold, from
     * lerXmlAuxiliar or from callers, becomes the file content. Call lerXmlAuxiliar or escolherObj
     * first to start from the saved values. The escolha fields of ElementosXmlEnvio are not
     * written.
     */
    void registrarInfoXmlAuxiliar() throws TelleviaException {
        xmlAuxiliar.EmpPK.setText(configuracao.getEmpPK());
        xmlAuxiliar.EmpCK.setText(configuracao.getEmpCK());
        xmlAuxiliar.EmpCO.setText(configuracao.getEmpCO());
        xmlAuxiliar.Modelo.setText(configuracao.getModelo());
        xmlAuxiliar.TipoNF.setText(configuracao.getTipoNF());
        xmlAuxiliar.TipoAmbiente.setText(configuracao.getTipoAmbiente());
        xmlAuxiliar.EstadoCFe.setText(configuracao.getEstadoCFe());
        xmlAuxiliar.impressora.setText(configuracao.getImpressora());
        xmlAuxiliar.idToken.setText(configuracao.getIdToken());
        xmlAuxiliar.Token.setText(configuracao.getToken());
        xmlAuxiliar.CancInutilizaAutomatico.setText(configuracao.getCancInutiliza());
        xmlAuxiliar.SalvarDanfePDF.setText(configuracao.getSalvarPDF());
        xmlAuxiliar.SalvarXMLPDF.setText(configuracao.getSalvarXML());
        xmlAuxiliar.ImpressaoCompleta.setText(configuracao.getImpCompleta());
        // ELEMENTOS DO XML
        xmlAuxiliar.chaveAcesso.setText(nfce.getChaveAcesso());
        xmlAuxiliar.protocolo.setText(nfce.getProtocolo());
        xmlAuxiliar.urlQRCode.setText(nfce.getUrlQRCode());
        xmlAuxiliar.MsgLeiDoImposto.setText(nfce.getMsgLeiImposto());
        // Reads the msgPromocional field, while lerXmlAuxiliar wrote promotional values through
        // its own getInstance lookup.
        xmlAuxiliar.Imprimir.setText(msgPromocional.getImprimir());
        xmlAuxiliar.Titulo.setText(msgPromocional.getTitulo());

        xmlAuxiliar.cUF.setText(ide.getcUF());
        xmlAuxiliar.cNF.setText(ide.getcNF());
        xmlAuxiliar.nNF.setText(ide.getnNF());
        xmlAuxiliar.natOP.setText(ide.getNatOP());
        xmlAuxiliar.indPag.setText(ide.getIndPag());
        xmlAuxiliar.Mod.setText(ide.getMod());
        xmlAuxiliar.Serie.setText(ide.getSerie());
        xmlAuxiliar.tpNF.setText(ide.getTpNF());
        xmlAuxiliar.idDest.setText(ide.getIdDest());
        xmlAuxiliar.cMunFG.setText(ide.getcMunFG());
        xmlAuxiliar.tpImp.setText(ide.getTpImp());
        xmlAuxiliar.tpEmis.setText(ide.getTpEmis());
        xmlAuxiliar.finNfe.setText(ide.getFinNfe());
        xmlAuxiliar.indFinal.setText(ide.getIndFinal());
        xmlAuxiliar.indPres.setText(ide.getIndPres());
        xmlAuxiliar.verProc.setText(ide.getVerProc());

        //XML_FRAMEWORKGNE_EMIT
        xmlAuxiliar.CNPJ.setText(emit.getCNPJ());
        xmlAuxiliar.CPF.setText(emit.getCPF());
        xmlAuxiliar.xNome.setText(emit.getxNome());
        xmlAuxiliar.IE.setText(emit.getIE());
        xmlAuxiliar.CRT.setText(emit.getCRT());

        //XML_FRAMEWORKGNE_ENDEREMIT
        xmlAuxiliar.xLgr.setText(enderEmit.getxLgr());
        xmlAuxiliar.Nro.setText(enderEmit.getNro());
        xmlAuxiliar.xBairro.setText(enderEmit.getxBairro());
        xmlAuxiliar.cMun.setText(enderEmit.getcMun());
        xmlAuxiliar.xMun.setText(enderEmit.getxMun());
        xmlAuxiliar.UF.setText(enderEmit.getUF());
        xmlAuxiliar.CEP.setText(enderEmit.getCEP());

        //XML_FRAMEWORKGNE_PROD
        xmlAuxiliar.NCM.setText(prod.getNCM());
        xmlAuxiliar.CFOP.setText(prod.getCFOP());
        xmlAuxiliar.indTot.setText(prod.getIndTot());

        //XML_FRAMEWORKGNE_MED
        xmlAuxiliar.nLote.setText(med.getnLote());
        xmlAuxiliar.qLote.setText(med.getqLote());
        xmlAuxiliar.dFab.setText(med.getdFab());
        xmlAuxiliar.dVal.setText(med.getdVal());
        xmlAuxiliar.vPMC.setText(med.getvPMC());

        //XML_FRAMEWORKGNE_COMB
        xmlAuxiliar.cProdANP.setText(comb.getcProdANP());
        xmlAuxiliar.CODIF.setText(comb.getCODIF());
        xmlAuxiliar.qTemp.setText(comb.getqTemp());
        xmlAuxiliar.UFCons.setText(comb.getUFCons());

        //XML_FRAMEWORKGNE_CIDE
        xmlAuxiliar.qBCProd.setText(cide.getqBCProd());
        xmlAuxiliar.vAliqProd.setText(cide.vAliqProd);
        xmlAuxiliar.vCIDE.setText(cide.getvCIDE());

        //XML_FRAMEWORKGNE_ICMS00
        xmlAuxiliar.orig.setText(icms00.getorig());
        xmlAuxiliar.CST.setText(icms00.getCST());
        xmlAuxiliar.modBC.setText(icms00.getModBC());
        xmlAuxiliar.vBC.setText(icms00.getvBC());
        xmlAuxiliar.pICMS.setText(icms00.getpICMS());
        xmlAuxiliar.vICMS.setText(icms00.getvICMS());

        //XML_FRAMEWORKGNE_ICMS10
        xmlAuxiliar.orig10.setText(icms10.getorig());
        // Each ICMS group writes to its own suffixed elements, such as orig10 and CST10, so every
        // group is saved side by side, not only the one recorded in escolha_icms.
        xmlAuxiliar.CST10.setText(icms10.getCST());
        xmlAuxiliar.modBC10.setText(icms10.getModBC());
        xmlAuxiliar.vBC10.setText(icms10.getvBC());
        xmlAuxiliar.pICMS10.setText(icms10.getpICMS());
        xmlAuxiliar.vICMS10.setText(icms10.getvICMS());
        xmlAuxiliar.modBCST10.setText(icms10.getModBCST());
        xmlAuxiliar.pMVAST10.setText(icms10.getpMVAST());
        xmlAuxiliar.pRedBCST10.setText(icms10.getpRedBCST());
        xmlAuxiliar.vBCST10.setText(icms10.getvBCST());
        xmlAuxiliar.pICMSST10.setText(icms10.getpICMSST());
        xmlAuxiliar.vICMSST10.setText(icms10.getvICMSST());

        //XML_FRAMEWORKGNE_ICMS20
        xmlAuxiliar.orig20.setText(icms20.getorig());
        xmlAuxiliar.CST20.setText(icms20.getCST());
        xmlAuxiliar.modBC20.setText(icms20.getModBC());
        xmlAuxiliar.vBC20.setText(icms20.getvBC());
        xmlAuxiliar.pICMS20.setText(icms20.getpICMS());
        xmlAuxiliar.vICMS20.setText(icms20.getvICMS());
        xmlAuxiliar.pRedBC20.setText(icms20.getpRedBC20());

        //XML_FRAMEWORKGNE_ICMS30
        xmlAuxiliar.orig30.setText(icms30.getorig());
        xmlAuxiliar.CST30.setText(icms30.getCST());
        xmlAuxiliar.modBCST30.setText(icms30.getModBCST());
        xmlAuxiliar.pMVAST30.setText(icms30.getpMVAST());
        xmlAuxiliar.pRedBCST30.setText(icms30.getpRedBCST());
        xmlAuxiliar.vBCST30.setText(icms30.getvBCST());
        xmlAuxiliar.pICMSST30.setText(icms30.getpICMSST());
        xmlAuxiliar.vICMSST30.setText(icms30.getvICMSST());

        //XML_FRAMEWORKGNE_ICMS40
        xmlAuxiliar.orig40.setText(icms40.getorig());
        xmlAuxiliar.CST40.setText(icms40.getCST());
        xmlAuxiliar.vICMS40.setText(icms40.getvICMS());
        xmlAuxiliar.motDesICMS40.setText(icms40.getMotDesICMS());

        //XML_FRAMEWORKGNE_ICMS51
        xmlAuxiliar.orig51.setText(icms51.getorig());
        xmlAuxiliar.CST51.setText(icms51.getCST());
        xmlAuxiliar.modBC51.setText(icms51.getModBC());
        xmlAuxiliar.vBC51.setText(icms51.getvBC());
        xmlAuxiliar.pICMS51.setText(icms51.getpICMS());
        xmlAuxiliar.vICMS51.setText(icms51.getvICMS());
        xmlAuxiliar.pRedBC51.setText(icms51.getpRedBC());

        //XML_FRAMEWORKGNE_ICMS60
        xmlAuxiliar.orig60.setText(icms60.getorig());
        xmlAuxiliar.CST60.setText(icms60.getCST());
        xmlAuxiliar.vBCSTRet60.setText(icms60.getvBCSTRet());
        xmlAuxiliar.vICMSSTRet60.setText(icms60.getvICMSSTRet());

        //XML_FRAMEWORKGNE_ICMS70
        xmlAuxiliar.orig70.setText(icms70.getorig());
        xmlAuxiliar.CST70.setText(icms70.getCST());
        xmlAuxiliar.modBC70.setText(icms70.getModBC());
        xmlAuxiliar.vBC70.setText(icms70.getvBC());
        xmlAuxiliar.pICMS70.setText(icms70.getpICMS());
        xmlAuxiliar.vICMS70.setText(icms70.getvICMS());
        xmlAuxiliar.modBCST70.setText(icms70.getModBCST());
        xmlAuxiliar.pMVAST70.setText(icms70.getpMVAST());
        xmlAuxiliar.pRedBCST70.setText(icms70.getpRedBCST());
        xmlAuxiliar.vBCST70.setText(icms70.getvBCST());
        xmlAuxiliar.pICMSST70.setText(icms70.getpICMSST());
        xmlAuxiliar.vICMSST70.setText(icms70.getvICMSST());
        xmlAuxiliar.pRedBC70.setText(icms70.getpRedBC());

        //XML_FRAMEWORKGNE_ICMS90
        xmlAuxiliar.orig90.setText(icms90.getorig());
        xmlAuxiliar.CST90.setText(icms90.getCST());
        xmlAuxiliar.modBC90.setText(icms90.getModBC());
        xmlAuxiliar.vBC90.setText(icms90.getvBC());
        xmlAuxiliar.pICMS90.setText(icms90.getpICMS());
        xmlAuxiliar.vICMS90.setText(icms90.getvICMS());
        xmlAuxiliar.modBCST90.setText(icms90.getModBCST());
        xmlAuxiliar.pMVAST90.setText(icms90.getpMVAST());
        xmlAuxiliar.pRedBCST90.setText(icms90.getpRedBCST());
        xmlAuxiliar.vBCST90.setText(icms90.getvBCST());
        xmlAuxiliar.pICMSST90.setText(icms90.getpICMSST());
        xmlAuxiliar.vICMSST90.setText(icms90.getvICMSST());
        xmlAuxiliar.pRedBC90.setText(icms90.getpRedBC());

        //XML_FRAMEWORKGNE_ICMSPART
        xmlAuxiliar.origPART.setText(icmsPart.getorig());
        xmlAuxiliar.CSTPART.setText(icmsPart.getCST());
        xmlAuxiliar.modBCPART.setText(icmsPart.getModBC());
        xmlAuxiliar.vBCPART.setText(icmsPart.getvBC());
        xmlAuxiliar.pICMSPART.setText(icmsPart.getpICMS());
        xmlAuxiliar.vICMSPART.setText(icmsPart.getvICMS());
        xmlAuxiliar.modBCSTPART.setText(icmsPart.getModBCST());
        xmlAuxiliar.pMVASTPART.setText(icmsPart.getpMVAST());
        xmlAuxiliar.pRedBCSTPART.setText(icmsPart.getpRedBCST());
        xmlAuxiliar.vBCSTPART.setText(icmsPart.getvBCST());
        xmlAuxiliar.pICMSSTPART.setText(icmsPart.getpICMSST());
        xmlAuxiliar.vICMSSTPART.setText(icmsPart.getvICMSST());
        xmlAuxiliar.pRedBCPART.setText(icmsPart.getpRedBC());
        xmlAuxiliar.pBCOpPART.setText(icmsPart.getpBCOp());
        xmlAuxiliar.UFSTPART.setText(icmsPart.getUFST());

        //XML_FRAMEWORKGNE_ICMSST
        xmlAuxiliar.origST.setText(icmsSt.getorig());
        xmlAuxiliar.CSTST.setText(icmsSt.getCST());
        xmlAuxiliar.vBCSTRetST.setText(icmsSt.getvBCSTRet());
        xmlAuxiliar.vICMSSTRetST.setText(icmsSt.getvICMSSTRet());
        xmlAuxiliar.vBCSTDestST.setText(icmsSt.getvBCSTDest());
        xmlAuxiliar.vICMSSTDestST.setText(icmsSt.getvICMSSTDest());

        //XML_FRAMEWORKGNE_ICMSSN101
        xmlAuxiliar.origSN101.setText(icmsSn101.getorig());
        xmlAuxiliar.CSOSNSN101.setText(icmsSn101.getCSOSN());
        xmlAuxiliar.pCredSNSN101.setText(icmsSn101.getpCredSN());
        xmlAuxiliar.vCredICMSSNSN101.setText(icmsSn101.getvCredICMSSN());

        //XML_FRAMEWORKGNE_ICMSSN102
        xmlAuxiliar.origSN102.setText(icmsSn102.getorig());
        xmlAuxiliar.CSOSN102.setText(icmsSn102.getCSOSN());

        //XML_FRAMEWORKGNE_ICMSSN201
        xmlAuxiliar.origSN201.setText(icmsSn201.getorig());
        xmlAuxiliar.CSOSNSN201.setText(icmsSn201.getCSOSN());
        xmlAuxiliar.modBCSTSN201.setText(icmsSn201.getModBCST());
        xmlAuxiliar.pMVASTSN201.setText(icmsSn201.getpMVAST());
        xmlAuxiliar.pRedBCSTSN201.setText(icmsSn201.getpRedBCST());
        xmlAuxiliar.vBCSTSN201.setText(icmsSn201.getvBCST());
        xmlAuxiliar.pICMSSTSN201.setText(icmsSn201.getpICMSST());
        xmlAuxiliar.vICMSSTSN201.setText(icmsSn201.getvICMSST());
        xmlAuxiliar.pCredSNSN201.setText(icmsSn201.getpCredSN());
        xmlAuxiliar.vCredICMSSNSN201.setText(icmsSn201.getvCredICMSSN());

        //XML_FRAMEWORKGNE_ICMSSN202
        xmlAuxiliar.CSOSNSN202.setText(icmsSn202.getCSOSN());
        xmlAuxiliar.modBCSTSN202.setText(icmsSn202.getModBCST());
        xmlAuxiliar.pMVASTSN202.setText(icmsSn202.getpMVAST());
        xmlAuxiliar.pRedBCSTSN202.setText(icmsSn202.getpRedBCST());
        xmlAuxiliar.pICMSSTSN202.setText(icmsSn202.getpICMSST());
        xmlAuxiliar.vICMSSTSN202.setText(icmsSn202.getvICMSST());
        xmlAuxiliar.orig202.setText(icmsSn202.getorig());
        xmlAuxiliar.vBCSTSN202.setText(icmsSn202.getvBCST());

        //XML_FRAMEWORKGNE_ICMSSN500
        xmlAuxiliar.origSN500.setText(icmsSn500.getorig());
        xmlAuxiliar.CSOSNSN500.setText(icmsSn500.getCSOSN());
        xmlAuxiliar.vBCSTRetSN500.setText(icmsSn500.getvBCSTRet());
        xmlAuxiliar.vICMSSTRetSN500.setText(icmsSn500.getvICMSSTRet());

        //XML_FRAMEWORKGNE_ICMSSN900
        xmlAuxiliar.origSN900.setText(icmsSn900.getorig());
        // Statement order inside a group does not matter here: each line writes a distinct element
        // of xmlAuxiliar.
        xmlAuxiliar.CSOSNSN900.setText(icmsSn900.getCSOSN());
        xmlAuxiliar.modBCSN900.setText(icmsSn900.getModBC());
        xmlAuxiliar.pMVASTSN900.setText(icmsSn900.getpMVAST());
        xmlAuxiliar.modBCSTSN900.setText(icmsSn900.getModBCST());
        xmlAuxiliar.pICMSSTSN900.setText(icmsSn900.getpICMSST());
        xmlAuxiliar.vICMSSTSN900.setText(icmsSn900.getvICMSST());
        xmlAuxiliar.pCredSNSN900.setText(icmsSn900.getpCredSN());
        xmlAuxiliar.vCredICMSSNSN900.setText(icmsSn900.getvCredICMSSN());
        xmlAuxiliar.vBCSN900.setText(icmsSn900.getvBC());
        xmlAuxiliar.pRedBCSN900.setText(icmsSn900.getpRedBC());
        xmlAuxiliar.pICMSSN900.setText(icmsSn900.getpICMS());
        xmlAuxiliar.vICMSSN900.setText(icmsSn900.getvICMS());
        xmlAuxiliar.vBCSTSN900.setText(icmsSn900.getvBCST());
        xmlAuxiliar.pRedBCSTSN900.setText(icmsSn900.getpRedBCST());

        //XML_FRAMEWORKGNE_PISALIQ
        PisAliqAuxiliar pisAliq = (PisAliqAuxiliar) Objetos.getInstance(20);
        // pisAliq is a local fetched with the same getInstance argument as the field of that name,
        // and it shadows the field for the rest of the method; pisQtde below does the same.
        xmlAuxiliar.CSTALIQ.setText(pisAliq.getCST());
        xmlAuxiliar.vBCALIQ.setText(pisAliq.getvBC());
        xmlAuxiliar.pPISALIQ.setText(pisAliq.getpPIS());
        xmlAuxiliar.vPISALIQ.setText(pisAliq.getvPIS());

        //XML_FRAMEWORKGNE_PISQTDE
        PisQtdeAuxiliar pisQtde = (PisQtdeAuxiliar) Objetos.getInstance(19);
        xmlAuxiliar.CSTQTDE.setText(pisQtde.getCST());
        xmlAuxiliar.vPISQTDE.setText(pisQtde.getvPIS());
        xmlAuxiliar.qBCProdQTDE.setText(pisQtde.getqBCProd());
        xmlAuxiliar.vAliqProdQTDE.setText(pisQtde.getvAliqProd());

        //XML_FRAMEWORKGNE_PISNT
        xmlAuxiliar.CSTSNT.setText(pisNt.getCST());

        //XML_FRAMEWORKGNE_PISOUTR
        xmlAuxiliar.CSTPISOUTR.setText(pisOutr.getCST());
        xmlAuxiliar.vBCPISOUTR.setText(pisOutr.getvBC());
        xmlAuxiliar.pPISPISOUTR.setText(pisOutr.getpPIS());
        xmlAuxiliar.vPISPISOUTR.setText(pisOutr.getvPIS());
        xmlAuxiliar.qBCProdPISOUTR.setText(pisOutr.getqBCProd());
        xmlAuxiliar.vAliqProdPISOUTR.setText(pisOutr.getvAliqProd());

        //XML_FRAMEWORKGNE_PISST
        xmlAuxiliar.vBCPISST.setText(pisSt.getvBC());
        xmlAuxiliar.pPISPISST.setText(pisSt.getpPIS());
        xmlAuxiliar.vPISPISST.setText(pisSt.getvPIS());
        xmlAuxiliar.qBCProdPISST.setText(pisSt.getqBCProd());
        xmlAuxiliar.vAliqProdPISST.setText(pisSt.getvAliqProd());

        //XML_FRAMEWORKGNE_COFINSALIQ
        xmlAuxiliar.CSTCOFINSALIQ.setText(cofinsAliq.getCST());
        // COFINS elements carry a COFINS prefix or suffix so they stay distinct from the PIS
        // elements holding the same kind of value, such as CST and vBC.
        xmlAuxiliar.vBCCOFINSALIQ.setText(cofinsAliq.getvBC());
        xmlAuxiliar.pCOFINSCOFINSALIQ.setText(cofinsAliq.getpCOFINS());
        xmlAuxiliar.vCOFINSCOFINSALIQ.setText(cofinsAliq.getvCOFINS());

        //XML_FRAMEWORKGNE_COFINSQTDE
        xmlAuxiliar.CSTCOFINSQTDE.setText(cofinsQtde.getCST());
        xmlAuxiliar.vCOFINSCOFINSQTDE.setText(cofinsQtde.getvCOFINS());
        xmlAuxiliar.qBCProdCOFINSQTDE.setText(cofinsQtde.getqBCProd());
        xmlAuxiliar.vAliqProdCOFINSQTDE.setText(cofinsQtde.getvAliqProd());

        //XML_FRAMEWORKGNE_COFINSNT
        xmlAuxiliar.CSTCOFINSNT.setText(cofinsNt.getCST());

        //XML_FRAMEWORKGNE_COFINSOUTR
        xmlAuxiliar.CSTCOFINSOUTR.setText(cofinsOutr.getCST());
        xmlAuxiliar.vBCCOFINSOUTR.setText(cofinsOutr.getvBC());
        xmlAuxiliar.pCOFINSCOFINSOUTR.setText(cofinsOutr.getpCOFINS());
        xmlAuxiliar.vAliqProdCOFINSOUTR.setText(cofinsOutr.getvAliqProd());
        xmlAuxiliar.vCOFINSCOFINSOUTR.setText(cofinsOutr.getvCOFINS());
        xmlAuxiliar.qBCProdCOFINSOUTR.setText(cofinsOutr.getqBCProd());

        //XML_FRAMEWORKGNE_COFINSST
        xmlAuxiliar.vBCCOFINSST.setText(cofinsSt.getvBC());
        xmlAuxiliar.pCOFINSCOFINSST.setText(cofinsSt.getpCOFINS());
        xmlAuxiliar.vAliqProdCOFINSST.setText(cofinsSt.getvAliqProd());
        xmlAuxiliar.vCOFINSCOFINSST.setText(cofinsSt.getvCOFINS());
        xmlAuxiliar.qBCProdCOFINSST.setText(cofinsSt.getqBCProd());

        //XML_FRAMEWORKGNE_ISSQN
        xmlAuxiliar.vBCSQN.setText(issQn.getvBC());
        // ISSQN values go to elements ending in SQN; cMunFG here is the issQn value, separate from
        // the IDE cMunFG written above.
        xmlAuxiliar.vAliqSQN.setText(issQn.getvAliq());
        xmlAuxiliar.vISSQNSQN.setText(issQn.getvISSQN());
        xmlAuxiliar.cMunFgSQN.setText(issQn.getcMunFG());
        xmlAuxiliar.cListServSQN.setText(issQn.getcListServ());
        xmlAuxiliar.cSitTribSQN.setText(issQn.getcSitTrib());
        // vinculaxml runs only after every element has its text, just before the save;
        // GerarXmlAuxiliar instead calls it before setting its defaults.
        try {
            xmlAuxiliar.vinculaxml();
            Utils.gravarArquivoXml(xmlAuxiliar.FRAMEWORKGNE, "GNE_Framework.xml");
        } catch (Exception e) {
            // Fallback for any exception from vinculaxml or the first save. JDOM's clone returns a
            // copy with no parent, so detach leaves it as is, and that copy is saved under the
            // same name. An exception from this second save is not caught and leaves the method.
            Element element = xmlAuxiliar.FRAMEWORKGNE.clone();
            element.detach();
            Utils.gravarArquivoXml(element, "GNE_Framework.xml");
        }
    }
}
