/*
 * Reads the one stored shipping address from address_table into an AddressEntity, or returns null
 * when the table is empty.
 */
package com.rentenia.bmhshuihulu.shop;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AddressDao {
	public static AddressEntity loadAddress() {
		AddressEntity address = null;
		// Opens and closes its own database for each call. On an empty result, moveToFirst leaves
		// the cursor after last, so the loop never runs and null is returned.
		SQLiteDatabase db = new AddressDbHelper().getReadableDatabase();
		Cursor c = db.rawQuery("select * from address_table limit 1", null);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				address = new AddressEntity();
				address.setId(c.getInt(c.getColumnIndex("id")));
				address.setC_cityid(c.getInt(c.getColumnIndex("c_cityid")));
				address.setC_provinceid(c.getInt(c
						.getColumnIndex("c_provinceid")));
				address.setS_address(c.getString(c.getColumnIndex("s_address")));
				address.setS_city(c.getString(c.getColumnIndex("s_city")));
				address.setS_province(c.getString(c
						.getColumnIndex("s_province")));
				address.setS_name(c.getString(c.getColumnIndex("s_name")));
				address.setS_mobile(c.getString(c.getColumnIndex("s_mobile")));
				c.moveToNext();
			}
			c.close();
		}
		db.close();

		return address;

	}
}
