/*
 * Serves the users and items tables through URIs. query maps each URI form to a table and a where
 * clause with bound arguments, then ANDs in any selection the caller passes; insert writes a row
 * and returns that row's URI; delete and update always throw. Cursors from query watch their
 * request URI, and insert notifies the URI it was called with. The database helper is created in
 * onCreate and closed in shutdown.
 */
package me.welretor.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.Tables;
import me.welretor.db.tables.UserTable;
import me.welretor.db.tables.UserTable.UserColumns;

/**
 * The app's content provider, under R.string.provider_authority, over the users and items tables.
 */
public class WelreTorProvider extends ContentProvider {

    /**
     * Created in onCreate; the helper opens the database file only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private WelreTorDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new WelreTorDatabase(getContext());
        return true;
    }

    /**
     * User URIs are told apart narrowest first, since isUserUri matches them all. Following and
     * followed-by read the flags that describe the signed-in user.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String table;
        String where = null;
        String[] args = null;
        if (UserTable.isUserUri(uri)) {
            table = Tables.USER;
            // True for two or more segments. A one-segment users URI skips the search, list and
            // single-user branches and can only be filtered by the following or followed-by
            // checks.
            boolean hasTwoSegments = segments.size() > 1;
            if (hasTwoSegments && UserTable.isUserSearch(uri)) {
                where = "(" + UserColumns.FIRST_NAME + " LIKE ? OR " + UserColumns.LAST_NAME + " LIKE ?)";
                // The search term is the third segment, wrapped in % so it matches anywhere in
                // either name; for example, "ann" becomes "%ann%" and matches the first name
                // "Joanne".
                String pattern = "%" + segments.get(2) + "%";
                args = new String[]{pattern, pattern};
            } else if (hasTwoSegments && UserTable.isUserListUri(uri)) {
                // The third segment is a comma-separated id list, so "4,9,12" gives three args and
                // USER_ID IN (?,?,?). With no third segment the list is empty, and IN () matches
                // no row.
                args = segments.size() > 2 ? segments.get(2).split(",") : new String[0];
                where = UserColumns.USER_ID + " IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")";
            } else if (UserTable.isUserFollowing(uri)) {
                where = UserColumns.IS_FOLLOWED_BY_CURRENT_USER + " = ?";
                // Rows the signed-in user follows are those whose IS_FOLLOWED_BY_CURRENT_USER flag
                // is 1.
                args = new String[]{"1"};
            } else if (UserTable.isUserFollowedBy(uri)) {
                where = UserColumns.IS_FOLLOWING_CURRENT_USER + " = ?";
                // The reverse case: rows whose user follows the signed-in user.
                args = new String[]{"1"};
            } else if (hasTwoSegments) {
                where = UserColumns.USER_ID + " = ?";
                // Otherwise the second segment is a user id, so users/12 selects USER_ID = '12'.
                args = new String[]{segments.get(1)};
            }
            if (sortOrder == null) {
                // Users are sorted alphabetically unless the caller gives an order; items keep the
                // caller's order, or none.
                sortOrder = UserTable.DEFAULT_SORT_ALPHA;
            }
        } else if (ItemTable.isItemUri(uri)) {
            table = Tables.ITEMS;
            if (segments.size() > 1) {
                where = ItemTable.ItemColumns.ITEM_ID + " = ?";
                args = new String[]{segments.get(1)};
            }
        } else {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // concatenateWhere ANDs the URI's clause with the caller's selection, and either may be
        // null. appendSelectionArgs puts the URI's args first so they line up with the
        // placeholders; for example, users/12 with "lastName=?" and {"Lee"} binds {"12", "Lee"}.
        Cursor cursor = mDatabase.getReadableDatabase().query(table, projection,
                DatabaseUtils.concatenateWhere(where, selection),
                selectionArgs == null ? args : DatabaseUtils.appendSelectionArgs(args, selectionArgs), null, null, sortOrder);
        // Registers the cursor on the request URI, so a notifyChange from insert reaches it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only user URIs have a MIME type; item and unknown URIs get null.
        if (!UserTable.isUserUri(uri)) {
            return null;
        }
        // Two segments that are not a list, such as users/12, mean one row; every other user URI
        // has the directory type.
        boolean single = uri.getPathSegments().size() == 2 && !UserTable.isUserListUri(uri);
        return single ? UserTable.CONTENT_ITEM_TYPE : UserTable.CONTENT_TYPE;
    }

    /**
     * A row whose key is already there replaces it, as each table's schema says.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        Uri inserted;
        if (UserTable.isUserUri(uri)) {
            // insertOrThrow raises SQLException on a constraint failure instead of returning -1.
            // The returned URI is built from the values' own USER_ID, so the values must carry it.
            db.insertOrThrow(Tables.USER, null, values);
            inserted = UserTable.buildGetByUserId(values.getAsString(UserColumns.USER_ID));
        } else if (ItemTable.isItemUri(uri)) {
            db.insertOrThrow(Tables.ITEMS, null, values);
            inserted = ItemTable.buildItemUri(values.getAsString(ItemTable.ItemColumns.ITEM_ID));
        } else {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // Notifies the URI the caller inserted through, not the returned row URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update: " + uri);
    }

    @Override
    public void shutdown() {
        mDatabase.close();
    }
}
