/*
 * Keeps the four fields of an ICMS60 group as strings and gives access to them by tag name through
 * Tags. inserirTag and pesquisarTag map the same four names to the same fields, so a value written
 * under "vBCSTRet" is read back under "vBCSTRet". The getters and setters offer the same access
 * directly, and nothing here parses or checks the values.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * Holds the ICMS60 fields. Tag names are matched exactly and are case-sensitive.
 */
class Icms60Auxiliar
extends Tags
{

    /**
     * Each field is null until its setter or inserirTag stores a value.
     */
    String orig;
    String CST;
    String vBCSTRet;
    String vICMSSTRet;

    Icms60Auxiliar()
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

    public String getvBCSTRet()
    {
        return vBCSTRet;
    }

    public void setvBCSTRet(String vBCSTRet)
    {
        this.vBCSTRet = vBCSTRet;
    }

    public String getvICMSSTRet()
    {
        return vICMSSTRet;
    }

    public void setvICMSSTRet(String vICMSSTRet)
    {
        this.vICMSSTRet = vICMSSTRet;
    }

    /**
     * Unknown tags throw TelleviaException. A field never set is null, so toCharArray throws
     * NullPointerException. A null tag throws NullPointerException on the first comparison.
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
        if(tag.equals("vBCSTRet"))
            retorno = getvBCSTRet();
        else
        if(tag.equals("vICMSSTRet"))
            retorno = getvICMSSTRet();
        else
            throw new TelleviaException("Tag não encontrada em <ICMS60>");
        // toCharArray returns a new array, so editing the result does not change the stored
        // string.
        return retorno.toCharArray();
    }

    /**
     * Stores valor unchanged. Unknown tags throw TelleviaException.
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
        if(tag.equals("vBCSTRet"))
            setvBCSTRet(valor);
        else
        if(tag.equals("vICMSSTRet"))
            setvICMSSTRet(valor);
        else
            throw new TelleviaException("Tag não encontrada em <ICMS60>");
    }
}
