/*
 * Serves a single SQLite table, notes, through the ContentProvider calls. Every call ignores the
 * Uri and passes projection, selection, arguments and values unchanged to that table, so a null
 * selection reaches all rows.
 */
package app.setup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class NotePadProvider extends ContentProvider {
	static Cursor cursor;
	SQLiteOpenHelper helper;

	public boolean onCreate() {
		// The table is created only when notepad.db does not exist yet, and onUpgrade does
		// nothing, so the schema stays as it was first created.
		helper = new SQLiteOpenHelper(getContext(), "notepad.db", null, 1) {
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table notes (_id integer primary key autoincrement, title text, note text)");
			}
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("notes", projection, selection, selectionArgs, null, null, sortOrder);
	}

	public Uri insert(Uri uri, ContentValues values) {
		// The returned Uri ends in the new row id, or in -1 when the insert fails.
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("notes", null, values));
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("notes", selection, selectionArgs);
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("notes", values, selection, selectionArgs);
	}

	public String getType(Uri uri) {
		return null;
	}
};
