/*
 * Mutable bean of five independently settable values: a Long code, an Integer type, and three
 * strings for script content, description and setup text. The boxed Long and Integer let code and
 * type stay null until set. No field is validated or defaulted, so each getter returns whatever
 * was last stored, initially null.
 */
package com.sellavel.android.pdv.api.model;

public class Aca {

    private Long instCode;
    private Integer instType;
    private String scriptContent;
    private String instDesc;
    private String instSetupText;

    public Long getInstCode() {
        return instCode;
    }

    public void setInstCode(Long instCode) {
        this.instCode = instCode;
    }

    public Integer getInstType() {
        return instType;
    }

    public void setInstType(Integer instType) {
        this.instType = instType;
    }

    public String getScriptContent() {
        return scriptContent;
    }

    public void setScriptContent(String scriptContent) {
        this.scriptContent = scriptContent;
    }

    public String getInstDesc() {
        return instDesc;
    }

    public void setInstDesc(String instDesc) {
        this.instDesc = instDesc;
    }

    public String getInstSetupText() {
        return instSetupText;
    }

    public void setInstSetupText(String instSetupText) {
        this.instSetupText = instSetupText;
    }
}
