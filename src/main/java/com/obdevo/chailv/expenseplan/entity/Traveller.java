package com.obdevo.chailv.expenseplan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版出行人，本地缓存于 traveller 表；source 0 本人, 1 同事, 2 外部人员。按 travellerId 判等。
 */
public class Traveller implements Serializable {

    private static final long serialVersionUID = -2995558192548751496L;
    private String travellerId;
    private String userId;
    private String bindId;
    private String name;
    private int gender;
    private String phone;
    private String email;
    private int idType;
    private String idNumber;
    private List<String> images;
    private int source;
    private String createTime;
    private long lastUse;

    public String getBindId() {
        return bindId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getIdType() {
        return idType;
    }

    public List<String> getImages() {
        return images;
    }

    public long getLastUse() {
        return lastUse;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getSource() {
        return source;
    }

    public String getTravellerId() {
        return travellerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLastUse(long lastUse) {
        this.lastUse = lastUse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTravellerId(String travellerId) {
        this.travellerId = travellerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Traveller)) {
            return false;
        }
        return travellerId != null && travellerId.equals(((Traveller) obj).travellerId);
    }

    @Override
    public int hashCode() {
        return travellerId == null ? System.identityHashCode(this) : travellerId.hashCode();
    }
}
