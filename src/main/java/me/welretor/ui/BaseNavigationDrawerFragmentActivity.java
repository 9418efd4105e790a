/*
 * Shows a drawer whose entries come from the drawer_sections array. Tapping entry N replaces the
 * content frame with that section's fragment and takes the action bar title from the same array
 * index. On first creation it opens section 0, starts DDService with a sync intent naming
 * "getItems" and an empty parameter list, and starts BeaconService. Session tracking is paired
 * with onStart and onStop, and the single NotificationsManager is handed to fragments through
 * getNotificationsManager.
 */
package me.welretor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.analytics.DDTracker;
import me.welretor.cache.service.DDService;
import me.welretor.ibeacon.BeaconService;
import me.welretor.notifications.NotificationFragment;
import me.welretor.notifications.NotificationsManager;
import me.welretor.ui.map.ExhibitorMapFragment;
import me.welretor.ui.poll.GlobalPollListFragment;

/**
 * The launcher: a navigation drawer over the sections Notifications, Polls and Map, opening on
 * Notifications. On its first start it syncs the event's items and starts the beacon service.
 */
public class BaseNavigationDrawerFragmentActivity extends BaseFragmentActivity {

    /**
     * One manager per activity instance, shared by the fragments that call
     * getNotificationsManager.
     */
    private NotificationsManager mNotificationsManager;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        mNotificationsManager = new NotificationsManager(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // The same array supplies the entry labels and the titles, so its order must match the
        // positions selectSection maps: 0 notifications, 1 polls, anything else the map.
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_sections)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSection(position);
            }
        });
        // On recreation the fragment manager restores the shown section, and the services are not
        // started again.
        if (savedInstanceState == null) {
            selectSection(0);
            Intent itemSync = new Intent(Intent.ACTION_SYNC, null, this, DDService.class);
            itemSync.putExtra(DDService.METHOD_NAME, "getItems");
            // The parameter list is empty, so getItems is requested with no arguments.
            itemSync.putExtra(DDService.METHOD_PARAM, new ArrayList<Object>());
            startService(itemSync);
            startService(new Intent(this, BeaconService.class));
        }
    }

    private void selectSection(int position) {
        // Each selection builds a new fragment, so a section's state is not kept when switching
        // away and back.
        Fragment section = position == 0 ? new NotificationFragment()
                : position == 1 ? new GlobalPollListFragment() : new ExhibitorMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, section).commit();
        getActionBar().setTitle(getResources().getStringArray(R.array.drawer_sections)[position]);
        // Marks the entry as checked also when the section is chosen in code, as at first start.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session runs from onStart to onStop, so it covers the time the activity is visible.
        DDTracker.getInstance().trackStartSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DDTracker.getInstance().trackEndSession();
    }

    public NotificationsManager getNotificationsManager() {
        return mNotificationsManager;
    }
}
