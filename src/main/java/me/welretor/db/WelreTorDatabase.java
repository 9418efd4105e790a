/*
 * Opens welretor.db and creates the users and items tables on first use. Any version change drops
 * both tables and rebuilds them empty, so every cached row is lost.
 */
package me.welretor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.UserTable;

public class WelreTorDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "welretor.db";
    /**
     * Raising this number triggers onUpgrade, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    public WelreTorDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UserTable.createTable(db);
        ItemTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserTable.dropTable(db);
        ItemTable.dropTable(db);
        onCreate(db);
    }
}
