package com.lormeno.mobileapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The bundled locations database (locations.sqlite, copied by DatabaseUtilities): the cities and
 * zip codes that place fields suggest.
 */
public class LocationsDbOpenHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "locations.sqlite";
    private static final int DATABASE_VERSION = 1;

    public LocationsDbOpenHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // the bundled copy has its tables; this only runs where there is none
        db.execSQL("CREATE TABLE IF NOT EXISTS cities (name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS zipcodes (zip TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // version 1 is the only one
    }

    /** The cities that start with the prefix, in order; all of them for a null prefix. */
    public ArrayList<String> matchCities(String prefix)
    {
        return match("cities", "name", prefix);
    }

    public ArrayList<String> matchZipcodes(String prefix)
    {
        return match("zipcodes", "zip", prefix);
    }

    private ArrayList<String> match(String table, String column, String prefix)
    {
        ArrayList<String> matches = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[] { column },
                (prefix != null) ? column + " LIKE ? || '%'" : null, (prefix != null) ? new String[] { prefix } : null,
                null, null, column))
        {
            while (cursor.moveToNext())
            {
                matches.add(cursor.getString(0));
            }
        }
        close();
        return matches;
    }
}
