/*
 * Helpers for local records: one builds row ids that start with a numeric type code, and two
 * overloads close a stream or a cursor while ignoring null.
 */
package com.obdevo.chailv.database;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

public class DBUtils {
	// 数据类型代号，用作插入ID的前缀
	public static final int DB_CODE_SHIP = 9;
	public static final int DB_CODE_PLAN = 10;
	public static final int DB_CODE_TRAIN = 11;
	public static final int DB_CODE_CAR = 12;
	public static final int DB_CODE_CITYBUS = 13;
	public static final int DB_CODE_BUS = 14;
	public static final int DB_CODE_FOOD = 15;
	public static final int DB_CODE_HOTEL = 16;
	public static final int DB_CODE_OTHER = 17;
	public static final int DB_CODE_ALLOWANCE = 18;
	public static final int DB_CODE_PIC = 19;
	public static final int DB_CODE_EXPENSE = 20;
	public static final int DB_CODE_FRIEND = 21;
	public static final int DB_CODE_EXPENSE_PLAN = 22;

	/**
	 * Example: code 20 gives "20_", then the 32 hex digits of a random UUID, then the current
	 * millisecond time. The first two characters are what ExpensesList matches with
	 * substr(cl_id,1,2).
	 */
	public static String getInsertId(int code) {
		String insertId;
		String uuid = UUID.randomUUID().toString();
		// Cuts the canonical 36-character UUID around its hyphens at indexes 8, 13, 18 and 23,
		// leaving only the hex digits.
		uuid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23)
				+ uuid.substring(24);
		insertId = code + "_" + uuid + System.currentTimeMillis();
		return insertId;
	}

	/**
	 * close {@link Closeable} objects quietly.
	 * 
	 * @param closeable
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// The failure is only printed, so the caller carries on as if the close had
				// succeeded.
				e.printStackTrace();
			}
		}
	}

	/**
	 * close {@link Cursor} quietly.
	 * 
	 * @param cursor
	 */
	public static void closeQuietly(Cursor cursor) {
		// A null cursor is ignored.
		if (cursor != null) {
			cursor.close();
		}
	}
}
