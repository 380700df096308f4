/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (ksoap2-android is not served
 * on the registry). A small SOAP 1.1 client over HttpURLConnection: call() posts the envelope
 * (text/xml, SOAPAction header) with the method element in its namespace and each property as a
 * child element, reads the answer and puts the first value of the answer element into the
 * envelope (see SoapSerializationEnvelope.getResponse). A SOAP fault, or an HTTP error without a
 * SOAP body, throws an IOException.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the whole request as one string, posts it, then parses the answer with DOM and reduces it
 * to a single text value; nothing in this stub maps answer elements onto Java classes.
 */
public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final int TIMEOUT = 20000;

	private String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapObject request = (SoapObject) envelope.bodyOut;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"" + ENV + "\" xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD + "\">");
		xml.append("<v:Header/><v:Body>");
		xml.append("<n0:" + request.getName() + " xmlns:n0=\"" + escape(request.getNamespace()) + "\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = request.getPropertyInfo(i);
			Object value = property.getValue();
			if (value == null) {
				xml.append("<" + property.getName() + " i:nil=\"true\"/>");
			} else {
				xml.append("<" + property.getName() + " i:type=\"" + tipo(property.getType()) + "\">");
				xml.append(escape(value.toString()));
				xml.append("</" + property.getName() + ">");
			}
		}
		xml.append("</n0:" + request.getName() + ">");
		xml.append("</v:Body></v:Envelope>");
		byte[] body = xml.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + status + " from " + url);
			byte[] answer = readAll(in);

			Document document;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
			} catch (Exception e) {
				throw new IOException("HTTP " + status + ", not a SOAP answer: " + e.getMessage());
			}
			NodeList bodies = document.getElementsByTagNameNS(ENV, "Body");
			if (bodies.getLength() == 0)
				throw new IOException("HTTP " + status + ", no SOAP body");
			Element answerElement = firstElement(bodies.item(0));
			if (answerElement == null)
				throw new IOException("HTTP " + status + ", empty SOAP body");
			if ("Fault".equals(answerElement.getLocalName())) {
				Element faultString = null;
				for (Element e = firstElement(answerElement); e != null; e = nextElement(e))
					if ("faultstring".equals(e.getLocalName()))
						faultString = e;
				throw new IOException("SOAP Fault: " + (faultString == null ? "" : faultString.getTextContent()));
			}
			if (status >= 400)
				throw new IOException("HTTP " + status + " from " + url);

			// Only the first child of the answer element is read, and it always becomes a
			// SoapPrimitive of its full text, even when it has child elements. Real ksoap2 builds
			// a SoapObject for such an element, so the app's parsing here only ever sees plain
			// text, such as the XStream XML from ServidorLoja.
			Element value = firstElement(answerElement);
			if (value == null || "true".equals(value.getAttributeNS(XSI, "nil")))
				envelope.bodyIn = null;
			else
				envelope.bodyIn = new SoapPrimitive(value.getTextContent());
		} finally {
			connection.disconnect();
		}
	}

	private static String tipo(Object type) {
		if (type == Integer.TYPE || type == Integer.class)
			return "d:int";
		return "d:string";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1)
			buffer.write(chunk, 0, n);
		in.close();
		return buffer.toByteArray();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static Element nextElement(Node node) {
		for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}
}
