/*
 * Holds one port name with a selection flag.
 */
package com.taltator.flitrack.vts.models;

public class PortSettingModel {

    /**
     * A boxed Boolean, so it can be null; unboxing a null getIsSelect() result into a boolean
     * throws NullPointerException.
     */
    private Boolean isSelect;
    private String portName;

    public PortSettingModel(Boolean isSelect, String portName) {
        this.isSelect = isSelect;
        this.portName = portName;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }
}
