/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2-android, not served): a SOAP 1.1 call over
 * HttpURLConnection. The system property ksoap2.url, when set, replaces the address the code gives
 * (its endpoints are fixed servers). An unresolved host is reported in Android's words.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		URL destino = new URL(System.getProperty("ksoap2.url", url));
		byte[] pedido = envelope.createRequestData();
		HttpURLConnection con = (HttpURLConnection) destino.openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			con.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			con.setFixedLengthStreamingMode(pedido.length);
			OutputStream os = con.getOutputStream();
			os.write(pedido);
			os.close();
			InputStream is = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
			if (is == null)
				throw new IOException("HTTP request failed, HTTP status: " + con.getResponseCode());
			ByteArrayOutputStream resposta = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;)
				resposta.write(buf, 0, n);
			is.close();
			envelope.parseResponse(resposta.toByteArray());
		} catch (UnknownHostException e) {
			throw new IOException("Unable to resolve host \"" + destino.getHost() + "\": No address associated with hostname", e);
		} finally {
			con.disconnect();
		}
	}
}
