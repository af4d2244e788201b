/*
 * Stand-in for the ksoap2 library, which no registry serves: posts a SOAP 1.1 envelope over
 * HttpURLConnection and reads the answer into it. Own code, written from its callers
 * (util.EzanSession, util.HazineHelper).
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Posts the envelope as UTF-8 SOAP 1.1 XML, parses the answer body into it, then throws if the
 * HTTP status was 400 or more.
 */
public class HttpTransportSE {

	private final String url;
	private String xmlVersionTag = "";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.toXml(xmlVersionTag).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			c.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			int status = c.getResponseCode();
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				if (in == null) {
					throw new IOException("HTTP " + status);
				}
				envelope.parse(in);
			}
			if (status >= 400) {
				throw new IOException("HTTP " + status);
			}
		} finally {
			c.disconnect();
		}
	}
}
