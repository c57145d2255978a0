/*
 * Holds the six COFINSOUTR values as strings, the four of CofinsAliqAuxiliar plus qBCProd and
 * vAliqProd. inserirTag stores a value by exact, case-sensitive tag name, and pesquisarTag returns
 * it as chars; any other name throws TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class CofinsOutrAuxiliar extends Tags{
    
    //Variaveis
    String CST;
    /**
     * vBC and pCOFINS sit beside qBCProd and vAliqProd, and the class checks no combination, so
     * any subset may be set.
     */
    String vBC;
    String pCOFINS;
    String qBCProd;
    String vAliqProd; 
    String vCOFINS;

    //GetterSetter
    public String getCST() {
        return CST;
    }

    public void setCST(String CST) {
        this.CST = CST;
    }

    public String getvBC() {
        return vBC;
    }

    public void setvBC(String vBC) {
        this.vBC = vBC;
    }

    public String getpCOFINS() {
        return pCOFINS;
    }

    public void setpCOFINS(String pCOFINS) {
        this.pCOFINS = pCOFINS;
    }

    public String getqBCProd() {
        return qBCProd;
    }

    public void setqBCProd(String qBCProd) {
        this.qBCProd = qBCProd;
    }

    public String getvAliqProd() {
        return vAliqProd;
    }

    public void setvAliqProd(String vAliqProd) {
        this.vAliqProd = vAliqProd;
    }

    public String getvCOFINS() {
        return vCOFINS;
    }

    public void setvCOFINS(String vCOFINS) {
        this.vCOFINS = vCOFINS;
    }
    
    //Métodos
     @Override
     public char[] pesquisarTag(String nomeTag) throws TelleviaException {
        // The empty start value is never returned, because each known name assigns a field and any
        // other name throws.
        String conteudo = "";
        if (nomeTag.equals("CST"))
            conteudo = getCST();
        else if (nomeTag.equals("vBC"))
            conteudo = getvBC();
        else if (nomeTag.equals("pCOFINS"))
            conteudo = getpCOFINS();
        else if (nomeTag.equals("vCOFINS"))
            conteudo = getvCOFINS();
        else if (nomeTag.equals("qBCProd"))
            conteudo = getqBCProd();
        else if (nomeTag.equals("vAliqProd"))
            conteudo = getvAliqProd();
        else
            throw new TelleviaException("Tag não encontrada em <COFINSOUTR>");
        // A field never set is null, so toCharArray throws NullPointerException for it rather than
        // TelleviaException.
        return conteudo.toCharArray();
    }
    
    @Override
    public void inserirTag(String nomeTag, String conteudo) throws TelleviaException {
        // Names are matched with equals, so the case must match exactly, e.g. "vbc" throws.
        // Setting a name twice keeps the last value.
        if (nomeTag.equals("CST"))
            setCST(conteudo);
        else if (nomeTag.equals("vBC"))
            setvBC(conteudo);
        else if (nomeTag.equals("pCOFINS"))
            setpCOFINS(conteudo);
        else if (nomeTag.equals("vCOFINS"))
            setvCOFINS(conteudo);
        else if (nomeTag.equals("qBCProd"))
            setqBCProd(conteudo);
        else if (nomeTag.equals("vAliqProd"))
            setvAliqProd(conteudo);
        else
            throw new TelleviaException("Tag não encontrada em <COFINSOUTR>");
    }
}
