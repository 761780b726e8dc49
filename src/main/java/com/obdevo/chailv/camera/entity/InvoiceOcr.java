/*
 * Serializable holder for one photographed invoice. It holds the image URL, the verification
 * outcome and its text, and the invoice kind, code, number and creation time, all through plain
 * getters and setters.
 */
package com.obdevo.chailv.camera.entity;

import java.io.Serializable;

/**
 * 拍照识别出的发票：图片地址、查验结果与票面信息。
 */
public class InvoiceOcr implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 720427538421891632L;
    private String url;
    private String validationDesc; // 查验结果说明
    private String kindV2; // 发票种类
    private String codeV2; // 发票代码
    private String numberV2; // 发票号码
    /**
     * Kept as the string received; no date parsing happens here.
     */
    private String createdAt;
    /**
     * Defaults to false, so an unset result reads as not passed.
     */
    private boolean validation; // 查验是否通过

    public String getCodeV2() {
        return codeV2;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getKindV2() {
        return kindV2;
    }

    public String getNumberV2() {
        return numberV2;
    }

    public String getUrl() {
        return url;
    }

    public String getValidationDesc() {
        return validationDesc;
    }

    public void setCodeV2(String codeV2) {
        this.codeV2 = codeV2;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setKindV2(String kindV2) {
        this.kindV2 = kindV2;
    }

    public void setNumberV2(String numberV2) {
        this.numberV2 = numberV2;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValidationDesc(String validationDesc) {
        this.validationDesc = validationDesc;
    }

    public boolean getValidation() {
        return validation;
    }

    public void setValidation(boolean validation) {
        this.validation = validation;
    }
}
