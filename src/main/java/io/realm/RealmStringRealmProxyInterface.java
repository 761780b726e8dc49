package io.realm;

/**
 * Accessor contract for RealmString: its one field, string, read and written through realmGet$ and
 * realmSet$.
 */
public interface RealmStringRealmProxyInterface {
    public String realmGet$string();
    public void realmSet$string(String value);
}
