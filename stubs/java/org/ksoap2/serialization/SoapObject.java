/*
 * Replacement for ksoap2's SoapObject: an element name in a namespace with named properties, in the
 * order added. toString gives name{prop=value; } as ksoap does, so an empty one reads "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append("{");
        for (int i = 0; i < propertyNames.size(); i++) {
            text.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
        }
        return text.append("}").toString();
    }
}
