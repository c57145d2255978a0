/*
 * Holds seven emitter address fields as strings behind the Tags interface. inserirTag writes a
 * field chosen by its exact tag name, and pesquisarTag reads the same field back as a char array.
 * Both map the same seven names to the same fields. The getters and setters give direct access
 * without the name lookup.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class EnderEmitAuxiliar
extends Tags
{

    /**
     * All fields are null until set. Nothing here checks format or length, so CEP or UF hold
     * whatever text was given.
     */
    String xLgr;
    String Nro;
    String xBairro;
    String cMun;
    String xMun;
    String UF;
    String CEP;

    EnderEmitAuxiliar()
    {
    }

    public String getxLgr()
    {
        return xLgr;
    }

    public void setxLgr(String xLgr)
    {
        this.xLgr = xLgr;
    }

    public String getNro()
    {
        return Nro;
    }

    public void setNro(String nro)
    {
        Nro = nro;
    }

    public String getxBairro()
    {
        return xBairro;
    }

    public void setxBairro(String xBairro)
    {
        this.xBairro = xBairro;
    }

    public String getcMun()
    {
        return cMun;
    }

    public void setcMun(String cMun)
    {
        this.cMun = cMun;
    }

    public String getxMun()
    {
        return xMun;
    }

    public void setxMun(String xMun)
    {
        this.xMun = xMun;
    }

    public String getUF()
    {
        return UF;
    }

    public void setUF(String uF)
    {
        UF = uF;
    }

    public String getCEP()
    {
        return CEP;
    }

    public void setCEP(String cEP)
    {
        CEP = cEP;
    }

    /**
     * Returns the stored text as characters. A field that was never set is null and makes
     * toCharArray throw. Unknown tags throw TelleviaException.
     */
    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        String retorno;
        // Dispatch uses exact, case-sensitive equals. A null tag throws NullPointerException on
        // this first comparison.
        if(tag.equals("xLgr"))
            retorno = getxLgr();
        else
        if(tag.equals("Nro"))
            retorno = getNro();
        else
        if(tag.equals("xBairro"))
            retorno = getxBairro();
        else
        if(tag.equals("cMun"))
            retorno = getcMun();
        else
        if(tag.equals("xMun"))
            retorno = getxMun();
        else
        if(tag.equals("UF"))
            retorno = getUF();
        else
        if(tag.equals("CEP"))
            retorno = getCEP();
        else
            throw new TelleviaException("Tag não encontrada <ENDEREMIT>");
        // The result is a newly allocated array, so editing it leaves the stored string unchanged.
        return retorno.toCharArray();
    }

    /**
     * Stores valor as given with no format checks. Unknown tags throw TelleviaException.
     */
    @Override
    public void inserirTag(String tag, String valor)
    throws TelleviaException
    {
        // Each call overwrites the field's previous value. Empty text and repeated writes are
        // accepted without complaint.
        if(tag.equals("xLgr"))
            setxLgr(valor);
        else
        if(tag.equals("Nro"))
            setNro(valor);
        else
        if(tag.equals("xBairro"))
            setxBairro(valor);
        else
        if(tag.equals("cMun"))
            setcMun(valor);
        else
        if(tag.equals("xMun"))
            setxMun(valor);
        else
        if(tag.equals("UF"))
            setUF(valor);
        else
        if(tag.equals("CEP"))
            setCEP(valor);
        else
            throw new TelleviaException("Tag não encontrada <ENDEREMIT> ");
    }
}
