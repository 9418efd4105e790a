/*
 * Starts the launcher activity against the sample event server with user u1 signed in and runs the
 * services it starts. It then checks the drawer entries, action bar title, fragment shown and
 * stored item rows, prints the visible texts, taps the Polls entry, and checks that the title
 * survives the activity being recreated.
 */
package me.welretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import me.welretor.db.tables.ItemTable;
import me.welretor.notifications.NotificationFragment;

/**
 * Starts the app from its launcher intent, with a signed-in user, and prints what its screen shows.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensOnNotificationsWithItsDrawer() throws Exception {
        signIn("u1");
        ActivityController<? extends Activity> controller = startLauncher();
        Activity launcher = controller.get();
        runStartedServices();
        ListView notifications = (ListView) launcher.findViewById(R.id.notifications_list);
        // Idles the main looper until the notifications list has an adapter and exactly three
        // child rows laid out.
        waitFor(() -> notifications.getAdapter() != null && notifications.getChildCount() == 3);

        ListView drawer = (ListView) launcher.findViewById(R.id.left_drawer);
        assertEquals("Notifications", drawer.getAdapter().getItem(0));
        assertEquals("Polls", drawer.getAdapter().getItem(1));
        assertEquals("Map", drawer.getAdapter().getItem(2));
        assertEquals("Notifications", launcher.getActionBar().getTitle());
        assertTrue(((android.support.v4.app.FragmentActivity) launcher).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof NotificationFragment);
        try (android.database.Cursor items = app.getContentResolver().query(ItemTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(6, items.getCount());
        }

        System.out.println("== " + launcher.getActionBar().getTitle() + " == drawer: " + drawer.getItemAtPosition(0)
                + " | " + drawer.getItemAtPosition(1) + " | " + drawer.getItemAtPosition(2));
        print(launcher.getWindow().getDecorView(), "");

        drawer.performItemClick(null, 1, 1);
        waitFor(() -> "Polls".equals(launcher.getActionBar().getTitle()));
        // recreate builds a new activity instance from saved state, so a Polls title here shows
        // the chosen section outlives the old instance.
        assertEquals("Polls", controller.recreate().get().getActionBar().getTitle());
    }

    /**
     * Walks the view tree depth first, skipping invisible views together with their children, and
     * prints each non-empty text; rows inside a ListView get "- " added to the indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof ListView ? "- " : ""));
            }
        }
    }
}
