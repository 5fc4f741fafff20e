package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Same single-row TEXT store as AdsDatabaseHelper, kept in a separate database file with its own
 * column name.
 */
public class  DefaultConfigDatabaseHelper extends SQLiteOpenHelper{
	
	// Database version
    private static final int DATABASE_VERSION = 1;
   

    // Database name
    private static final String DATABASE_NAME = "DefaultConfig";

    // table name
    private static final String TABLE_CONFIGDATA = "DefaultConfigData";

    // Table Columns names
    private static final String KEY_ID = "id"; 
    private static final String KEY_CONFIGDATA = "defaultconfig_data";

    public DefaultConfigDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_SERVER_TABLE = "CREATE TABLE " + TABLE_CONFIGDATA + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CONFIGDATA + " TEXT" + ")";
        
        db.execSQL(CREATE_SERVER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGDATA);

        
        // Create tables again
        onCreate(db);
    }

    // Getting all stored config data
    public List<String> getDefaultConfigData() {
        List<String> storedData = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONFIGDATA;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	// Index 1 is defaultconfig_data, the second column of SELECT *.
            	String jsonData = cursor.getString(1);
            	 storedData.add(jsonData);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return all stored values
        return storedData;
    }

  

	// Replaces the table contents with a single row holding the given data
	public void saveDefaultConfigData(String defaultConfigData ) {
       
		SQLiteDatabase db = this.getWritableDatabase();
        // Recreating the table drops every earlier row, so each save replaces the stored config.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIGDATA);
        onCreate(db);
		ContentValues values = new ContentValues();

        values.put(KEY_CONFIGDATA, defaultConfigData);

		db.insert(TABLE_CONFIGDATA, null,values);
		// The database is closed after every save; the next get call opens it again.
		db.close();
	}
}
