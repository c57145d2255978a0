/*
 * Holds the four COFINSALIQ values as strings. inserirTag stores CST, vBC, pCOFINS or vCOFINS by
 * exact, case-sensitive name, and pesquisarTag returns the stored value as chars; any other name
 * throws TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class CofinsAliqAuxiliar extends Tags {
    
            
    /**
     * Null until set; the getters and setters are plain accessors.
     */
    String CST;
    String vBC;
    String pCOFINS;
    String vCOFINS;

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

    public String getvCOFINS() {
        return vCOFINS;
    }

    public void setvCOFINS(String vCOFINS) {
        this.vCOFINS = vCOFINS;
    }
    
    
    //Métodos
    @Override
    public char[] pesquisarTag(String nomeTag) throws TelleviaException {
        // The empty start value is never returned, since each branch either assigns or throws.
        String conteudo = "";
        if (nomeTag.equals("CST"))
            conteudo = getCST();
        else if (nomeTag.equals("vBC"))
            conteudo = getvBC();
        else if (nomeTag.equals("pCOFINS"))
            conteudo = getpCOFINS();
        else if (nomeTag.equals("vCOFINS"))
            conteudo = getvCOFINS();
        else
            throw new TelleviaException("Tag não encontrada em <COFINSALIQ>");
        // An unset tag is null, so toCharArray throws NullPointerException rather than
        // TelleviaException.
        return conteudo.toCharArray();
    }
    
    @Override
    public void inserirTag(String nomeTag, String conteudo) throws TelleviaException {
        // Unlike CofinsOutrAuxiliar, this class does not accept qBCProd or vAliqProd; both throw.
        if (nomeTag.equals("CST"))
            setCST(conteudo);
        else if (nomeTag.equals("vBC"))
            setvBC(conteudo);
        else if (nomeTag.equals("pCOFINS"))
            setpCOFINS(conteudo);
        else if (nomeTag.equals("vCOFINS"))
            setvCOFINS(conteudo);
        else
            throw new TelleviaException("Tag não encontrada em <COFINSALIQ>");
    }
    
}
