/*
 * Keeps the thirteen ICMS90 values as strings, addressed by tag name. inserirTag routes a name to
 * the matching setter, and pesquisarTag routes it to the matching getter and returns the value as
 * a char array. The tag set is the same as in the ICMS70 holder, but vBC is declared and tested
 * before pRedBC. That order has no effect on results, because every name is distinct. A value must
 * be inserted before it is looked up, and unknown names throw TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * Holds the ICMS90 fields. Tag names are matched exactly and are case-sensitive.
 */
class Icms90Auxiliar
extends Tags
{

    /**
     * Each field is null until set and keeps the string exactly as passed. Nothing checks the
     * number format, and same-package code can assign the fields without the setters.
     */
    String orig;
    String CST;
    String modBC;
    String vBC;
    String pRedBC;
    String pICMS;
    String vICMS;
    String modBCST;
    String pMVAST;
    String pRedBCST;
    String vBCST;
    String pICMSST;
    String vICMSST;

    Icms90Auxiliar()
    {
    }

    /**
     * Plain accessors with no logic. The method names differ from some tags only in case, as
     * getModBC does for modBC.
     */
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

    public void setCST(String CST)
    {
        this.CST = CST;
    }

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

    public String getpRedBC()
    {
        return pRedBC;
    }

    public void setpRedBC(String pRedBC)
    {
        this.pRedBC = pRedBC;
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

    public String getModBCST()
    {
        return modBCST;
    }

    public void setModBCST(String modBCST)
    {
        this.modBCST = modBCST;
    }

    public String getpMVAST()
    {
        return pMVAST;
    }

    public void setpMVAST(String pMVAST)
    {
        this.pMVAST = pMVAST;
    }

    public String getpRedBCST()
    {
        return pRedBCST;
    }

    public void setpRedBCST(String pRedBCST)
    {
        this.pRedBCST = pRedBCST;
    }

    public String getvBCST()
    {
        return vBCST;
    }

    public void setvBCST(String vBCST)
    {
        this.vBCST = vBCST;
    }

    public String getpICMSST()
    {
        return pICMSST;
    }

    public void setpICMSST(String pICMSST)
    {
        this.pICMSST = pICMSST;
    }

    public String getvICMSST()
    {
        return vICMSST;
    }

    public void setvICMSST(String vICMSST)
    {
        this.vICMSST = vICMSST;
    }

    /**
     * Matches the tag by exact, case-sensitive equals in a chain where the first hit wins. Passing
     * null for tag throws NullPointerException before any branch is taken.
     */
    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        String retorno;
        // Example: inserirTag("vICMS", "18.00") followed by pesquisarTag("vICMS") yields the five
        // chars of 18.00. "Vicms" matches nothing and throws TelleviaException.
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
        if(tag.equals("pRedBC"))
            retorno = getpRedBC();
        else
        if(tag.equals("pICMS"))
            retorno = getpICMS();
        else
        if(tag.equals("vICMS"))
            retorno = getvICMS();
        else
        if(tag.equals("modBCST"))
            retorno = getModBCST();
        else
        if(tag.equals("pMVAST"))
            retorno = getpMVAST();
        else
        if(tag.equals("pRedBCST"))
            retorno = getpRedBCST();
        else
        if(tag.equals("vBCST"))
            retorno = getvBCST();
        else
        if(tag.equals("pICMSST"))
            retorno = getpICMSST();
        else
        if(tag.equals("vICMSST"))
            retorno = getvICMSST();
        else
            throw new TelleviaException("Tag não encontrada em <ICMS90>");
        // For a field never set, retorno is null and toCharArray throws NullPointerException.
        // Because the returned array is a new copy of the string, writing into it does not change
        // the stored field.
        return retorno.toCharArray();
    }

    /**
     * Stores valor without checking it, so null is accepted. A repeated tag replaces the earlier
     * value.
     */
    @Override
    public void inserirTag(String tag, String valor)
    throws TelleviaException
    {
        // The names in this chain must match pesquisarTag exactly. A branch missing here makes
        // inserirTag reject a tag that pesquisarTag could read.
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
        if(tag.equals("pRedBC"))
            setpRedBC(valor);
        else
        if(tag.equals("pICMS"))
            setpICMS(valor);
        else
        if(tag.equals("vICMS"))
            setvICMS(valor);
        else
        if(tag.equals("modBCST"))
            setModBCST(valor);
        else
        if(tag.equals("pMVAST"))
            setpMVAST(valor);
        else
        if(tag.equals("pRedBCST"))
            setpRedBCST(valor);
        else
        if(tag.equals("vBCST"))
            setvBCST(valor);
        else
        if(tag.equals("pICMSST"))
            setpICMSST(valor);
        else
        if(tag.equals("vICMSST"))
            setvICMSST(valor);
        else
            throw new TelleviaException("Tag não encontrada em <ICMS90>");
    }
}
