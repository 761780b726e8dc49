/*
 * Describes one traveller attached to an old-style trip plan: identity, contact details, ID
 * document, images and usage data. Gson reads and writes the fields. Equality rests solely on
 * travellerId, so two separately loaded copies of the same person are equal, while a traveller
 * without an id matches only itself.
 */
package com.obdevo.chailv.expenseplan.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版出行人，本地缓存于 traveller 表；source 0 本人, 1 同事, 2 外部人员。按 travellerId 判等。
 */
public class Traveller implements Serializable {

    private static final long serialVersionUID = -2995558192548751496L;
    @Expose private String travellerId;
    @Expose private String userId;
    @Expose private String bindId;
    @Expose private String name;
    /**
     * gender, idType and source are bare ints that default to 0 when the JSON lacks them, so a
     * missing source reads the same as the value 0.
     */
    @Expose private int gender;
    @Expose private String phone;
    @Expose private String email;
    @Expose private int idType;
    @Expose private String idNumber;
    /**
     * images stays null when the JSON omits it, and getImages returns this same list rather than a
     * copy.
     */
    @Expose private List<String> images;
    @Expose private int source;
    @Expose private String createTime;
    @Expose private long lastUse;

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
        // A null travellerId makes this false for every other object, including another Traveller
        // whose id is also null.
        return travellerId != null && travellerId.equals(((Traveller) obj).travellerId);
    }

    @Override
    public int hashCode() {
        // This falls back to the identity hash when there is no id, so equal objects always hash
        // alike. Assigning travellerId after the object is placed in a hashed collection strands
        // it under the old hash.
        return travellerId == null ? System.identityHashCode(this) : travellerId.hashCode();
    }
}
