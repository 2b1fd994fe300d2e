package com.cyvilor.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Data Base helper for creation of a new DB instance
 */
public class DBHelper extends SQLiteOpenHelper {

    // Name and columns of the table this helper creates
    public String TABLE_NAME;
    public TableColumn[] TABLE_COLUMNS;

    //********************************************************************************************//
    // Implementation
    //********************************************************************************************//

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "citizenshipworks.db";

    // Creates a DB connection
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creates the table when DB is created
    @Override
    public void onCreate(SQLiteDatabase database) {
        createTable(database);
    }

    // Creates table given the TABLE_NAME
    public void createTable(SQLiteDatabase database) {
        String dbCreateQuery = "CREATE TABLE " + TABLE_NAME + " (";
        String delimiter = "";
        for (TableColumn column : TABLE_COLUMNS) {
            dbCreateQuery += delimiter + column.Name + " " + column.Type;
            delimiter = ",";
        }
        dbCreateQuery += ");";
        database.execSQL(dbCreateQuery);
    }

    // Creates the table if it hasn't been created yet
    public void checkTable(SQLiteDatabase database) {

        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TABLE_NAME + "'", null);

        //true if table exists, false otherwise
        Boolean tableExists = false;

        if(cursor != null) {

            if(cursor.getCount() > 0) {
                tableExists = true;
                cursor.close();
            }
            cursor.close();
        }

        if (!tableExists)  // Create new table
        {
            createTable(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DBHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
