/*
 * Holds one certificate in the code-typed form and provides static helpers that turn type codes
 * into numbers and display names. getCertificateList joins a traveller's certificate names. It
 * reads idList when present and otherwise maps the traveller's own number idType, so both
 * certificate forms render the same way.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 出行人的一个证件，证件类型为代码：ID_CARD、PASSPORT、HK_AND_MACAO_PASSPORT、TW_PASSPORT。
 */
public class TravellerCertificates_V1 implements Serializable {

    private static final long serialVersionUID = 3384169759159841924L;
    private String idType;
    private String passportType;
    private String name;
    private String idNumber;
    private String expiredAt;
    private String issueCountry;
    private Traveller traveller; // 旧版数据：证件仍在出行人自身字段中

    public String getExpiredAt() {
        return expiredAt;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public String getName() {
        return name;
    }

    public String getPassportType() {
        return passportType;
    }

    public Traveller getTraveller() {
        return traveller;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassportType(String passportType) {
        this.passportType = passportType;
    }

    public void setTraveller(Traveller traveller) {
        this.traveller = traveller;
    }

    /**
     * 证件类型代码转为出行人的证件序号，未知代码按身份证处理
     */
    public static int getIdTypenNameByTraveller(String idType) {
        // Codes are matched exactly and case-sensitively, and a null code fails every check. For
        // example, "PASSPORT" gives 1, while "ID_CARD", "passport" or null give 0.
        if ("PASSPORT".equals(idType)) {
            return 1;
        } else if ("HK_AND_MACAO_PASSPORT".equals(idType)) {
            return 2;
        } else if ("TW_PASSPORT".equals(idType)) {
            return 3;
        }
        return 0;
    }

    /**
     * 证件类型代码的中文名称
     */
    public static String getIdType(String idType) {
        if ("PASSPORT".equals(idType)) {
            return "护照";
        } else if ("HK_AND_MACAO_PASSPORT".equals(idType)) {
            return "港澳通行证";
        } else if ("TW_PASSPORT".equals(idType)) {
            return "台湾通行证";
        } else if ("ID_CARD".equals(idType)) {
            return "身份证";
        }
        // Both unknown codes and null give "其他" here, unlike the number fallback above, which
        // gives ID card.
        return "其他";
    }

    /**
     * 出行人全部证件的名称，以 "/" 分隔；没有证件列表时用出行人自身的证件类型
     */
    public static String getCertificateList(Traveller traveller) {
        // The traveller must be non-null, because it is read before any check.
        ArrayList<TravellerCertificates_V1> list = traveller.getIdList();
        if (list == null || list.isEmpty()) {
            // Any idType other than 1 to 3, including the default 0, reads as ID card.
            switch (traveller.getIdType()) {
                case 1:
                    return "护照";
                case 2:
                    return "港澳通行证";
                case 3:
                    return "台湾通行证";
                default:
                    return "身份证";
            }
        }
        StringBuilder builder = new StringBuilder();
        for (TravellerCertificates_V1 certificate : list) {
            // A separator goes before every name but the first. For example, codes ID_CARD then
            // PASSPORT give "身份证/护照", and one unknown code gives "其他".
            if (builder.length() > 0) {
                builder.append("/");
            }
            builder.append(getIdType(certificate.getIdType()));
        }
        return builder.toString();
    }
}
