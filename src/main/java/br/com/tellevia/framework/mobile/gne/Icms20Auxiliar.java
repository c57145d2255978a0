/*
 * Holds the seven fields of an ICMS20 tax group as strings and exposes them by tag name through
 * Tags. inserirTag and pesquisarTag route the same seven names to the same fields, so a value
 * written under one name is read back under that name. The getters and setters give the same
 * access directly. Values are kept as the text given, with no parsing or arithmetic.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class Icms20Auxiliar
extends Tags
{

    /**
     * Each field is null until its setter or inserirTag stores a value.
     */
    String orig;
    String CST;
    String modBC;
    /**
     * This field is read and written under the tag name "pRedBC20", and its accessors use that
     * same spelling.
     */
    String pRedBC20;
    String vBC;
    String pICMS;
    String vICMS;

    Icms20Auxiliar()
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
     * The accessors are named with "ModBC", while the tag name is "modBC".
     */
    public String getModBC()
    {
        return modBC;
    }

    public void setModBC(String modBC)
    {
        this.modBC = modBC;
    }

    public String getpRedBC20()
    {
        return pRedBC20;
    }

    public void setpRedBC20(String pRedBC20)
    {
        this.pRedBC20 = pRedBC20;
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
     * pRedBC20 is checked last. The names are all distinct, so the order does not change the
     * result. Unknown tags throw TelleviaException, and a field never set is null, so toCharArray
     * throws NullPointerException.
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
        if(tag.equals("pRedBC20"))
            retorno = getpRedBC20();
        else
            throw new TelleviaException("Tag não encontrada em <ICMS20>");
        // A new array is returned on each call, so changing it leaves the stored value intact.
        return retorno.toCharArray();
    }

    /**
     * Stores valor unchanged. Any tag outside the seven names throws TelleviaException.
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
        if(tag.equals("pRedBC20"))
            setpRedBC20(valor);
        else
            throw new TelleviaException("Tag não encontrada em <ICMS20>");
    }
}
