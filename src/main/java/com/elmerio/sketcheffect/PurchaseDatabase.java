/*
 * Keeps a record of bought products in the table purchased of purchase.db. The constructor opens
 * the database for writing straight away, so each instance holds it open until close is called.
 * Callers create an instance, insert or query, then close it, as Dungeons.recordPurchase does.
 * Nothing reads the table except through queryAllPurchasedItems.
 */
package com.elmerio.sketcheffect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The items bought from the store, one row per product id.
 */
public class PurchaseDatabase {

	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";
	/**
	 * As the only column and the primary key, the product id is what CONFLICT_REPLACE matches on,
	 * so each product has at most one row.
	 */
	private static final String PURCHASED_PRODUCT_ID_COL = "_id";

	private final DatabaseHelper databaseHelper;
	private final SQLiteDatabase db;

	public PurchaseDatabase(Context context) {
		databaseHelper = new DatabaseHelper(context);
		db = databaseHelper.getWritableDatabase();
	}

	public void close() {
		databaseHelper.close();
	}

	/** Records a bought item; buying the same item again keeps one row. */
	public void insertPurchase(String productId) {
		ContentValues values = new ContentValues();
		values.put(PURCHASED_PRODUCT_ID_COL, productId);
		db.insertWithOnConflict(PURCHASED_ITEMS_TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns every row, so getCount is the number of distinct products bought; close the cursor
	 * before closing this object, as the tests do.
	 */
	public Cursor queryAllPurchasedItems() {
		return db.query(PURCHASED_ITEMS_TABLE_NAME, null, null, null, null, null, null);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE_NAME + " ("
					+ PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
