/*
 * Stand-in for FTDI's FT_Device (com.ftdi.j2xx, a device driver, not served): an in-memory USB
 * serial port. It keeps every byte written to it (written()); what the device answers is queued
 * with feed() and read back through getQueueStatus/read. Under XON/XOFF flow control
 * (FT_FLOW_XON_XOFF, 0x400) the device's XOFF byte holds what the host writes until its XON byte.
 */
package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;

public class FT_Device {
	private final ByteArrayOutputStream escritos = new ByteArrayOutputStream();
	private final ByteArrayOutputStream fila = new ByteArrayOutputStream();
	private final ByteArrayOutputStream retidos = new ByteArrayOutputStream();
	private boolean aberto, parado;
	private short controleFluxo;
	private byte xon, xoff;

	synchronized void abrir() {
		aberto = true;
	}

	public synchronized boolean isOpen() {
		return aberto;
	}

	public synchronized void close() {
		aberto = false;
	}

	/** Everything written to the device so far. */
	public synchronized byte[] written() {
		return escritos.toByteArray();
	}

	/** Bytes the device sends back to the host. */
	public synchronized void feed(byte[] resposta) {
		fila.write(resposta, 0, resposta.length);
		for (byte b : resposta)
			if (controleFluxo == 0x400 && b == xoff)
				parado = true;
			else if (controleFluxo == 0x400 && b == xon) {
				parado = false;
				escritos.write(retidos.toByteArray(), 0, retidos.size());
				retidos.reset();
			}
	}

	public synchronized int write(byte[] dados, int tamanho) {
		if (!aberto)
			return -1;
		(parado ? retidos : escritos).write(dados, 0, tamanho);
		return tamanho;
	}

	public synchronized int getQueueStatus() {
		return aberto ? fila.size() : 0;
	}

	public synchronized int read(byte[] dados, int tamanho) {
		byte[] todos = fila.toByteArray();
		int n = Math.min(Math.min(tamanho, dados.length), todos.length);
		System.arraycopy(todos, 0, dados, 0, n);
		fila.reset();
		fila.write(todos, n, todos.length - n);
		return n;
	}

	public synchronized boolean setLatencyTimer(byte latencia) {
		return aberto;
	}

	public synchronized boolean setBitMode(byte mascara, byte modo) {
		return aberto;
	}

	public synchronized boolean setBaudRate(int baudRate) {
		return aberto;
	}

	public synchronized boolean setDataCharacteristics(byte dataBits, byte stopBits, byte paridade) {
		return aberto;
	}

	public synchronized boolean setFlowControl(short controleFluxo, byte xon, byte xoff) {
		this.controleFluxo = controleFluxo;
		this.xon = xon;
		this.xoff = xoff;
		return aberto;
	}
}
