/*
 * Stand-in for Realm's model base class (Realm is served, but its native core runs only on Android,
 * not on this host): the app's Realm models
 * extend it and stay plain Java objects, since nothing here manages them.
 */
package io.realm;

public abstract class RealmObject {
}
