/*
 * Holds the seven fields of an ICMS51 tax group as strings and exposes them by tag name through
 * Tags. inserirTag and pesquisarTag route the same seven names to the same fields, so a value
 * written under "pRedBC" is read back under "pRedBC". The getters and setters give the same access
 * directly, and values are kept as the text given.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class Icms51Auxiliar
extends Tags
{

    /**
     * Every field is null until it is set.
     */
    String orig;
    String CST;
    String modBC;
    /**
     * This field is looked up under the tag "pRedBC". A tag spelled "pRedBC20" is not accepted
     * here and throws.
     */
    String pRedBC;
    String vBC;
    String pICMS;
    String vICMS;

    Icms51Auxiliar()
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
     * The accessors use "ModBC", while the tag name is "modBC".
     */
    public String getModBC()
    {
        return modBC;
    }

    public void setModBC(String modBC)
    {
        this.modBC = modBC;
    }

    public String getpRedBC()
    {
        return pRedBC;
    }

    public void setpRedBC(String pRedBC)
    {
        this.pRedBC = pRedBC;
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
     * A field that was never set is null and makes toCharArray throw. Unknown tags throw
     * TelleviaException.
     */
    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        String retorno;
        // Matching is exact and case-sensitive. A null tag throws NullPointerException here before
        // any TelleviaException can be raised.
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
        if(tag.equals("pRedBC"))
            retorno = getpRedBC();
        else
            throw new TelleviaException("Tag não encontrada em <ICMS51>");
        // The array is a fresh copy of the stored string.
        return retorno.toCharArray();
    }

    /**
     * Stores valor unchanged, replacing any earlier value. A tag outside the seven names throws
     * TelleviaException.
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
        if(tag.equals("pRedBC"))
            setpRedBC(valor);
        else
            throw new TelleviaException("Tag não encontrada em <ICMS51>");
    }
}
