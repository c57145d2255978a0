/*
 * Stands in for a communication channel that cannot be used: the constructor only runs the
 * AComunicacao base constructor, and each of the eight overridden operations throws
 * TelleviaComunicacaoException with a message naming the action it refuses.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

/**
 * Placeholder channel in which every operation throws TelleviaComunicacaoException and nothing is
 * stored. Any attempt to open, configure or use it fails at the first call.
 */
public final class ComunicacaoNaoImpl extends AComunicacao
{

	public ComunicacaoNaoImpl()
	{
		super();
	}

	public void iniciar() throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível inicializar a comunicação. Classe de Comunicação não implementada!");
	}

	public void fechar() throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível fechar a comunicação. Classe de Comunicação não implementada!");
	}

	/**
	 * The data argument is ignored, and the declared boolean result is never produced.
	 */
	public boolean escreverDados(String pData) throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível escrever os dados. Classe de Comunicação não implementada!");
	}

	/**
	 * The buffer is left untouched, so a caller's array keeps whatever it already held.
	 */
	public boolean lerDados(char[] pBuffer) throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível ler os dados. Classe de Comunicação não implementada!");
	}

	public void setParameter(String pKey, String pValue) throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível definir algum parâmetro da comunicação. Classe de Comunicação não implementada!");
	}

	public String getParameter(String pKey) throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível retornar algum parâmetro da comunicação. Classe de Comunicação não implementada!");
	}

	/**
	 * Unlike a channel that reports false when closed, this check throws, so callers probing the
	 * connection must handle the exception.
	 */
	public boolean isConnected() throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível vereficar a comunicação. Classe de Comunicação não implementada!");
	}

	/**
	 * Reuses the initialization failure message, so a rejected context reads in the log like a
	 * failed start.
	 */
	public void setContext(Context pContext) throws TelleviaComunicacaoException
	{
		throw new TelleviaComunicacaoException("Impossível inicializar a comunicação. Classe de Comunicação não implementada!");
	}
}
