package br.com.tellevia.framework.mobile.log;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import br.com.tellevia.framework.mobile.log.listeners.ITraceListener;

/**
 * The process-wide logger: inactive until switched on; then each message goes, with one timestamp, to every
 * listener that accepts its level and label. Safe to call from any thread.
 */
public class TelleviaLogger
{
	private static final TelleviaLogger referencia = new TelleviaLogger();

	private final CopyOnWriteArrayList<ITraceListener> listeners = new CopyOnWriteArrayList<ITraceListener>();
	private volatile boolean ativo;

	private TelleviaLogger()
	{
	}

	public static TelleviaLogger getReference()
	{
		return referencia;
	}

	public void setActive(boolean ativo)
	{
		this.ativo = ativo;
	}

	public void addTraceListener(ITraceListener listener)
	{
		listeners.addIfAbsent(listener);
	}

	public void removeTraceListener(ITraceListener listener)
	{
		listeners.remove(listener);
	}

	public void log(int level, String label, String message)
	{
		if (!ativo)
			return;
		Date data = new Date();
		for (ITraceListener listener : listeners)
		{
			if (listener.check(level, label))
				listener.traceOcurred(level, label, message, data);
		}
	}
}
