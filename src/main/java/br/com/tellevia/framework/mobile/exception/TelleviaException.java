/*
 * Unchecked exception carrying only a message, thrown by the gne classes on rule violations.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaException extends RuntimeException
{
    private static final long serialVersionUID = -8298607312453817611L;

    public TelleviaException(String msg)
	{
		super(msg);
	}
}
