package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the ads payload as TEXT rows in its own database; saveAdsData keeps the table at exactly
 * one row.
 */
public class AdsDatabaseHelper extends SQLiteOpenHelper{
	
	// Database version
    private static final int DATABASE_VERSION = 1;
   

    // Database name
    private static final String DATABASE_NAME = "AdsManager";

    // server table name 
    private static final String TABLE_ADSDATA = "AdsData";

    // server Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_SERVERDATA = "server_data";

    public AdsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_SERVER_TABLE = "CREATE TABLE " + TABLE_ADSDATA + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_SERVERDATA + " TEXT" + ")";
        
        db.execSQL(CREATE_SERVER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSDATA);

        
        // Create tables again
        onCreate(db);
    }

    // Getting all ServerDatas
    public List<String> getAdsData() {
        List<String> storedData = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ADSDATA;

        // A writable handle is opened only to read.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	 // Column 1 is server_data, since SELECT * returns id first and then server_data.
            	 storedData.add(cursor.getString(1));

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return all stored values
        return storedData;
    }

  

	// Replaces the table contents with a single row holding the given data
	public void saveAdsData(String adsData ) {
       
		SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating the table empties it, so the insert below leaves a single row
        // with id 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSDATA);
        onCreate(db);
		ContentValues values = new ContentValues();

        values.put(KEY_SERVERDATA, adsData);

		db.insert(TABLE_ADSDATA, null,values);
		// This closes the shared handle, so a caller that still holds it from getWritableDatabase
		// must reopen it.
		db.close();
	}
}
