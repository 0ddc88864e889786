/*
 * Replacement for ksoap2's HttpTransportSE: POSTs the envelope to the URL over HttpURLConnection
 * (SOAP 1.1: Content-Type text/xml; charset=utf-8 and the SOAPAction header) and has the envelope
 * read the reply. An HTTP error without a SOAP reply is an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 30000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] body = envelope.write().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // This stub sends text/xml and a SOAPAction header whatever envelope.version says,
            // unlike ksoap2, which sends application/soap+xml and no SOAPAction header for a SOAP
            // 1.2 envelope.
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                envelope.parse(in);
            } catch (XmlPullParserException e) {
                if (code < 400) {
                    throw e;
                }
                throw new IOException("HTTP " + code);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
