/*
 * Declares get/set pairs for three fields: a staffId string, an exception flag, and one
 * RealmTraveller link.
 */
package io.realm;

import com.obdevo.chailv.account.entity.RealmTraveller;

public interface RealmCustomerRealmProxyInterface {
    public String realmGet$staffId();
    public boolean realmGet$exception();
    public RealmTraveller realmGet$traveller();
    public void realmSet$staffId(String value);
    public void realmSet$exception(boolean value);
    public void realmSet$traveller(RealmTraveller value);
}
