/*
 * Stand-in for Realm's runtime (not served by any registry): only the transaction callbacks that
 * the app's DBHelper (SQLite underneath) takes.
 */
package io.realm;

public class Realm {
    public interface Transaction {
        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
