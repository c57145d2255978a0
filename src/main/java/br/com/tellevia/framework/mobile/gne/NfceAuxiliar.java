/*
 * Holds four string values addressed by tag name: inserirTag stores a value under "ChaveAcesso",
 * "ProtocoloAutorizacao", "urlQRCode" or "MsgLeiDoImposto", and pesquisarTag returns the stored
 * value as a char array. Objetos.getInstance(2) hands out one shared instance, so values written
 * by one caller are read by every other.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

class NfceAuxiliar extends Tags
{
	private String chaveAcesso;
	private String protocolo;
	private String msgLeiImposto;
	private String urlQRCode;

	public String getUrlQRCode() {
		return urlQRCode;
	}

	public void setUrlQRCode(String urlQRCode) {
		this.urlQRCode = urlQRCode;
	}

	/**
	 * Matching is exact and case-sensitive. A tag must have been stored first, because the
	 * getter's result goes straight to toCharArray with no null check. Any other name throws
	 * TelleviaException.
	 */
	@Override
	char[] pesquisarTag(String tag) throws TelleviaException
	{
		if (tag.equals("ChaveAcesso"))
			return getChaveAcesso().toCharArray();
		else if (tag.equals("ProtocoloAutorizacao"))
			return getProtocolo().toCharArray();
		else if (tag.equals("urlQRCode"))
			return getUrlQRCode().toCharArray();
		else if (tag.equals("MsgLeiDoImposto"))
			return getMsgLeiImposto().toCharArray();
		else
			throw new TelleviaException("Tag não encontrada em <NFCE>");
	}
	@Override
	void inserirTag(String tag, String valor) throws TelleviaException
	{
		if (tag.equals("ChaveAcesso"))
			setChaveAcesso(valor);
		else if (tag.equals("ProtocoloAutorizacao"))
			setProtocolo(valor);
		else if (tag.equals("urlQRCode"))
			setUrlQRCode(valor);
		else if (tag.equals("MsgLeiDoImposto"))
			setMsgLeiImposto(valor);
		else
			throw new TelleviaException("Tag não encontrada em <NFCE>");
	}
	String getChaveAcesso()
	{
		return this.chaveAcesso;
	}
	void setChaveAcesso(String chaveAcesso)
	{
		this.chaveAcesso = chaveAcesso;
	}
	String getProtocolo()
	{
		return this.protocolo;
	}
	void setProtocolo(String protocolo)
	{
		this.protocolo = protocolo;
	}
	String getMsgLeiImposto()
	{
		return msgLeiImposto;
	}

	void setMsgLeiImposto(String msgLeiImposto)
	{
		this.msgLeiImposto = msgLeiImposto;
	}
}
