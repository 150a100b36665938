/*
 * Keeps favorite names in the one-column table table1 of the database opened by DatabaseHelper.
 * The constructor opens a writable database and compiles one insert and one delete statement. Each
 * instance rebinds and reuses those statements on every call. loadNames returns all stored names
 * sorted in descending order.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class FavoritesStore {
    private Context context;
    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;
    private SQLiteStatement deleteStatement;

    public FavoritesStore(final Context context) {
        this.context = context;
        database = new DatabaseHelper(this.context).getWritableDatabase();
        insertStatement = database
                .compileStatement("insert into table1(name) values (?)");
        deleteStatement = database
                .compileStatement("delete from table1 where name = (?)");
    }

    public long insertName(final String name) {
        insertStatement.bindString(1, name);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return insertStatement.executeInsert();
    }

    public List loadNames() {
        final List names = new ArrayList();
        final Cursor cursor = database.query("table1",
                new String[] { "name" }, null, null, null, null,
                "name desc");
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return names;
    }

    public long deleteName(final String name) {
        // Deletes every row whose name equals the argument, not just the first.
        deleteStatement.bindString(1, name);
        deleteStatement.execute();
        // Returns 1 whether or not any row matched.
        return 1L;
    }
}
