/*
 * Stand-in for Realm's list of model objects (Realm is served, but its native core runs only on
 * Android, not on this host): an unmanaged list,
 * which holds its elements in memory as Realm's own unmanaged lists do.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
