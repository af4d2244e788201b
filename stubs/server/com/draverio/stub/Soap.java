package com.draverio.stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A minimal SOAP 1.1 reader and writer for the .asmx services (Sessions, Hazine), .NET style. */
final class Soap {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private Soap() {
	}

	/** The request's operation: the first element in its Body. */
	static Element operation(Call call) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node n = f.newDocumentBuilder().parse(new ByteArrayInputStream(call.body()))
				.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
		while (n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	/** The text of the operation's parameter, or "" if it is missing. */
	static String param(Element op, String name) {
		NodeList list = op.getElementsByTagNameNS("*", name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/** Answers op with {op}Response/{op}Result holding the given XML. */
	static void reply(Call call, Element op, String resultXml) throws IOException {
		String name = op.getLocalName();
		send(call, 200, "<" + name + "Response xmlns=\"" + op.getNamespaceURI() + "\"><" + name + "Result>" + resultXml
				+ "</" + name + "Result></" + name + "Response>");
	}

	static void fault(Call call, String message) throws IOException {
		send(call, 500, "<soap:Fault><faultcode>soap:Client</faultcode>" + element("faultstring", message) + "</soap:Fault>");
	}

	/** One element with text content. */
	static String element(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static void send(Call call, int status, String body) throws IOException {
		call.send(status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}
}
