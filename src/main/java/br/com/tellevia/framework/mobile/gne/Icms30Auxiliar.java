/*
 * Holds the eight string fields of an ICMS30 group and exposes them by tag name through Tags.
 * Apart from orig and CST, every field carries the ST suffix. inserirTag and pesquisarTag route
 * the same eight names to the same fields, so a value stored under "vBCST" is read back under
 * "vBCST". The getters and setters give the same access directly. Values are kept as given text.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class Icms30Auxiliar
extends Tags
{

    /**
     * All eight fields start null and stay so until set.
     */
    String orig;
    String CST;
    String modBCST;
    String pMVAST;
    String pRedBCST;
    String vBCST;
    String pICMSST;
    String vICMSST;

    Icms30Auxiliar()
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
     * The accessors are spelled with "ModBCST", but the tag name is "modBCST". The lookups map
     * between them.
     */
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
     * Tags such as "modBC" are not accepted here and throw TelleviaException. A field that was never
     * set is null and makes toCharArray throw.
     */
    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        String retorno;
        // Names are compared with equals, so matching is exact and case-sensitive. A null tag
        // throws NullPointerException on this first test.
        if(tag.equals("orig"))
            retorno = getorig();
        else
        if(tag.equals("CST"))
            retorno = getCST();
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
            throw new TelleviaException("Tag não encontrada em <ICMS30>");
        // toCharArray returns a newly allocated array, so the caller cannot change the field
        // through it.
        return retorno.toCharArray();
    }

    /**
     * Stores valor unchanged. Any tag outside the eight names throws TelleviaException.
     */
    @Override
    public void inserirTag(String tag, String valor)
    throws TelleviaException
    {
        // Each call overwrites the earlier value. Numeric-looking tags such as "vBCST" get no
        // check that their text is a number.
        if(tag.equals("orig"))
            setorig(valor);
        else
        if(tag.equals("CST"))
            setCST(valor);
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
            throw new TelleviaException("Tag não encontrada em <ICMS30>");
    }
}
