/*
 * Stores five emitter fields as strings and exposes them through the Tags interface, so callers
 * can write and read each one by its tag name instead of its setter. inserirTag and pesquisarTag
 * map the same five names to the same fields, so a value written under "IE" is read back under
 * "IE". The getters and setters give the same access directly, with no name lookup.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class EmitAuxiliar
extends Tags
{

    /**
     * Each field is null until its setter or inserirTag stores a value.
     */
    String CNPJ;
    String CPF;
    String xNome;
    String IE;
    String CRT;

    EmitAuxiliar()
    {
    }

    public String getCNPJ()
    {
        return CNPJ;
    }

    public void setCNPJ(String cNPJ)
    {
        CNPJ = cNPJ;
    }

    public String getCPF()
    {
        return CPF;
    }

    public void setCPF(String cPF)
    {
        CPF = cPF;
    }

    public String getxNome()
    {
        return xNome;
    }

    public void setxNome(String xNome)
    {
        this.xNome = xNome;
    }

    public String getIE()
    {
        return IE;
    }

    public void setIE(String iE)
    {
        IE = iE;
    }

    public String getCRT()
    {
        return CRT;
    }

    public void setCRT(String cRT)
    {
        CRT = cRT;
    }

    /**
     * Returns the stored text as characters. A tag that was never set is null, so toCharArray
     * throws NullPointerException. Unknown tags throw TelleviaException.
     */
    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        String retorno;
        // Names are compared with equals, so matching is exact and case-sensitive: "cnpj" falls
        // through to the exception. A null tag throws NullPointerException on this first
        // comparison.
        if(tag.equals("CNPJ"))
            retorno = getCNPJ();
        else
        if(tag.equals("CPF"))
            retorno = getCPF();
        else
        if(tag.equals("xNome"))
            retorno = getxNome();
        else
        if(tag.equals("IE"))
            retorno = getIE();
        else
        if(tag.equals("CRT"))
            retorno = getCRT();
        else
            throw new TelleviaException("Tag não encontrada <EMIT> ");
        // toCharArray returns a new array, so changing the result does not alter the stored
        // string.
        return retorno.toCharArray();
    }

    /**
     * Stores valor unchanged with no validation. Unknown tags throw TelleviaException.
     */
    @Override
    public void inserirTag(String tag, String valor)
    throws TelleviaException
    {
        // Writing a name again overwrites its earlier value. Passing null puts the field back to
        // unset, and pesquisarTag then fails on it.
        if(tag.equals("CNPJ"))
            setCNPJ(valor);
        else
        if(tag.equals("CPF"))
            setCPF(valor);
        else
        if(tag.equals("xNome"))
            setxNome(valor);
        else
        if(tag.equals("IE"))
            setIE(valor);
        else
        if(tag.equals("CRT"))
            setCRT(valor);
        else
            throw new TelleviaException("Tag não encontrada <EMIT> ");
    }
}
