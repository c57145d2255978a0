/*
 * Holds the six fields of an ICMS00 tax group as strings and exposes them by tag name through
 * Tags. inserirTag and pesquisarTag route the same six names to the same fields, so a value stored
 * under "vBC" is read back under "vBC". The getters and setters give the same access directly.
 * Values stay as the text given, and no amounts are computed here.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class Icms00Auxiliar
extends Tags
{

    /**
     * Every field is null until it is set.
     */
    String orig;
    String CST;
    String modBC;
    String vBC;
    String pICMS;
    String vICMS;

    Icms00Auxiliar()
    {
    }

    public String getorig()
    {
        return orig;
    }

    public void setorig(String orig)
    {
        this.orig = orig;
    }

    public String getCST()
    {
        return CST;
    }

    public void setCST(String cST)
    {
        CST = cST;
    }

    /**
     * The getter and setter are named with "ModBC", while the tag name is "modBC". Both lookup
     * methods map between the two.
     */
    public String getModBC()
    {
        return modBC;
    }

    public void setModBC(String modBC)
    {
        this.modBC = modBC;
    }

    public String getvBC()
    {
        return vBC;
    }

    public void setvBC(String vBC)
    {
        this.vBC = vBC;
    }

    public String getpICMS()
    {
        return pICMS;
    }

    public void setpICMS(String pICMS)
    {
        this.pICMS = pICMS;
    }

    public String getvICMS()
    {
        return vICMS;
    }

    public void setvICMS(String vICMS)
    {
        this.vICMS = vICMS;
    }

    /**
     * Finds the field by exact, case-sensitive name. Unknown names throw TelleviaException. A
     * field never set is null, so toCharArray throws NullPointerException.
     */
    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        String retorno;
        if(tag.equals("orig"))
            retorno = getorig();
        else
        if(tag.equals("CST"))
            retorno = getCST();
        else
        if(tag.equals("modBC"))
            retorno = getModBC();
        else
        if(tag.equals("vBC"))
            retorno = getvBC();
        else
        if(tag.equals("pICMS"))
            retorno = getpICMS();
        else
        if(tag.equals("vICMS"))
            retorno = getvICMS();
        else
            throw new TelleviaException("Tag não encontrada em <ICMS00>");
        // toCharArray gives a fresh copy, so edits to the returned array do not change the field.
        return retorno.toCharArray();
    }

    /**
     * Stores valor unchanged. Any tag outside the six names throws TelleviaException.
     */
    @Override
    public void inserirTag(String tag, String valor)
    throws TelleviaException
    {
        if(tag.equals("orig"))
            setorig(valor);
        else
        if(tag.equals("CST"))
            setCST(valor);
        else
        if(tag.equals("modBC"))
            setModBC(valor);
        else
        if(tag.equals("vBC"))
            setvBC(valor);
        else
        if(tag.equals("pICMS"))
            setpICMS(valor);
        else
        if(tag.equals("vICMS"))
            setvICMS(valor);
        else
            throw new TelleviaException("Tag não encontrada em <ICMS00>");
    }
}
