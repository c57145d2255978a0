/*
 * Holds the three CIDE values of an item as strings. inserirTag stores a value under its exact,
 * case-sensitive tag name, and pesquisarTag returns it as a char array; any other name throws
 * TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

//====
//    CIDE
//====
class CideAuxiliar extends Tags {

    /**
     * Each value is null until inserirTag sets it.
     */
    String qBCProd;
    String vAliqProd;
    String vCIDE;

    //GetterSetter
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

    public String getvCIDE() {
        return vCIDE;
    }

    public void setvCIDE(String vCIDE) {
        this.vCIDE = vCIDE;
    }
    
    //Métodos
    @Override
    public char[] pesquisarTag(String nomeTag) throws TelleviaException {
        String conteudo = "";
        if (nomeTag.equals("qBCProd"))
            conteudo = getqBCProd();
        else if (nomeTag.equals("vAliqProd"))
            conteudo = getvAliqProd();
        else if (nomeTag.equals("vCIDE"))
            conteudo = getvCIDE();
        else
            throw new TelleviaException("Tag não encontrada em <CIDE>");
        // A tag never set is null here, so toCharArray throws NullPointerException instead of
        // TelleviaException.
        return conteudo.toCharArray();
    }
    
    @Override
    public void inserirTag(String nomeTag, String conteudo) throws TelleviaException {
        // Writing a tag again overwrites the previous value, and a null conteudo is stored as is.
        if (nomeTag.equals("qBCProd"))
            setqBCProd(conteudo);
        else if (nomeTag.equals("vAliqProd"))
            setvAliqProd(conteudo);
        else if (nomeTag.equals("vCIDE"))
            setvCIDE(conteudo);
        else
            throw new TelleviaException("Tag não encontrada em <CIDE>");
    }
}
