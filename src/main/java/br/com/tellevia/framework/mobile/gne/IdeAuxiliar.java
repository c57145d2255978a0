/*
 * Stores the sixteen text values of the IDE group and lets generic code read or write each one by
 * tag name through the Tags contract. inserirTag and pesquisarTag run matching chains of exact
 * string comparisons that delegate to the setter or getter for the named field. A new tag
 * therefore needs a field, its accessors and a branch in both chains. Reading copies the stored
 * string into a new char array. A name outside the chain throws TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

/**
 * Holds the IDE fields. Tag names are matched exactly and are case-sensitive.
 */
class IdeAuxiliar
extends Tags
{

    /**
     * Every field starts null and holds the text exactly as written, with no trimming or format
     * check. Writing the same tag twice keeps only the second value.
     */
    String cUF;
    String cNF;
    String nNF;
    String natOP;
    String indPag;
    /**
     * Mod and Serie are the only tag names here that begin with a capital letter. Callers must
     * pass "Mod" and "Serie" exactly, because "mod" or "serie" reach the throw.
     */
    String Mod;
    String Serie;
    String tpNF;
    String idDest;
    String cMunFG;
    String tpImp;
    String tpEmis;
    String finNfe;
    String indFinal;
    String indPres;
    String verProc;

    /**
     * Package-private and empty: objects are created inside this package and filled afterwards,
     * either tag by tag through inserirTag or through the setters.
     */
    IdeAuxiliar()
    {
    }

    /**
     * Accessor names mix prefixes (getcUF, getNatOP, getnNF). The two dispatch chains below are
     * the only place that ties a tag string to its accessor, so renaming one means editing both
     * chains.
     */
    public String getcUF()
    {
        return cUF;
    }

    public void setcUF(String cUF)
    {
        this.cUF = cUF;
    }

    public String getcNF()
    {
        return cNF;
    }

    public void setcNF(String cNF)
    {
        this.cNF = cNF;
    }

    public String getnNF()
    {
        return nNF;
    }

    public void setnNF(String nNF)
    {
        this.nNF = nNF;
    }

    public String getNatOP()
    {
        return natOP;
    }

    public void setNatOP(String natOP)
    {
        this.natOP = natOP;
    }

    public String getIndPag()
    {
        return indPag;
    }

    public void setIndPag(String indPag)
    {
        this.indPag = indPag;
    }

    public String getMod()
    {
        return Mod;
    }

    public void setMod(String Mod)
    {
        this.Mod = Mod;
    }

    public String getSerie()
    {
        return Serie;
    }

    public void setSerie(String Serie)
    {
        this.Serie = Serie;
    }

    public String getTpNF()
    {
        return tpNF;
    }

    public void setTpNF(String tpNF)
    {
        this.tpNF = tpNF;
    }

    public String getIdDest()
    {
        return idDest;
    }

    public void setIdDest(String idDest)
    {
        this.idDest = idDest;
    }

    public String getcMunFG()
    {
        return cMunFG;
    }

    public void setcMunFG(String cMunFG)
    {
        this.cMunFG = cMunFG;
    }

    public String getTpImp()
    {
        return tpImp;
    }

    public void setTpImp(String tpImp)
    {
        this.tpImp = tpImp;
    }

    public String getTpEmis()
    {
        return tpEmis;
    }

    public void setTpEmis(String tpEmis)
    {
        this.tpEmis = tpEmis;
    }

    public String getFinNfe()
    {
        return finNfe;
    }

    public void setFinNfe(String finNfe)
    {
        this.finNfe = finNfe;
    }

    public String getIndFinal()
    {
        return indFinal;
    }

    public void setIndFinal(String indFinal)
    {
        this.indFinal = indFinal;
    }

    public String getIndPres()
    {
        return indPres;
    }

    public void setIndPres(String indPres)
    {
        this.indPres = indPres;
    }

    public String getVerProc()
    {
        return verProc;
    }

    public void setVerProc(String verProc)
    {
        this.verProc = verProc;
    }

    @Override
    public char[] pesquisarTag(String tag)
    throws TelleviaException
    {
        // Each branch assigns retorno and the final else throws, so the variable needs no initial
        // value.
        String retorno;
        // tag must not be null, since equals is called on it. The comparisons run in field order
        // and stop at the first match.
        if(tag.equals("cUF"))
            retorno = getcUF();
        else
        if(tag.equals("cNF"))
            retorno = getcNF();
        else
        if(tag.equals("nNF"))
            retorno = getnNF();
        else
        if(tag.equals("natOP"))
            retorno = getNatOP();
        else
        if(tag.equals("indPag"))
            retorno = getIndPag();
        else
        if(tag.equals("Mod"))
            retorno = getMod();
        else
        if(tag.equals("Serie"))
            retorno = getSerie();
        else
        if(tag.equals("tpNF"))
            retorno = getTpNF();
        else
        if(tag.equals("idDest"))
            retorno = getIdDest();
        else
        if(tag.equals("cMunFG"))
            retorno = getcMunFG();
        else
        if(tag.equals("tpImp"))
            retorno = getTpImp();
        else
        if(tag.equals("tpEmis"))
            retorno = getTpEmis();
        else
        if(tag.equals("finNfe"))
            retorno = getFinNfe();
        else
        if(tag.equals("indFinal"))
            retorno = getIndFinal();
        else
        if(tag.equals("indPres"))
            retorno = getIndPres();
        else
        if(tag.equals("verProc"))
            retorno = getVerProc();
        else
            throw new TelleviaException("Tag não encontrada em <IDE>");
        // A field never written is null here, so reading it throws NullPointerException rather
        // than TelleviaException. Otherwise a fresh char array is returned, and changing it leaves
        // the stored string untouched.
        return retorno.toCharArray();
    }

    @Override
    public void inserirTag(String tag, String valor)
    throws TelleviaException
    {
        // Mirrors the read chain name for name, so every readable tag is writable. valor is stored
        // unchanged, null included, and overwrites any earlier value.
        if(tag.equals("cUF"))
            setcUF(valor);
        else
        if(tag.equals("cNF"))
            setcNF(valor);
        else
        if(tag.equals("nNF"))
            setnNF(valor);
        else
        if(tag.equals("natOP"))
            setNatOP(valor);
        else
        if(tag.equals("indPag"))
            setIndPag(valor);
        else
        if(tag.equals("Mod"))
            setMod(valor);
        else
        if(tag.equals("Serie"))
            setSerie(valor);
        else
        if(tag.equals("tpNF"))
            setTpNF(valor);
        else
        if(tag.equals("idDest"))
            setIdDest(valor);
        else
        if(tag.equals("cMunFG"))
            setcMunFG(valor);
        else
        if(tag.equals("tpImp"))
            setTpImp(valor);
        else
        if(tag.equals("tpEmis"))
            setTpEmis(valor);
        else
        if(tag.equals("finNfe"))
            setFinNfe(valor);
        else
        if(tag.equals("indFinal"))
            setIndFinal(valor);
        else
        if(tag.equals("indPres"))
            setIndPres(valor);
        else
        if(tag.equals("verProc"))
            setVerProc(valor);
        else
            throw new TelleviaException("Tag não encontrada em <IDE>");
    }
}
