/*
 * Maps the event's items between the server model and the local database: it defines the items
 * content URI and the URI for one item, the column names, the conversion of an Item into a row,
 * and the SQL that creates and drops the items table. Callers query through these URIs with the
 * column names declared here, and write rows built by toContentValues.
 */
package me.welretor.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import me.welretor.api.model.v2.Item;

/**
 * Content URIs and schema for the event's items: each one's booth and place on the floor map.
 */
public class ItemTable extends BaseDatabaseTable {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ITEM).build();

    public interface ItemColumns {
        String ITEM_ID = "item_id";
        String NAME = "name";
        String BOOTH = "booth";
        String MAP_LEVEL_ID = "map_level_id";
        String X = "x";
        String Y = "y";
    }

    /** item/<itemId>. */
    public static Uri buildItemUri(String itemId) {
        // The id becomes one more path segment after the items path, and appendPath encodes it.
        return CONTENT_URI.buildUpon().appendPath(itemId).build();
    }

    public static boolean isItemUri(Uri uri) {
        // Only the first segment is checked, so both the collection URI and item/<id> match; a URI
        // with no path segments makes get(0) throw.
        return PATH_ITEM.equals(uri.getPathSegments().get(0));
    }

    public static ContentValues toContentValues(Item item) {
        ContentValues values = new ContentValues();
        // ITEM_ID is declared NOT NULL, so an Item with a null id produces a row the table
        // rejects.
        values.put(ItemColumns.ITEM_ID, item.getId());
        values.put(ItemColumns.NAME, item.getName());
        values.put(ItemColumns.BOOTH, item.getBooth());
        values.put(ItemColumns.MAP_LEVEL_ID, item.getMapLevelId());
        values.put(ItemColumns.X, item.getX());
        values.put(ItemColumns.Y, item.getY());
        return values;
    }

    /** One row per item id: a newer copy of an item replaces the old one. */
    public static void createTable(SQLiteDatabase db) {
        // A duplicate item_id makes SQLite delete the old row and insert a new one, so the
        // replaced item gets a fresh _ID and any column not supplied comes back null.
        db.execSQL("CREATE TABLE " + Tables.ITEMS + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ItemColumns.ITEM_ID + " TEXT NOT NULL,"
                + ItemColumns.NAME + " TEXT,"
                + ItemColumns.BOOTH + " TEXT,"
                + ItemColumns.MAP_LEVEL_ID + " TEXT,"
                + ItemColumns.X + " REAL,"
                + ItemColumns.Y + " REAL,"
                + "UNIQUE (" + ItemColumns.ITEM_ID + ") ON CONFLICT REPLACE)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.ITEMS);
    }
}
