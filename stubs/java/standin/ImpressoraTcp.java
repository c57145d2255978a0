/*
 * Stand-in for a fiscal printer reached over TCP (a device, not available here). It listens on a free
 * loopback port, keeps every byte it receives, and answers:
 *  - a fiscal FS frame (0x1C, type, ECF, data, then the three-byte checksum: the XOR of the frame
 *    bytes, then 0x00, or 0x0D when the XOR is 0x00/0x1B/0x1C/0x1D, then 0x00) with its reply and CR;
 *  - the status query 0x1D 0x06 with its reply and CR.
 * Replies come from the queue filled by responder(); when it is empty the printer answers ":000000"
 * (no error, nothing pending). Other bytes are printed: kept only.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public final class ImpressoraTcp implements Closeable {
	private final ServerSocket servidor;
	private final ByteArrayOutputStream recebidos = new ByteArrayOutputStream();
	private final Deque<String> respostas = new ArrayDeque<String>();

	public ImpressoraTcp() throws IOException {
		servidor = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				aceitar();
			}
		}, "ImpressoraTcp");
		t.setDaemon(true);
		t.start();
	}

	public int porta() {
		return servidor.getLocalPort();
	}

	/** Replies (without the CR) for the next frames and status queries, in order. */
	public synchronized void responder(String... resposta) {
		for (String r : resposta)
			respostas.add(r);
	}

	/** Every byte received so far, as ISO-8859-1 text. */
	public synchronized String recebidos() {
		return new String(recebidos.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	@Override
	public void close() throws IOException {
		servidor.close();
	}

	private void aceitar() {
		while (!servidor.isClosed()) {
			try {
				Socket s = servidor.accept();
				try {
					atender(s.getInputStream(), s.getOutputStream());
				} finally {
					s.close();
				}
			} catch (IOException e) {
				// connection ended or server closed
			}
		}
	}

	private void atender(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream quadro = null;
		int anterior = -1;
		for (int b; (b = in.read()) >= 0;) {
			synchronized (this) {
				recebidos.write(b);
			}
			if (quadro != null) {
				quadro.write(b);
				if (fimDeQuadro(quadro.toByteArray())) {
					quadro = null;
					responder(out);
				}
			} else if (b == 0x1C) {
				quadro = new ByteArrayOutputStream();
				quadro.write(b);
			} else if (anterior == 0x1D && b == 0x06) {
				responder(out);
				b = -1;
			}
			anterior = b;
		}
	}

	/** True when the last three bytes are the checksum of the bytes before them. */
	private static boolean fimDeQuadro(byte[] q) {
		int n = q.length - 3;
		if (n < 3 || q[n + 2] != 0)
			return false;
		int soma = 0;
		for (int i = 0; i < n; i++)
			soma ^= q[i] & 0xff;
		int segundo = (soma == 0x00 || soma == 0x1B || soma == 0x1C || soma == 0x1D) ? 0x0D : 0x00;
		return (q[n] & 0xff) == soma && q[n + 1] == segundo;
	}

	private void responder(OutputStream out) throws IOException {
		String r;
		synchronized (this) {
			r = respostas.isEmpty() ? ":000000" : respostas.poll();
		}
		out.write((r + "\r").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
