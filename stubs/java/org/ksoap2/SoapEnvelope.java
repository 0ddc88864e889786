/*
 * Replacement for ksoap2's SoapEnvelope (ksoap2 is not served): writes a SOAP 1.1 envelope around the
 * body a subclass writes, and reads a reply envelope, handing the element inside its Body to the
 * subclass. A SOAP Fault in the reply is thrown as an IOException with its faultstring.
 */
package org.ksoap2;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document. */
    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        writeBody(xml);
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    /** Reads a reply document (encoding from its XML declaration, UTF-8 without one). */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("Body") && ENV.equals(parser.getNamespace()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no soap:Body in the reply");
            }
        }
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            readBody(null);
        } else if (parser.getName().equals("Fault")) {
            while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("faultstring"))) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("SOAP fault");
                }
            }
            throw new IOException(parser.nextText());
        } else {
            readBody(parser);
        }
    }

    /** Appends the request element that goes inside soap:Body. */
    protected void writeBody(StringBuilder xml) {
    }

    /** Reads the reply element inside soap:Body; the parser is on its start tag (null for an empty Body). */
    protected void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
    }

    /** The text with the five XML special characters escaped. */
    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
