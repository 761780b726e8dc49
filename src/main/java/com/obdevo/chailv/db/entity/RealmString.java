/*
 * Wraps a single String as a Realm model object. The getter, the setter and the one-argument
 * constructor all go through the realmGet$/realmSet$ accessors rather than the field, so a
 * RealmObjectProxy subclass that overrides those accessors gets every read and write.
 */
package com.obdevo.chailv.db.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmStringRealmProxyInterface;

/**
 * Define your models like regular Java classes. Realm objects should extend one of Realm's base classes and only private members and public getters/setters are allowed.
 */
public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {

    private String string;

    public RealmString() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getString() {

        // Reads through the accessor so a proxy subclass can serve the value.
        return realmGet$string();
    }

    public void setString(String string) {

        realmSet$string(string);
    }

    public RealmString(String str) {
        // The object context is injected before the value is set, so a proxy's realmSet$ runs with
        // its context in place.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$string(str);
    }

    @Override
    public String realmGet$string() {
        return this.string;
    }

    @Override
    public void realmSet$string(String string) {
        this.string = string;
    }
}
