/*
 * Stands in for ksoap2's org.ksoap2.transport.HttpTransportSE (only what utils/HttpUtil uses):
 * posts a SOAP 1.1 envelope with java.net.HttpURLConnection (so the JVM's http.proxyHost and
 * http.proxyPort apply) and puts the text of <OpResult> into the envelope. A SOAP fault or an
 * HTTP error status is thrown as an IOException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapObject op = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
				.append(op.name).append(" xmlns=\"").append(escape(op.namespace)).append("\">");
		for (int i = 0; i < op.names.size(); i++) {
			// Names are trimmed here, while ksoap2 writes a property name exactly as it was added.
			String name = op.names.get(i).trim();
			Object value = op.values.get(i);
			// A null value is written as an empty element here, while ksoap2 marks it with a
			// null="true" attribute.
			if (value == null) {
				xml.append('<').append(name).append("/>");
			} else {
				xml.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		xml.append("</").append(op.name).append("></soap:Body></soap:Envelope>");
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("User-Agent", "kSOAP/2.0");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		String reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (in != null) {
			in.close();
		}

		Matcher fault = Pattern.compile("<faultstring[^>]*>(.*?)</faultstring>", Pattern.DOTALL).matcher(reply);
		if (fault.find()) {
			throw new IOException("SoapFault - faultstring: '" + unescape(fault.group(1)) + "'");
		}
		if (status >= 400) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		Matcher result = Pattern.compile("<(?:\\w+:)?" + op.name + "Result\\s*(?:/>|>(.*?)</(?:\\w+:)?"
				+ op.name + "Result\\s*>)", Pattern.DOTALL).matcher(reply);
		envelope.bodyIn = result.find() && result.group(1) != null
				? new SoapPrimitive(unescape(result.group(1))) : null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("&(#x?)?(\\w+);").matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			String n = m.group(2);
			String c = m.group(1) != null ? new String(Character.toChars(Integer.parseInt(n, m.group(1).length() == 2 ? 16 : 10)))
					: n.equals("lt") ? "<" : n.equals("gt") ? ">" : n.equals("quot") ? "\"" : n.equals("apos") ? "'" : n.equals("amp") ? "&" : m.group();
			m.appendReplacement(b, Matcher.quoteReplacement(c));
		}
		return m.appendTail(b).toString();
	}
}
