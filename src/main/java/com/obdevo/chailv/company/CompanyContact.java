/*
 * Pairs a label with an email address as a Serializable bean that checks neither value.
 */
package com.obdevo.chailv.company;

import java.io.Serializable;

/**
 * 公司的联系信息项（如默认收件邮箱）。
 */
public class CompanyContact implements Serializable {

    private static final long serialVersionUID = 2055976570338727549L;
    private String infoTitle;
    /**
     * Stored as given; nothing checks that it is a well-formed address.
     */
    private String contactEmail;

    public String getContactEmail() {
        return contactEmail;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }
}
