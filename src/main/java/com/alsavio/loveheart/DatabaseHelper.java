/*
 * Opens a SQLite database named example.db, schema version 1, with one table of integer ids and
 * text names; any upgrade drops that table and creates it again, so its rows are lost.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
      // Raising this version number is what makes onUpgrade run on an existing database.
      super(context, "example.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE table1(id INTEGER PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Log.w("Example",
          "Upgrading database, this will drop tables and recreate.");
      db.execSQL("DROP TABLE IF EXISTS table1");
      onCreate(db);
    }
}
