/*
 * Stand-in for Realm's model base class (Realm's runtime is not served): the app's Realm models
 * extend it and stay plain Java objects, since nothing here manages them.
 */
package io.realm;

public abstract class RealmObject {
}
