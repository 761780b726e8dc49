/*
 * Stand-in for the interface of Realm's generated managed proxies (Realm's runtime is not served):
 * the models' constructors call realm$injectObjectContext when they are such a proxy. No class
 * here implements it, since nothing is managed by Realm.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
