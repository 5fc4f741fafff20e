/*
 * Serves the rows of a local SQLite score table through the ContentProvider interface. Each
 * request's URI is mapped by the static uriMatcher to either the whole table or one row by _id.
 * That matcher stays empty until initUriMatcher() registers both patterns, so it must run before
 * any request. query builds its row filter with SQLiteQueryBuilder, while update and delete fill
 * the static sharedSelection through applySelection under its lock. Changes notify observers of
 * the request URI, which is the URI that cursors from query watch, so those cursors can refresh.
 */
package com.pelronex.fruitcut.api.scoreclient;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import unnamed.ScoreContract;

public class ScoreClientProvider extends ContentProvider {

	private DatabaseHelper dbHelper;
	
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// dbHelper has just been assigned by a constructor, so this returns true; the database
		// file itself opens lazily on the first getReadableDatabase or getWritableDatabase call.
		return (dbHelper == null) ? false : true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case SCORES_ALL:
			qb.setTables("score");
			break;

		case SCORES_ONE:
			qb.setTables("score");
			// The "#" pattern registered for SCORES_ONE matches only a digit segment, so segment 1
			// is the numeric id: score/12 adds "score._id = 12", and the builder ANDs a caller's
			// selection with it.
			qb.appendWhere("score._id = " + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Get the database and run the query
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		if (c != null)  { // Make sure that potential listeners are getting notified
			// Registering the request URI lets the notifyChange calls in insert, update and delete
			// reach this cursor's observers.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null) {
			return null;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri _uri = null;

		// Only the collection URI accepts inserts; score/# or an unknown URI falls through,
		// leaving _uri null, so null is returned and no notification is sent.
		switch (uriMatcher.match(uri)) {
		case SCORES_ALL:
			long rowID = db.insert("score", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a real row id yields a URI such
			// as score/5.
			if (rowID > 0) {
				_uri = ContentUris.withAppendedId(uri, rowID);
			}
		}
		if (_uri != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return _uri;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int match = uriMatcher.match(uri);
		int numRowsDeleted = 0;

		if (dbHelper == null) {
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// sharedSelection is one static object for every provider instance and thread, so filling
		// it and reading it for the delete must happen under the same lock.
		synchronized (sharedSelection) {
			applySelection(uri, match, selection, sharedSelection);
			// Observers are notified after this even when no row matched, whereas update notifies
			// only when at least one row changed.
			numRowsDeleted = db.delete(sharedSelection.table,
					sharedSelection.where, selectionArgs);
		}

		// Perform a cursor refresh
		getContext().getContentResolver().notifyChange(uri, null);

		return numRowsDeleted;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int match = uriMatcher.match(uri);
		int numRowsUpdated = 0;

		if (dbHelper == null) {
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (sharedSelection) {
			applySelection(uri, match, selection, sharedSelection);
			numRowsUpdated = db.update(sharedSelection.table, values,
					sharedSelection.where, selectionArgs);
		}

		// Perform a cursor refresh
		if (numRowsUpdated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return numRowsUpdated;
	}
	
	private void applySelection(Uri uri, int match, String selection,
			TableSelection selectionBuilder) {
		// For score/7 with selection "mode_id=?" the table becomes score and where becomes "_id=7
		// AND (mode_id=?)"; for score with an empty selection where stays null, so the delete or
		// update touches every row.
		switch (match) {

		case SCORES_ALL: {
			selectionBuilder.table = "score";
			selectionBuilder.where = null;
			break;
		}

		case SCORES_ONE: {
			selectionBuilder.table = "score";
			selectionBuilder.where = "_id=" + uri.getPathSegments().get(1);
			break;
		}

		default:
			throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
		}

		if (!TextUtils.isEmpty(selection)) {
			if (!TextUtils.isEmpty(selectionBuilder.where))
				selectionBuilder.where += " AND (" + selection + ")";
			else
				selectionBuilder.where = selection;
		}
	}

	/**
	 * Carries the table and where clause that applySelection produces for one update or delete.
	 */
	static final class TableSelection {
		public String table;
		public String where;
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Version 4: a device holding an older file runs onUpgrade, and a new install runs
			// onCreate.
			super(context, "scoreclient.db", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		private void createTables(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE score (_id INTEGER PRIMARY KEY,score_value FLOAT,mode_id INTEGER,user_name TEXT);");
			db.execSQL("CREATE INDEX IF NOT EXISTS mode_id ON score(mode_id);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("ScoreClientProvider", "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			
			// Old versions 1, 2 and 3 each run a single step and keep the score rows; any other
			// older version drops the mode, score and achievement tables and rebuilds them through
			// onCreate, losing stored scores. The warning is logged on every path.
			switch(oldVersion) {
			case 1: 
				db.execSQL("CREATE INDEX IF NOT EXISTS mode_id ON score(mode_id);");
				break;
			case 3:
				db.execSQL("DROP TABLE IF EXISTS mode");
				break;
			case 2:
				db.execSQL("DROP TABLE IF EXISTS achievement");
				break;
			default:
				db.execSQL("DROP TABLE IF EXISTS mode");
				db.execSQL("DROP TABLE IF EXISTS score");
				db.execSQL("DROP TABLE IF EXISTS achievement");
				onCreate(db);
				break;
			}
		}
	}
	
	//the code for each URI
	private static final int SCORES_ALL = 1;
	private static final int SCORES_ONE = 2;
	
	final static TableSelection sharedSelection = new TableSelection();
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Until this runs, match returns NO_MATCH for every URI, so query throws
	 * IllegalArgumentException and update and delete throw UnsupportedOperationException.
	 */
	public static void initUriMatcher() {
		uriMatcher.addURI(ScoreContract.authority, "score", SCORES_ALL);
		uriMatcher.addURI(ScoreContract.authority, "score/#", SCORES_ONE);
	}
}
