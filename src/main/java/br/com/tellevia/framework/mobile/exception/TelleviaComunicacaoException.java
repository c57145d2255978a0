/*
 * A TelleviaException subtype that holds only a message and is told apart by its type.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaComunicacaoException extends TelleviaException
{
    private static final long serialVersionUID = 1L;

    public TelleviaComunicacaoException(String msg)
	{
		super(msg);
	}
}
