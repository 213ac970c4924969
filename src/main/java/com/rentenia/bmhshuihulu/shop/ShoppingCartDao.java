/*
 * Gives static access to the shoppingCart SQLite table through ShoppingCartDbHelper. Most methods
 * open their own database from a new helper and close it before returning, so callers hold no
 * connection between calls. Rows are read with "select rowid,*", so every GoodsEntity carries its
 * rowid. saveEntity uses that rowid to choose between updating a known row and inserting or
 * merging a new one.
 */
package com.rentenia.bmhshuihulu.shop;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public final class ShoppingCartDao {
    /**
     * Returns the row for this item and sku, or null when none exists. The (itemId, skuId) primary
     * key lets at most one row match, and the loop keeps the last one read.
     */
    private static GoodsEntity findEntity(int itemId, String skuId) {
        if (skuId == null) {
            // a comparison against null never matches any row
            return null;
        }
        GoodsEntity entity = null;
        SQLiteDatabase db = new ShoppingCartDbHelper().getReadableDatabase();
        // Bound arguments keep skuId out of the SQL text. The itemId is passed as its decimal
        // string.
        Cursor cursor = db.rawQuery("select rowid,* from shoppingCart where itemId=? and skuid=?",
                new String[]{String.valueOf(itemId), skuId});
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                entity = entityFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return entity;
    }

    private static GoodsEntity entityFromCursor(Cursor cursor) {
        GoodsEntity entity = new GoodsEntity();
        // The rowid column exists in the cursor only because every query here selects it
        // explicitly alongside *.
        entity.setRowId(cursor.getLong(cursor.getColumnIndex("rowid")));
        entity.setNum(cursor.getInt(cursor.getColumnIndex(ShoppingCartDbHelper.NUM)));
        entity.setPic(cursor.getString(cursor.getColumnIndex(ShoppingCartDbHelper.PIC)));
        entity.setItemId(cursor.getInt(cursor.getColumnIndex(ShoppingCartDbHelper.ITEM_ID)));
        entity.setPrice(cursor.getDouble(cursor.getColumnIndex(ShoppingCartDbHelper.PRICE)));
        entity.setSkuId(cursor.getString(cursor.getColumnIndex(ShoppingCartDbHelper.SKU_ID)));
        entity.setSkuName(cursor.getString(cursor.getColumnIndex(ShoppingCartDbHelper.SKU_NAME)));
        entity.setTitle(cursor.getString(cursor.getColumnIndex(ShoppingCartDbHelper.TITLE)));
        entity.setExt(cursor.getString(cursor.getColumnIndex(ShoppingCartDbHelper.EXT)));
        return entity;
    }

    /**
     * Returns every cart row, or an empty list when the table is empty.
     */
    public static ArrayList<GoodsEntity> loadAll() {
        SQLiteDatabase db = new ShoppingCartDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("select rowid,* from shoppingCart", null);
        ArrayList<GoodsEntity> gs = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                gs.add(entityFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return gs;
    }

    /** Inserts or updates the entry; a new entry whose item and sku already exist adds to that row's count. */
    public static void saveEntity(GoodsEntity entity) {
        SQLiteDatabase db = new ShoppingCartDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ShoppingCartDbHelper.ITEM_ID, Integer.valueOf(entity.getItemId()));
        values.put(ShoppingCartDbHelper.TITLE, entity.getTitle());
        values.put(ShoppingCartDbHelper.PRICE, Double.valueOf(entity.getPrice()));
        values.put(ShoppingCartDbHelper.PIC, entity.getPic());
        values.put(ShoppingCartDbHelper.SKU_ID, entity.getSkuId());
        values.put(ShoppingCartDbHelper.SKU_NAME, entity.getSkuName());
        values.put(ShoppingCartDbHelper.NUM, Integer.valueOf(entity.getNum()));
        values.put(ShoppingCartDbHelper.EXT, entity.getExt());
        // A rowId of 0 marks an entity that was never stored or loaded, since loaded entities
        // carry their rowid.
        if (entity.getRowId() == 0) {
            GoodsEntity entityInDb = findEntity(entity.getItemId(), entity.getSkuId());
            if (entityInDb != null) {
                // Example: a stored num of 2 and a new entity with num 3 leave the row at 5. The
                // other columns are overwritten with the new entity's values, and the passed
                // entity keeps rowId 0.
                values.put(ShoppingCartDbHelper.NUM, Integer.valueOf(entityInDb.getNum() + entity.getNum()));
                db.update(ShoppingCartDbHelper.TABLE, values, " rowId=" + entityInDb.getRowId(), null);
            } else {
                // The inserted rowid is written back, so a later save of this same entity updates
                // the row.
                entity.setRowId(db.insert(ShoppingCartDbHelper.TABLE, null, values));
            }
        } else {
            // A known row is overwritten completely, num included, and no merging happens.
            db.update(ShoppingCartDbHelper.TABLE, values, " rowId=" + entity.getRowId(), null);
        }
        db.close();
    }

    /** Deletes the entries listed as "itemId:skuId:...;" segments. */
    public static void deleteEntries(String items) {
        // The items string must not be null.
        SQLiteDatabase db = new ShoppingCartDbHelper().getWritableDatabase();
        for (String item : items.split(";")) {
            if (!TextUtils.isEmpty(item)) {
                // Empty segments, as from a leading or doubled ';', are skipped. Every other
                // segment needs at least itemId and skuId as its first two ':' fields, and any
                // further fields are ignored.
                String[] goodsInfo = item.split(":");
                db.delete(ShoppingCartDbHelper.TABLE, " itemId=? and skuid=?",
                        new String[]{goodsInfo[0], goodsInfo[1]});
            }
        }
    }

    public static int countItems() {
        SQLiteDatabase db = new ShoppingCartDbHelper().getReadableDatabase();
        // count(num) counts rows whose num is not null, not the sum of quantities: rows with num 3
        // and 1 give 2.
        Cursor cursor = db.rawQuery("select count(num) from shoppingCart", null);
        int total = 0;
        ArrayList<GoodsEntity> gs = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                total = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return total;
    }
}
