/*
 * Replacement for ksoap2's SoapSerializationEnvelope: writes the request SoapObject as the Body element
 * (dotNet: the properties in the method's namespace, as .NET web services read them; otherwise
 * unqualified) and keeps the reply's first result element as the response: a SoapPrimitive holding
 * its text, or an empty SoapObject "anyType" when it is empty. Results with child elements are not read.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /** The first element inside the reply's response element, null when there is none. */
    public Object getResponse() {
        return response;
    }

    @Override
    protected void writeBody(StringBuilder xml) {
        String tag = dotNet ? request.name : "n0:" + request.name;
        xml.append("<").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            Object value = request.propertyValues.get(i);
            xml.append("<").append(name).append(">").append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append(">");
        }
        xml.append("</").append(tag).append(">");
    }

    @Override
    protected void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        response = null;
        if (parser != null && parser.nextTag() == XmlPullParser.START_TAG) {
            String text = parser.nextText();
            response = text.isEmpty() ? new SoapObject("", "anyType") : new SoapPrimitive(text);
        }
    }
}
