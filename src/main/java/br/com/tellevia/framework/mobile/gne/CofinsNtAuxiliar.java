/*
 * Holds only the CST value of a COFINSNT group. pesquisarTag and inserirTag both accept just the
 * name CST and throw TelleviaException for any other.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class CofinsNtAuxiliar extends Tags{
    
    //Variaveis
    String CST;

    public String getCST() {
        return CST;
    }

    public void setCST(String CST) {
        this.CST = CST;
    }
    
    @Override
    public char[] pesquisarTag(String nomeTag) throws TelleviaException {
        String conteudo = "";
        if (nomeTag.equals("CST"))
            conteudo = getCST();
        else
            throw new TelleviaException("Tag não encontrada em <COFINSNT>");
        // An unset CST is null, so this throws NullPointerException.
        return conteudo.toCharArray();
    }
    
    @Override
    public void inserirTag(String nomeTag, String conteudo) throws TelleviaException {
        if (nomeTag.equals("CST"))
            setCST(conteudo);
        else
            throw new TelleviaException("Tag não encontrada em <COFINSNT>");
    }
}
