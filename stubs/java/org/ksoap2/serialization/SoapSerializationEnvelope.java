/*
 * Stand-in for the ksoap2 library, which no registry serves: writes the request SoapObject as a
 * SOAP 1.1 document and reads the answer's body into SoapObject trees. Own code, written from its
 * callers (util.EzanSession, util.HazineHelper).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the operation's parameters are qualified by its namespace. */
	public boolean dotNet;
	/** No xsi:type attributes are written (this envelope never writes them). */
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** This envelope writes no id or root adornments either way. */
	public void setAddAdornments(boolean addAdornments) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The answer's first value (for .NET services the operation's Result), or null. */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** The request as a SOAP 1.1 document, after the given XML declaration. */
	public String toXml(String xmlVersionTag) {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder(xmlVersionTag == null ? "" : xmlVersionTag);
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		String ns = escape(o.getNamespace());
		write(sb, dotNet ? o.getName() : "n0:" + o.getName(), dotNet ? " xmlns=\"" + ns + "\"" : " xmlns:n0=\"" + ns + "\"", o);
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	private static void write(StringBuilder sb, String tag, String attributes, Object value) {
		sb.append('<').append(tag).append(attributes).append('>');
		if (value instanceof SoapObject) {
			SoapObject o = (SoapObject) value;
			for (int i = 0; i < o.getPropertyCount(); i++) {
				write(sb, o.getPropertyName(i), "", o.getProperty(i));
			}
		} else if (value != null) {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(tag).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads an answer document into bodyIn; a SOAP fault throws with its faultstring. */
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			body = child((Element) f.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0));
		} catch (Exception e) {
			throw new IOException("not a SOAP answer", e);
		}
		if (body != null && "Fault".equals(body.getLocalName())) {
			Object fault = read(body);
			throw new IOException(fault instanceof SoapObject ? String.valueOf(fault) : "SOAP fault");
		}
		bodyIn = body == null ? null : read(body);
	}

	/** An element with child elements becomes a SoapObject, any other its text. */
	private static Object read(Element e) {
		Element c = child(e);
		if (c == null) {
			return e.getTextContent();
		}
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (; c != null; c = next(c)) {
			o.addProperty(c.getLocalName(), read(c));
		}
		return o;
	}

	private static Element child(Element e) {
		return e == null ? null : element(e.getFirstChild());
	}

	private static Element next(Element e) {
		return element(e.getNextSibling());
	}

	private static Element element(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
