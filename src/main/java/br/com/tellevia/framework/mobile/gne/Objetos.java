/*
 * Keeps one lazily created instance per auxiliary class in static fields and returns it by integer
 * code, so every part of the program that asks for the same code works on the same object and sees
 * the values others stored in it. getInstance checks the field for the code, creates the object on
 * first use, records it in obj and returns obj. Codes 1 to 38 give the invoice data holders and 39
 * to 44 the XML element builders; renovarGsDanfe swaps in a new instance for code 42.
 */
package br.com.tellevia.framework.mobile.gne;

class Objetos {
    /**
     * The fields o_00 to o_st hold the data objects for codes 1 to 38; each starts null and is set
     * by getInstance on the first request for its code.
     */
    static Icms00Auxiliar o_00;
    static Icms10Auxiliar o_10;
    static IcmsSn101Auxiliar o_101;
    static IcmsSn102Auxiliar o_102;
    static Icms20Auxiliar o_20;
    static IcmsSn201Auxiliar o_201;
    static IcmsSn202Auxiliar o_202;
    static Icms30Auxiliar o_30;
    static Icsm40Auxiliar o_40;
    static IcmsSn500Auxiliar o_500;
    static Icms51Auxiliar o_51;
    static Icms60Auxiliar o_60;
    static Icms70Auxiliar o_70;
    static Icms90Auxiliar o_90;
    static IcmsSn900Auxiliar o_900;
    static PisAliqAuxiliar o_aliq;
    static ConfiguracaoAuxiliar o_c;
    static CofinsAliqAuxiliar o_caliq;
    static CideAuxiliar o_cide;
    static CofinsNtAuxiliar o_cnt;
    static CombAuxiliar o_comb;
    static CofinsOutrAuxiliar o_coutr;
    static CofinsQtdeAuxiliar o_cqtde;
    static CofinsStAuxiliar o_cst;
    static EmitAuxiliar o_em;
    static EnderEmitAuxiliar o_endem;
    static IdeAuxiliar o_i;
    static MsgPromocional o_m;
    static MedAuxiliar o_med;
    static NfceAuxiliar o_n;
    static PisNtAuxiliar o_nt;
    static PisOutrAuxiliar o_outr;
    static ProdAuxiliar o_p;
    static IcmsPartAuxiliar o_part;
    static IssQnAuxiliar o_qn;
    static PisQtdeAuxiliar o_qtde;
    static IcmsStAuxiliar o_sst;
    static PisStAuxiliar o_st;
    /**
     * gs to gs_consul hold the XML builders for codes 39 to 44; of these, gs_danfe is also
     * replaced by renovarGsDanfe.
     */
    static ElementosXmlAuxiliar gs;
    static ElementosXmlCancelamento gs_canc;
    static ElementosXMLContingencia gs_cont;
    static ElementosXMlInutilizacao gs_inut;
    static ElementosXmlEnvio gs_danfe;
    static ElementosXMLConsulta gs_consul;
    /**
     * Last object returned by getInstance or set by renovarGsDanfe. It is shared by all codes, so
     * a code with no case returns whatever the previous call left here, or null if nothing has
     * been requested yet.
     */
    static Object obj;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private Objetos() {
    }

    /**
     * Callers cast the result to the class for the code they pass, as OperacoesXMLInutilizacao
     * does with code 41; a code that maps to another class makes that cast throw
     * ClassCastException. Example: the first getInstance(2) creates an NfceAuxiliar and stores it
     * in o_n and obj; a later getInstance(2) skips creation and returns that same object, so tags
     * stored through inserirTag are still there.
     */
    public static Object getInstance(int codigo) {
        // There is no default branch: codes outside 1 to 44, such as 0 or 45, match no case and
        // leave obj unchanged.
        switch (codigo) {
            //NOTA FISCAL
            case 1:
                // Each case follows the same pattern: create only while the field is still null,
                // then point obj at the field in both branches so the return below yields the
                // instance for this code.
                if (o_c == null) {
                    o_c = new ConfiguracaoAuxiliar();
                    obj = o_c;
                } else
                    obj = o_c;
                break;
            // Code 2 is the object whose tags are read and written through
            // NfceAuxiliar.pesquisarTag and inserirTag.
            case 2:
                if (o_n == null) {
                    o_n = new NfceAuxiliar();
                    obj = o_n;
                } else
                    obj = o_n;
                break;
            case 3:
                if (o_m == null) {
                    o_m = new MsgPromocional();
                    obj = o_m;
                } else
                    obj = o_m;
                break;
            case 4:
                if (o_i == null) {
                    o_i = new IdeAuxiliar();
                    obj = o_i;
                } else
                    obj = o_i;
                break;
            case 5:
                if (o_em == null) {
                    o_em = new EmitAuxiliar();
                    obj = o_em;
                } else
                    obj = o_em;
                break;
            case 6:
                if (o_endem == null) {
                    o_endem = new EnderEmitAuxiliar();
                    obj = o_endem;
                } else
                    obj = o_endem;
                break;
            case 7:
                if (o_p == null) {
                    o_p = new ProdAuxiliar();
                    obj = o_p;
                } else
                    obj = o_p;
                break;
            case 8:
                if (o_med == null) {
                    o_med = new MedAuxiliar();
                    obj = o_med;
                } else
                    obj = o_med;
                break;
            case 9:
                if (o_comb == null) {
                    o_comb = new CombAuxiliar();
                    obj = o_comb;
                } else
                    obj = o_comb;
                break;
            case 10:
                if (o_cide == null) {
                    o_cide = new CideAuxiliar();
                    obj = o_cide;
                } else
                    obj = o_cide;
                break;

            case 11:
                if (o_qn == null) {
                    o_qn = new IssQnAuxiliar();
                    obj = o_qn;
                } else
                    obj = o_qn;
                break;
            // Codes 12 to 16 map to the Cofins classes in the order CofinsSt, CofinsOutr,
            // CofinsNt, CofinsQtde, CofinsAliq.
            case 12:
                if (o_cst == null) {
                    o_cst = new CofinsStAuxiliar();
                    obj = o_cst;
                } else
                    obj = o_cst;
                break;
            case 13:
                if (o_coutr == null) {
                    o_coutr = new CofinsOutrAuxiliar();
                    obj = o_coutr;
                } else
                    obj = o_coutr;
                break;
            case 14:
                if (o_cnt == null) {
                    o_cnt = new CofinsNtAuxiliar();
                    obj = o_cnt;
                } else
                    obj = o_cnt;
                break;
            case 15:
                if (o_cqtde == null) {
                    o_cqtde = new CofinsQtdeAuxiliar();
                    obj = o_cqtde;
                } else
                    obj = o_cqtde;
                break;
            case 16:
                if (o_caliq == null) {
                    o_caliq = new CofinsAliqAuxiliar();
                    obj = o_caliq;
                } else
                    obj = o_caliq;
                break;

            // Codes 17 to 21 map to the Pis classes in the order PisSt, PisNt, PisQtde, PisAliq,
            // PisOutr. This order differs from codes 12 to 16, so a Pis code cannot be found by
            // adding 5 to the Cofins code: 13 gives CofinsOutrAuxiliar, but 18 gives
            // PisNtAuxiliar.
            case 17:
                if (o_st == null) {
                    o_st = new PisStAuxiliar();
                    obj = o_st;
                } else
                    obj = o_st;
                break;
            case 18:
                if (o_nt == null) {
                    o_nt = new PisNtAuxiliar();
                    obj = o_nt;
                } else
                    obj = o_nt;
                break;
            case 19:
                if (o_qtde == null) {
                    o_qtde = new PisQtdeAuxiliar();
                    obj = o_qtde;
                } else
                    obj = o_qtde;
                break;
            case 20:
                if (o_aliq == null) {
                    o_aliq = new PisAliqAuxiliar();
                    obj = o_aliq;
                } else
                    obj = o_aliq;
                break;
            case 21:
                if (o_outr == null) {
                    o_outr = new PisOutrAuxiliar();
                    obj = o_outr;
                } else
                    obj = o_outr;
                break;

            // Codes 22 to 38 run through the Icms classes with the suffix falling as the code
            // rises: 22 gives IcmsSn900Auxiliar, 27 IcmsSn101Auxiliar, 30 Icms90Auxiliar and 38
            // Icms00Auxiliar.
            case 22:
                if (o_900 == null) {
                    o_900 = new IcmsSn900Auxiliar();
                    obj = o_900;
                } else
                    obj = o_900;
                break;
            case 23:
                if (o_500 == null) {
                    o_500 = new IcmsSn500Auxiliar();
                    obj = o_500;
                } else
                    obj = o_500;
                break;
            case 24:
                if (o_202 == null) {
                    o_202 = new IcmsSn202Auxiliar();
                    obj = o_202;
                } else
                    obj = o_202;
                break;
            case 25:
                if (o_201 == null) {
                    o_201 = new IcmsSn201Auxiliar();
                    obj = o_201;
                } else
                    obj = o_201;
                break;
            case 26:
                if (o_102 == null) {
                    o_102 = new IcmsSn102Auxiliar();
                    obj = o_102;
                } else
                    obj = o_102;
                break;
            case 27:
                if (o_101 == null) {
                    o_101 = new IcmsSn101Auxiliar();
                    obj = o_101;
                } else
                    obj = o_101;
                break;
            // Codes 28 and 29 sit between the Sn group and the numbered Icms group and give
            // IcmsStAuxiliar and IcmsPartAuxiliar.
            case 28:
                if (o_sst == null) {
                    o_sst = new IcmsStAuxiliar();
                    obj = o_sst;
                } else
                    obj = o_sst;
                break;
            case 29:
                if (o_part == null) {
                    o_part = new IcmsPartAuxiliar();
                    obj = o_part;
                } else
                    obj = o_part;
                break;
            case 30:
                if (o_90 == null) {
                    o_90 = new Icms90Auxiliar();
                    obj = o_90;
                } else
                    obj = o_90;
                break;
            case 31:
                if (o_70 == null) {
                    o_70 = new Icms70Auxiliar();
                    obj = o_70;
                } else
                    obj = o_70;
                break;
            case 32:
                if (o_60 == null) {
                    o_60 = new Icms60Auxiliar();
                    obj = o_60;
                } else
                    obj = o_60;
                break;
            case 33:
                if (o_51 == null) {
                    o_51 = new Icms51Auxiliar();
                    obj = o_51;
                } else
                    obj = o_51;
                break;
            // Code 34 returns an Icsm40Auxiliar, kept in o_40.
            case 34:
                if (o_40 == null) {
                    o_40 = new Icsm40Auxiliar();
                    obj = o_40;
                } else
                    obj = o_40;
                break;
            case 35:
                if (o_30 == null) {
                    o_30 = new Icms30Auxiliar();
                    obj = o_30;
                } else
                    obj = o_30;
                break;
            case 36:
                if (o_20 == null) {
                    o_20 = new Icms20Auxiliar();
                    obj = o_20;
                } else
                    obj = o_20;
                break;
            case 37:
                if (o_10 == null) {
                    o_10 = new Icms10Auxiliar();
                    obj = o_10;
                } else
                    obj = o_10;
                break;
            case 38:
                if (o_00 == null) {
                    o_00 = new Icms00Auxiliar();
                    obj = o_00;
                } else
                    obj = o_00;
                break;

            //XML
            case 39:
                // Codes 39 to 44 give the XML builders: 39 ElementosXmlAuxiliar, 40
                // ElementosXmlCancelamento, 41 ElementosXMlInutilizacao, 42 ElementosXmlEnvio, 43
                // ElementosXMLContingencia, 44 ElementosXMLConsulta. Anything written into a
                // builder stays there for the next caller, since the same object is returned.
                if (gs == null) {
                    gs = new ElementosXmlAuxiliar();
                    obj = gs;
                } else
                    obj = gs;
                break;
            case 40:
                if (gs_canc == null) {
                    gs_canc = new ElementosXmlCancelamento();
                    obj = gs_canc;
                } else
                    obj = gs_canc;
                break;
            case 41:
                if (gs_inut == null) {
                    gs_inut = new ElementosXMlInutilizacao();
                    obj = gs_inut;
                } else
                    obj = gs_inut;
                break;
            // Code 42 is the one instance here that renovarGsDanfe replaces; after that call this
            // branch returns the new object.
            case 42:
                if (gs_danfe == null) {
                    gs_danfe = new ElementosXmlEnvio();
                    obj = gs_danfe;
                } else
                    obj = gs_danfe;
                break;
            case 43:
                if (gs_cont == null) {
                    gs_cont = new ElementosXMLContingencia();
                    obj = gs_cont;
                } else
                    obj = gs_cont;
                break;
            case 44:
                if(gs_consul == null) {
                    gs_consul = new ElementosXMLConsulta();
                    obj = gs_consul;
                } else
                    obj = gs_consul;
                break;
        }
        // Returns the instance chosen above, or the earlier obj if no case matched.
        return obj;
    }

    /**
     * Discards the current code-42 builder and creates a new ElementosXmlEnvio, so the next
     * getInstance(42) returns the new one. It also sets obj, so a code with no case passed right
     * after returns this builder. Objects that already hold a reference to the old builder keep
     * using the old one.
     */
    public static void renovarGsDanfe() {
        gs_danfe = new ElementosXmlEnvio();
        obj = gs_danfe;
    }
}
