/*
 * Stores a notice as six strings with plain accessors. Any string is accepted for type, image and
 * url, so code that reads it meets whatever values were set, including unknown types and null
 * fields.
 */
package com.obdevo.chailv.companyNotice;

import java.io.Serializable;

/**
 * 公司公告 / 首页横幅。type 为 text、image 或 order；companyNoticeId 为 "_system"、"_order" 时是系统与订单公告。
 */
public class CompanyNotice implements Serializable {

    private static final long serialVersionUID = 3823234509235308077L;
    /**
     * This class does not recognise the special ids itself; it stores whatever id it is given.
     */
    private String companyNoticeId;
    private String type;
    private String title;
    /**
     * content, image and url are independent, and no setter requires any of them for a given type.
     * A notice may carry null in any of them.
     */
    private String content;
    private String image;
    private String url;

    public String getCompanyNoticeId() {
        return companyNoticeId;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCompanyNoticeId(String companyNoticeId) {
        this.companyNoticeId = companyNoticeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
