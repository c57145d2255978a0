package br.com.tellevia.framework.mobile.exception;

/**
 * An error reported by the fiscal printer; codigo is the code of its reply (-1 when the reply has none).
 */
public class TelleviaECFException extends TelleviaException
{
    private static final long serialVersionUID = 1L;

    private final int codigo;

    public TelleviaECFException(int codigo, String msg)
	{
		super(msg);
		this.codigo = codigo;
	}

    public int getCodigo()
	{
		return codigo;
	}
}
