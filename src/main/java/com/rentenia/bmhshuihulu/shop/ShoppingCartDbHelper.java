/*
 * Opens the app's cart database, which shares the name shoppingCart with its only table. It uses
 * the application context, so it can be created anywhere. The (itemId, skuId) primary key allows
 * one row per item and sku, which ShoppingCartDao.saveEntity relies on when it merges counts.
 */
package com.rentenia.bmhshuihulu.shop;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentenia.bmhshuihulu.App;

final class ShoppingCartDbHelper extends SQLiteOpenHelper {

	public static final String TABLE = "shoppingCart";
	public static final String ITEM_ID = "itemId";
	public static final String TITLE = "title";
	public static final String PIC = "pic";
	public static final String PRICE = "price";
	public static final String SKU_ID = "skuId";
	public static final String SKU_NAME = "skuName";
	public static final String NUM = "num";
	public static final String EXT = "ext";

	public ShoppingCartDbHelper() {
		// This is version 6, and any change to the number triggers onUpgrade.
		super(App.getContext(), TABLE, null, 6);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE '"
				+ TABLE
				+ "' ("
				+ "'"
				+ ITEM_ID
				+ "' int,"
				+ "'"
				+ TITLE
				+ "' text,"
				+ "'"
				+ PRICE
				+ "' double,"
				+ "'"
				+ PIC
				+ "' text,"
				+ "'"
				+ SKU_ID
				+ "' text,"
				+ "'"
				+ SKU_NAME
				+ "' text,"
				+ "'"
				+ EXT
				+ "' text,"
				+ "'"
				+ NUM
				+ "' int,"
				+ "primary key ("
				+ ITEM_ID
				+ ","
				+ SKU_ID
				+ ") "
				+ ")");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Any version upgrade drops the table and recreates it empty, so stored cart contents are
		// lost.
		db.execSQL("DROP TABLE '" + TABLE + "'");
		onCreate(db);
	}

}
