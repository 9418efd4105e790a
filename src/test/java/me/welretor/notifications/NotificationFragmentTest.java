/*
 * Checks the launcher's notifications list: a test may sign a user in, then opens the launcher,
 * grabs the list view and waits for rows fetched from server before comparing their texts, overlay
 * and clear-all menu item. Opening a row starts a screen and marks that row read, while clear all
 * marks every row read; the unread count kept by server shows each effect. The last test also
 * calls the fragment's row binder directly with notifications parsed from JSON, to see which
 * Intent each type and route yields.
 */
package me.welretor.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.helpshift.Helpshift;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import me.welretor.AppTestCase;
import me.welretor.R;
import me.welretor.api.model.v2.Notification;
import me.welretor.image.Utils;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;

public class NotificationFragmentTest extends AppTestCase {

    private FragmentActivity launcher;
    private ListView list;

    private void open() throws Exception {
        launcher = (FragmentActivity) startLauncher().get();
        list = (ListView) launcher.findViewById(R.id.notifications_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signedInUserSeesNotificationsOpensOneAndClearsAll() throws Exception {
        signIn("u1");
        open();
        waitFor(() -> list.getChildCount() == 3 && shadowOf(launcher).getOptionsMenu().findItem(R.id.menu_clear_all).isVisible());
        assertEquals("Ada Lovelace is now following you", text(list.getChildAt(0), R.id.notification_list_item_text));
        // The expected time is derived rather than fixed: the timestamp is parsed with the app's
        // v2 Gson parser and formatted against the current clock at minute resolution, so the
        // assertion holds whenever it runs.
        long updated = Utils.createV2GsonParser().fromJson("\"2026-12-16T09:00:00+0000\"", java.util.Date.class).getTime();
        assertEquals(DateUtils.getRelativeTimeSpanString(updated, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString(),
                text(list.getChildAt(0), R.id.notification_list_item_time));
        assertEquals("Message from Welretor Expo Doors open at 9:00", text(list.getChildAt(2), R.id.notification_list_item_text));
        // The third row, a message, shows its overlay view.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.notification_list_item_overlay).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ProfileDisplayFragmentActivity.class.getName(), profile.getComponent().getClassName());
        // Opening the first row marks it read, taking the user's unread count from 3 to 2.
        waitFor(() -> server.getUnreadCount("u1") == 2);
        assertEquals("Ada Lovelace", Robolectric.buildActivity(ProfileDisplayFragmentActivity.class, profile).setup().get().getTitle());

        shadowOf(launcher).clickMenuItem(R.id.menu_clear_all);
        // Clear all marks the remaining rows read and hides the menu item.
        waitFor(() -> server.getUnreadCount("u1") == 0
                && !shadowOf(launcher).getOptionsMenu().findItem(R.id.menu_clear_all).isVisible());
    }

    @Test
    public void withoutASignedInUserNothingIsFetchedAndTheEmptyViewShows() throws Exception {
        open();
        waitFor(() -> true, java.time.Duration.ofSeconds(1));
        // With no user the fragment never sets an adapter, so the list falls back to its empty
        // view.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, launcher.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void supportMessagesHeadTheListInsteadOfTheEmptyView() throws Exception {
        Helpshift.receiveMessage("Your badge is ready");
        Helpshift.receiveMessage("See you at the booth");
        signIn("u1");
        open();
        // The support header plus the user's three notifications make four rows.
        waitFor(() -> list.getChildCount() == 4);
        View header = list.getChildAt(0);
        assertEquals("2 new support messages", text(header, R.id.notification_list_item_text));
        // When the header is present, the fragment sets no empty view at all.
        assertNull(list.getEmptyView());
        header.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clicking the header opens the support dialog and resets the Helpshift message count to
        // 0.
        assertEquals(0, Helpshift.getNotificationCount());
    }

    @Test
    public void hiddenRowsStayUnreadAndARouteComesBeforeTheType() throws Exception {
        signIn("u1");
        open();
        waitFor(() -> list.getChildCount() == 3);
        // Tapping the overlay row starts nothing and leaves all three notifications unread.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitFor(() -> true, java.time.Duration.ofSeconds(1));
        assertEquals(3, server.getUnreadCount("u1"));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        NotificationFragment fragment = (NotificationFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // ViewCache is an inner class, so it is created through the fragment instance; it wraps an
        // existing row for the binder to write into.
        NotificationFragment.ViewCache row = fragment.new ViewCache(list.getChildAt(0));
        // The shared prefix is a type 1 notification with a source; only the route varies in the
        // next two calls.
        String following = "{\"type\": 1, \"source\": {\"id\": \"u2\", \"user_id\": \"g2\"}, \"route\": ";
        // A known route wins over the type: checkins/5 opens the check-in comments screen with
        // activity id checkin_5.
        Intent routed = fragment.createListItemValues(notification(following + "\"checkins/5\"}"), row, null);
        assertEquals(CheckinCommentsFragmentActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("checkin_5", routed.getStringExtra("activity_id"));
        // An unrecognised route falls back to the type, which yields an Intent that carries the
        // source id u2 as user_id.
        Intent unknownRoute = fragment.createListItemValues(notification(following + "\"badges/2\"}"), row, null);
        assertEquals("u2", unknownRoute.getStringExtra("user_id"));
        fragment.createListItemValues(notification("{\"type\": 4, \"source\": {\"id\": \"u2\", \"user_id\": \"g2\", \"first_name\": \"Ada\"}}"), row, null);
        // For type 4 the check is only on what the binder wrote into the row: the first name
        // followed by a space.
        assertEquals("Ada ", row.getTextView().getText().toString());
    }

    private static Notification notification(String json) {
        return Utils.createV2GsonParser().fromJson(json, Notification.class);
    }
}
