package com.obdevo.chailv.database;

import java.lang.reflect.Field;

/** Test helper: DBOpenHelper keeps the first test's context for the JVM's life; each test starts on its own database. */
public final class LocalDb {
    private LocalDb() {
    }

    public static void reset() throws Exception {
        Field f = DBOpenHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        DBOpenHelper old = (DBOpenHelper) f.get(null);
        if (old != null) old.close();
        f.set(null, null);
    }
}
