/*
 * Holds user, staff and company identifiers, an expiration number and an access token. Plain
 * getters and setters store each value exactly as given, with no checks.
 */
package com.obdevo.chailv.booking.entity;

public class AcquirerDataBean {
    private String userId;
    private String staffId;
    /**
     * companyId and expiration are primitive longs, so they read 0 until set, and an unset value
     * looks the same as a real 0.
     */
    private long companyId;
    private long expiration;
    private String drAccessToken;

    public long getCompanyId() {
        return companyId;
    }

    public String getDrAccessToken() {
        return drAccessToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setDrAccessToken(String drAccessToken) {
        this.drAccessToken = drAccessToken;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
