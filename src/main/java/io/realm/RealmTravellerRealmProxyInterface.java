/*
 * Declares twelve get/set pairs, each setter matching its getter by name and type. Most fields are
 * Strings; source, gender and idType are ints. The one collection is images, a RealmList of
 * RealmString.
 */
package io.realm;

import com.obdevo.chailv.db.entity.RealmString;

public interface RealmTravellerRealmProxyInterface {
    public String realmGet$bindId();
    public String realmGet$travellerId();
    public int realmGet$source();
    public String realmGet$name();
    public String realmGet$phone();
    public int realmGet$gender();
    public int realmGet$idType();
    public String realmGet$idNumber();
    public String realmGet$email();
    public String realmGet$userId();
    public String realmGet$createTime();
    /**
     * Each image entry is a RealmString object in a RealmList, not a raw String value.
     */
    public RealmList<RealmString> realmGet$images();
    public void realmSet$bindId(String value);
    public void realmSet$travellerId(String value);
    public void realmSet$source(int value);
    public void realmSet$name(String value);
    public void realmSet$phone(String value);
    public void realmSet$gender(int value);
    public void realmSet$idType(int value);
    public void realmSet$idNumber(String value);
    public void realmSet$email(String value);
    public void realmSet$userId(String value);
    public void realmSet$createTime(String value);
    public void realmSet$images(RealmList<RealmString> value);
}
