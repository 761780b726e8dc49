/*
 * Stores a traveller record as a Realm object. Each field is read and written through a
 * realmGet$/realmSet$ pair, and the public getters and setters call only those pairs, so a proxy
 * subclass that overrides them decides where the values live. New instances start with gender 2
 * and idType 0. Equality and hashing are keyed on travellerId, so a stored record can be matched
 * against a Traveller from the applyFor entity package.
 */
package com.obdevo.chailv.account.entity;

import android.text.TextUtils;

import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.db.entity.RealmString;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmTravellerRealmProxyInterface;

public class RealmTraveller extends RealmObject implements RealmTravellerRealmProxyInterface {
    private String bindId;
    private String name;
    private int gender;
    private String phone;
    private String email;
    private String createTime;
    private String userId;
    private String travellerId;
    private String idNumber;
    private RealmList<RealmString> images;
    private int idType;
    private int source;

    public RealmTraveller() {
        // This runs only when the instance is a proxy subclass: its object context is injected
        // before the default values below are written through realmSet$.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are set through realmSet$ rather than field initialisers so that a proxy
        // override receives them too. Every new traveller starts with gender 2 and idType 0 until
        // a setter changes them.
        realmSet$gender(2);
        realmSet$idType(0);
    }

    /**
     * Each public getter and setter only forwards to its realmGet$/realmSet$ counterpart. A new
     * property has to follow the same pattern, or a proxy override will not see it.
     */
    public String getBindId() {
        return realmGet$bindId();
    }

    public String getCreateTime() {
        return realmGet$createTime();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public int getGender() {
        return realmGet$gender();
    }

    public String getIdNumber() {
        return realmGet$idNumber();
    }

    public int getIdType() {
        return realmGet$idType();
    }

    public RealmList<RealmString> getImages() {
        return realmGet$images();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public int getSource() {
        return realmGet$source();
    }

    public String getTravellerId() {
        return realmGet$travellerId();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setBindId(String bindId) {
        realmSet$bindId(bindId);
    }

    public void setCreateTime(String createTime) {
        realmSet$createTime(createTime);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setGender(int gender) {
        realmSet$gender(gender);
    }

    public void setIdNumber(String idNumber) {
        realmSet$idNumber(idNumber);
    }

    public void setIdType(int idType) {
        realmSet$idType(idType);
    }

    public void setImages(RealmList<RealmString> images) {
        realmSet$images(images);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public void setSource(int source) {
        realmSet$source(source);
    }

    public void setTravellerId(String travellerId) {
        realmSet$travellerId(travellerId);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    @Override
    public boolean equals(Object obj) {
        // A Traveller of the other entity type counts as equal when both travellerIds match, so
        // this entity and a Traveller can be compared directly. A null travellerId here is never
        // equal to a Traveller.
        if (obj instanceof Traveller) {
            return realmGet$travellerId() != null
                    && realmGet$travellerId().equals(((Traveller) obj).getTravellerId());
        } else {
            // Any other object, including another RealmTraveller, falls back to RealmObject's
            // equality. Two RealmTravellers with the same travellerId are therefore not matched by
            // the Traveller branch above.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // The hash comes from travellerId when it is non-empty, the same key the Traveller branch
        // of equals uses; a null or empty id falls back to the superclass hash. Example: any two
        // records with travellerId "t1" both hash to "t1".hashCode().
        if (!TextUtils.isEmpty(realmGet$travellerId()))
            return realmGet$travellerId().hashCode();
        else
            return super.hashCode();
    }

    /**
     * These plain field accessors satisfy the Realm proxy interface, and the public getters and
     * setters above route through them.
     */
    @Override
    public String realmGet$bindId() {
        return this.bindId;
    }

    @Override
    public String realmGet$createTime() {
        return this.createTime;
    }

    @Override
    public String realmGet$email() {
        return this.email;
    }

    @Override
    public int realmGet$gender() {
        return this.gender;
    }

    @Override
    public String realmGet$idNumber() {
        return this.idNumber;
    }

    @Override
    public int realmGet$idType() {
        return this.idType;
    }

    @Override
    public RealmList realmGet$images() {
        return this.images;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$phone() {
        return this.phone;
    }

    @Override
    public int realmGet$source() {
        return this.source;
    }

    @Override
    public String realmGet$travellerId() {
        return this.travellerId;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public void realmSet$bindId(String bindId) {
        this.bindId = bindId;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$gender(int gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$idNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    @Override
    public void realmSet$idType(int idType) {
        this.idType = idType;
    }

    @Override
    public void realmSet$images(RealmList images) {
        this.images = images;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$source(int source) {
        this.source = source;
    }

    @Override
    public void realmSet$travellerId(String travellerId) {
        this.travellerId = travellerId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
