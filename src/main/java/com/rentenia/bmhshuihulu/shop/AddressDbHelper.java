/*
 * Opens the local database holding address_table. A version bump drops and recreates the table, so
 * the saved address is lost.
 */
package com.rentenia.bmhshuihulu.shop;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentenia.bmhshuihulu.App;

final class AddressDbHelper extends SQLiteOpenHelper {
	public AddressDbHelper() {
		super(App.getContext(), "shl_mall", null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS address_table (id INTEGER PRIMARY KEY AUTOINCREMENT, s_city VARCHAR,s_province VARCHAR,c_cityid INT,c_provinceid INT,s_name VARCHAR,s_address VARCHAR,s_mobile VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE 'address_table'");
		onCreate(db);
	}

}
