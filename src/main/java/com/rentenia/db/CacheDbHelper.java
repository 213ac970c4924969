/*
 * Opens a SQLite database named sys_caches with one table, caches, that maps a key name to a
 * serialized Java object blob and an expiry time. readObject returns an object only while its
 * entry has not expired.
 */
package com.rentenia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentenia.bmhshuihulu.App;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public final class CacheDbHelper extends SQLiteOpenHelper {
	public CacheDbHelper() {
		super(App.getContext(), "sys_caches", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS caches ('key_name'varchar(20) primary key,key_value blob,expired datetime)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(String.format("DROP TABLE '%1$s'", "caches"));
	}

	/**
	 * Returns the deserialized object stored under key. Returns null when no unexpired row matches
	 * or when the query or deserialization throws.
	 */
	public final Object readObject(String key) {
		Object ret = null;
		Cursor cur = null;
		try {
			// The expired > datetime('now') condition returns a row only while its expiry lies
			// ahead of SQLite's current UTC time.
			cur = getReadableDatabase().query("caches", new String[] { "key_value" },
					"key_name=? and expired>datetime('now')", new String[] { key }, null, null, null);
			// Only the first row is read, and the key_name primary key keeps a match to one row.
			if (cur.moveToFirst()) {
				byte[] data = cur.getBlob(0);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				ObjectInputStream ois = new ObjectInputStream(bais);
				ret = ois.readObject();
				ois.close();
			}
		} catch (Exception e) {

		} finally {
			if (cur != null)
				cur.close();
		}
		return ret;
	}
}
