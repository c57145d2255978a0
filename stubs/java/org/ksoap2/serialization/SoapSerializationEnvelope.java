/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2-android, not served): writes the request
 * SoapObject as a SOAP envelope and turns the reply body back into SoapObjects and SoapPrimitives
 * (an element with child elements becomes a SoapObject, one with text only a SoapPrimitive).
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";

	/** .NET-style serialization: the properties are written in their object's namespace. */
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	/** version: the code uses 100 (VER10), written as a SOAP 1.1 envelope. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's first property, null when it has none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject))
			return bodyIn;
		SoapObject corpo = (SoapObject) bodyIn;
		return corpo.getPropertyCount() == 0 ? null : corpo.getProperty(0);
	}

	/** The request as UTF-8 bytes. */
	public byte[] createRequestData() throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV11).append("\"><v:Header/><v:Body>");
		SoapObject o = (SoapObject) bodyOut;
		sb.append('<').append(o.name).append(" xmlns=\"").append(escapar(o.namespace)).append("\">");
		escrever(o, sb);
		sb.append("</").append(o.name).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	private void escrever(SoapObject o, StringBuilder sb) {
		for (int i = 0; i < o.nomes.size(); i++) {
			Object v = o.valores.get(i);
			String nome = o.nomes.get(i);
			sb.append('<').append(nome).append('>');
			if (v instanceof SoapObject)
				escrever((SoapObject) v, sb);
			else if (v != null)
				sb.append(escapar(v.toString()));
			sb.append("</").append(nome).append('>');
		}
	}

	static String escapar(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply envelope into bodyIn; a SOAP Fault is thrown as an IOException with its text. */
	public void parseResponse(byte[] dados) throws IOException {
		Element corpo;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element raiz = f.newDocumentBuilder().parse(new ByteArrayInputStream(dados)).getDocumentElement();
			corpo = filho(filho(raiz, "Body"), null);
		} catch (Exception e) {
			throw new IOException("Resposta SOAP inválida: " + e.getMessage(), e);
		}
		if (corpo == null)
			throw new IOException("Resposta SOAP sem corpo");
		if ("Fault".equals(corpo.getLocalName())) {
			Element texto = filho(corpo, "faultstring");
			throw new IOException(texto == null ? corpo.getTextContent().trim() : texto.getTextContent().trim());
		}
		bodyIn = ler(corpo);
	}

	private static Element filho(Element pai, String nome) {
		if (pai == null)
			return null;
		for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (nome == null || nome.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static Object ler(Element e) {
		if (filho(e, null) == null)
			return new SoapPrimitive(e.getTextContent());
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				o.addProperty(n.getLocalName(), ler((Element) n));
		return o;
	}
}
