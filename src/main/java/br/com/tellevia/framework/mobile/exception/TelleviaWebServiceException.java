/*
 * A TelleviaException subtype that adds nothing but its own type to the message.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaWebServiceException extends TelleviaException
{
    private static final long serialVersionUID = 1L;

    public TelleviaWebServiceException(String msg)
	{
		super(msg);
	}
}
