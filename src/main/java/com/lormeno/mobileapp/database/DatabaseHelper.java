package com.lormeno.mobileapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: modules' content and the data that users enter. A table's fields beyond its
 * columns are kept as JSON in its "fields" column (see TableBase).
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "mobileapp.db";
    private static final int DATABASE_VERSION = 1;

    private static final String[] CREATE_TABLES = {
            // one row a content module
            "CREATE TABLE FlexModules (MBOID TEXT PRIMARY KEY, RootNodeId TEXT, ServerLastContentUpdate INTEGER)",
            // a content module's folders and items
            "CREATE TABLE FlexModuleData (MBOID TEXT, guid TEXT, parentGuid TEXT, isFolder INTEGER, fields TEXT)",
            // the classifications of each content item
            "CREATE TABLE Classifications (MBOID TEXT, guid TEXT, id TEXT, name TEXT)",
            // the keywords of each content item, and the content types of each module
            "CREATE TABLE Keywords (MBOID TEXT, guid TEXT, keyword TEXT)",
            "CREATE TABLE CTIs (MBOID TEXT, id TEXT, name TEXT)",
            // the app config's modules, as the saved app config lists them
            "CREATE TABLE ConfigJsonModules (id TEXT, MBOID TEXT, dataType TEXT, displayName TEXT, json TEXT)",
            // what users enter in a module (a registration) and the items they bookmark
            "CREATE TABLE ListData (MBOID TEXT, guid TEXT, fields TEXT)",
            "CREATE TABLE Bookmarks (MBOID TEXT, guid TEXT)",
    };

    private static DatabaseHelper sSelf;

    public static synchronized DatabaseHelper getInstance(Context context)
    {
        if (sSelf == null)
        {
            sSelf = new DatabaseHelper(context.getApplicationContext());
        }
        return sSelf;
    }

    private DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (String createTable : CREATE_TABLES)
        {
            db.execSQL(createTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // version 1 is the only one
    }
}
