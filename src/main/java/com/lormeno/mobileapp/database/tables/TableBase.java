package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lormeno.mobileapp.database.DatabaseHelper;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One table of the app's database, as rows of ContentValues. A table made for a module (mboId)
 * sees that module's rows only. A row's values beyond the table's columns are kept as JSON in its
 * "fields" column, and read back as values of their own.
 */
public class TableBase
{
    private static final String FIELDS = "fields";
    private static final String MBOID = "MBOID";

    protected final String mTableName;
    protected final String mMboId;
    private final SQLiteDatabase mDb;
    private List<String> mColumns;

    public TableBase(Context context, String tableName, String mboId)
    {
        mTableName = tableName;
        mMboId = mboId;
        mDb = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The rows that the selection picks (the columns, or all where columns is null), in the order
     * given, else as they were added.
     */
    public ArrayList<ContentValues> getContentValues(String[] columns, String selection, String[] selectionArgs,
                                                     String orderBy)
    {
        ArrayList<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = mDb.query(mTableName, columns, scope(selection), scopeArgs(selectionArgs), null, null,
                (orderBy != null) ? orderBy : "rowid"))
        {
            while (cursor.moveToNext())
            {
                rows.add(toContentValues(cursor));
            }
        }
        return rows;
    }

    /** The rows whose column holds one of the values. */
    public ArrayList<ContentValues> getContentValuesByColumn(String column, String[] values, String orderBy)
    {
        String[] marks = new String[values.length];
        Arrays.fill(marks, "?");
        return getContentValues(null, column + " IN (" + TextUtils.join(",", marks) + ")", values, orderBy);
    }

    public boolean isEmpty()
    {
        try (Cursor cursor = mDb.query(mTableName, new String[] { "rowid" }, scope(null), scopeArgs(null),
                null, null, null, "1"))
        {
            return !cursor.moveToFirst();
        }
    }

    /** The table is made with the database, so it always exists: this tells whether it is empty. */
    public boolean isEmptyOrNotExists()
    {
        return isEmpty();
    }

    /** Adds the row, under the table's module where it has one; it replaces a row with its key. */
    public void insert(ContentValues row)
    {
        ContentValues values = new ContentValues();
        JSONObject fields = new JSONObject();
        try
        {
            for (String key : row.keySet())
            {
                if (getColumns().contains(key))
                {
                    values.put(key, row.getAsString(key));
                } else
                {
                    fields.put(key, row.getAsString(key));
                }
            }
        } catch (JSONException e)
        {
            DebugLog.ex(e);
        }
        if (fields.length() > 0 && getColumns().contains(FIELDS))
        {
            values.put(FIELDS, fields.toString());
        }
        if (mMboId != null)
        {
            values.put(MBOID, mMboId);
        }
        mDb.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the rows that the selection picks (of the table's module, where it has one). */
    public void delete(String selection, String[] selectionArgs)
    {
        mDb.delete(mTableName, scope(selection), scopeArgs(selectionArgs));
    }

    /** Removes the table's rows (its module's, where it has one) and adds these. */
    public void replaceRows(List<ContentValues> rows)
    {
        mDb.beginTransaction();
        try
        {
            mDb.delete(mTableName, scope(null), scopeArgs(null));
            for (ContentValues row : rows)
            {
                insert(row);
            }
            mDb.setTransactionSuccessful();
        } finally
        {
            mDb.endTransaction();
        }
    }

    private List<String> getColumns()
    {
        if (mColumns == null)
        {
            try (Cursor cursor = mDb.query(mTableName, null, "0", null, null, null, null))
            {
                mColumns = Arrays.asList(cursor.getColumnNames());
            }
        }
        return mColumns;
    }

    private String scope(String selection)
    {
        if (mMboId == null)
        {
            return selection;
        }
        return MBOID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private String[] scopeArgs(String[] selectionArgs)
    {
        if (mMboId == null)
        {
            return selectionArgs;
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(mMboId);
        if (selectionArgs != null)
        {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private static ContentValues toContentValues(Cursor cursor)
    {
        ContentValues row = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            String column = cursor.getColumnName(i);
            if (FIELDS.equals(column))
            {
                addFields(row, cursor.getString(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER)
            {
                row.put(column, cursor.getLong(i));
            } else
            {
                row.put(column, cursor.getString(i));
            }
        }
        return row;
    }

    private static void addFields(ContentValues row, String json)
    {
        if (json == null)
        {
            return;
        }
        try
        {
            JSONObject fields = new JSONObject(json);
            for (Iterator<String> it = fields.keys(); it.hasNext(); )
            {
                String key = it.next();
                row.put(key, fields.optString(key));
            }
        } catch (JSONException e)
        {
            DebugLog.ex(e);
        }
    }
}
