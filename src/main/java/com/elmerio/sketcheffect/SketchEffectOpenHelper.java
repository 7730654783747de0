/*
 * Creates sketcheffect.db at version 1. The first time it is opened, onCreate builds timerecords
 * with an auto-increment integer key and a text column count.
 */
package com.elmerio.sketcheffect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind the sketch screens' table timerecords, one row per count.
 */
public class SketchEffectOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sketcheffect.db";
	private static final int DATABASE_VERSION = 1;

	public SketchEffectOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE timerecords (_id INTEGER PRIMARY KEY AUTOINCREMENT, count TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
