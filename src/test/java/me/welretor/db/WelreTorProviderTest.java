/*
 * Tests the app's content provider. Three users with different follow flags are inserted before
 * each test, and each user URI is queried for its ids in row order. It also checks that inserting
 * an existing id again replaces the row, and that items DDService fetched from the sample server
 * come back by their item URI.
 */
package me.welretor.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import me.welretor.AppTestCase;
import me.welretor.cache.service.DDService;
import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.UserTable;
import me.welretor.db.tables.UserTable.UserColumns;
import me.welretor.ui.itemlists.UtilCursor;

public class WelreTorProviderTest extends AppTestCase {

    private ContentResolver resolver;

    @Before
    public void insertUsers() {
        resolver = app.getContentResolver();
        // u2 only follows the current user, u3 both follows and is followed, and u4 does neither;
        // the follow URIs select by these flags.
        insertUser("u2", "Ada", "Lovelace", true, false);
        insertUser("u3", "Alan", "Turing", true, true);
        insertUser("u4", "Grace", "Hopper", false, false);
    }

    private void insertUser(String id, String first, String last, boolean followsMe, boolean followedByMe) {
        ContentValues values = new ContentValues();
        values.put(UserColumns.USER_ID, id);
        values.put(UserColumns.FIRST_NAME, first);
        values.put(UserColumns.LAST_NAME, last);
        values.put(UserColumns.IS_FOLLOWING_CURRENT_USER, followsMe);
        values.put(UserColumns.IS_FOLLOWED_BY_CURRENT_USER, followedByMe);
        resolver.insert(UserTable.CONTENT_URI, values);
    }

    private List<String> userIds(Uri uri) {
        List<String> ids = new ArrayList<String>();
        try (Cursor cursor = resolver.query(uri, new String[]{UserColumns.USER_ID}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void eachUserUriAnswersItsOwnUsersNarrowestFirst() {
        // The expected order u4, u2, u3 matches the last names Hopper, Lovelace and Turing in
        // alphabetical order, not the insertion order.
        assertEquals(Arrays.asList("u4", "u2", "u3"), userIds(UserTable.CONTENT_URI));
        // A part of a name matches, and case does not matter: grac finds Grace and love finds
        // Lovelace.
        assertEquals(Arrays.asList("u4"), userIds(UserTable.buildSearchUri("grac")));
        assertEquals(Arrays.asList("u2"), userIds(UserTable.buildSearchUri("love")));
        // A list URI returns only the listed ids, in the table's order instead of the list's, and
        // an empty list returns no rows.
        assertEquals(Arrays.asList("u2", "u3"), userIds(UserTable.buildUserListApi(Arrays.asList("u3", "u2"))));
        assertEquals(Collections.emptyList(), userIds(UserTable.buildUserListApi(Collections.<String>emptyList())));
        // With u1 as the current user, the following URI gives users flagged as followed by u1
        // (u3), and the followed-by URI gives users following u1 (u2 and u3).
        assertEquals(Arrays.asList("u3"), userIds(UserTable.buildUserFollowingUri("u1")));
        assertEquals(Arrays.asList("u2", "u3"), userIds(UserTable.buildUserFollowedByUri("u1")));
        assertEquals(Arrays.asList("u3"), userIds(UserTable.buildGetByUserId("u3")));
        assertEquals(UserTable.CONTENT_ITEM_TYPE, resolver.getType(UserTable.buildGetByUserId("u3")));
        assertEquals(UserTable.CONTENT_TYPE, resolver.getType(UserTable.buildUserListApi(Collections.<String>emptyList())));
        assertEquals(UserTable.CONTENT_TYPE, resolver.getType(UserTable.buildUserFollowingUri("u1")));
    }

    @Test
    public void aUserInsertedAgainReplacesTheOldRow() {
        // Inserting u4 again with a new last name still leaves three rows, and u4 still comes
        // first because Brewster sorts before Lovelace.
        insertUser("u4", "Grace", "Brewster", false, false);
        assertEquals(Arrays.asList("u4", "u2", "u3"), userIds(UserTable.CONTENT_URI));
        try (Cursor cursor = resolver.query(UserTable.buildGetByUserId("u4"), new String[]{UserColumns.LAST_NAME}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("Brewster", cursor.getString(0));
        }
    }

    @Test
    public void itemsSyncedFromTheServerComeBackByTheirUri() throws Exception {
        // Starting the service only queues the intent; runStartedServices then hands it to
        // DDService as the system would.
        android.content.Intent sync = new android.content.Intent(app, DDService.class)
                .putExtra(DDService.METHOD_NAME, "getItems").putExtra(DDService.METHOD_PARAM, new ArrayList<Object>());
        app.startService(sync);
        runStartedServices();
        try (Cursor cursor = resolver.query(ItemTable.buildItemUri("104"), UtilCursor.IItemsQuery.PROJECTION, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Delta Drones", cursor.getString(4));
            assertEquals("B2", cursor.getString(2));
        }
    }
}
