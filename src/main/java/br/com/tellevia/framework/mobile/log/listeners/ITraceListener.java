package br.com.tellevia.framework.mobile.log.listeners;

import java.util.Date;

/**
 * Receives the messages of TelleviaLogger for which check answers true.
 */
public interface ITraceListener
{
	boolean check(int level, String label);

	void traceOcurred(int level, String label, String message, Date timestamp);
}
