/*
 * Runs a repeating scan for iBeacons with the UUID below and reports each beacon it sees as a soft
 * showup and a headcount event. Once a beacon has appeared in three ranging results in a row, it
 * raises a notification naming the item tied to that beacon. onStartCommand binds the beacon
 * manager and creates the start and stop handlers; when the manager connects,
 * onIBeaconServiceConnect installs the range and monitor callbacks and starts the first cycle.
 * Each cycle monitors the region for up to 30 seconds and ranges while inside it, then pauses five
 * minutes before starting again; a ranging result that contains beacons ends the cycle early.
 * mBeaconCount carries sightings from one cycle to the next.
 */
package me.welretor.ibeacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconConsumer;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.MonitorNotifier;
import com.radiusnetworks.ibeacon.RangeNotifier;
import com.radiusnetworks.ibeacon.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.analytics.DDTracker;
import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Showup;
import me.welretor.api.services.ResponseException;
import me.welretor.db.tables.ItemTable;
import me.welretor.ui.itemlists.UtilCursor;

public class BeaconService extends Service implements IBeaconConsumer {

    private static final String TAG = "WelreTorBeacon";
    private static final String UUID = "51EA51F9-2455-49FE-B751-09C609C70633";
    private static final int TIMEOUT_TIME = 30000; //30 seconds
    private static final int PAUSE_TIME = 300000; //5 minutes
    private static final int EXCEPTION_RETRY_TIME = 5000; //5 seconds
    private static final int TIME_BEFORE_NOTIFICATION = 600000; //10 minutes
    
    private Handler mStopHandler;
    private Runnable mStopRunnable;
    private Handler mStartHandler;
    private Runnable mStartRunnable;
    /**
     * Multiset of beacons from recent ranging results: each result keeps only the copies of
     * beacons it contains and adds one copy of each, so a beacon's count is the number of
     * consecutive results it appeared in.
     */
    private List<IBeacon> mBeaconCount;
    private NotificationManager mNotificationManager;
    
    private IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(this);
    /**
     * Null major and minor leave those fields unconstrained, so the region covers every beacon
     * with this UUID.
     */
    private Region region = new Region(TAG, UUID, null, null);

    public BeaconService() {
        super();
        mBeaconCount = new ArrayList<IBeacon>();
    }
    
    @Override
    public void onDestroy() {
        // Removes the pending start and stop runnables so that no cycle resumes after destruction;
        // this relies on onStartCommand having created both handlers.
        super.onDestroy();
        mStartHandler.removeCallbacks(mStartRunnable);
        mStopHandler.removeCallbacks(mStopRunnable);
        iBeaconManager.unBind(this);
    }

    /**
     * Both handlers are created on the main thread, where onStartCommand runs, so the cycle steps
     * posted to them run there; START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        iBeaconManager.bind(this);
        mStopHandler = new Handler();
        mStopRunnable = new Runnable() {
            @Override
            public void run(){
                stopScanningForBeacons();
            }
        };
        mStartHandler = new Handler();
        mStartRunnable = new Runnable() {
            @Override
            public void run(){
                startScanningForBeacons();
            }
        };
        return Service.START_STICKY;
    }

    /**
     * Returns null, so clients get no interface to bind to; the call only binds the beacon
     * manager.
     */
    @Override
    public IBinder onBind(Intent intent) {
        iBeaconManager.bind(this);
        return null;
    }
    
    /**
     * Starts one cycle: monitoring begins and a stop is posted for TIMEOUT_TIME later. If starting
     * fails with RemoteException, a retry is posted for 5 seconds later, but the 30-second stop is
     * still posted, so both can be pending at once.
     */
    private void startScanningForBeacons() {
        // With Bluetooth off or missing, the service stops itself and no further cycle is posted.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            try {
                iBeaconManager.startMonitoringBeaconsInRegion(region);
            } catch (RemoteException e) {
                mStartHandler.postDelayed(mStartRunnable, EXCEPTION_RETRY_TIME);
            }
            mStopHandler.postDelayed(mStopRunnable, TIMEOUT_TIME);
        } else {
            stopSelf();
        }
    }
    
    /**
     * Removes any pending stop first, so a stop triggered by a ranging result cancels the
     * 30-second timeout and only one stop stays queued. A RemoteException posts another stop for 5
     * seconds later, and in every case the next start is posted for PAUSE_TIME, five minutes,
     * later.
     */
    private void stopScanningForBeacons() {
        mStopHandler.removeCallbacks(mStopRunnable);
        try {
            iBeaconManager.stopMonitoringBeaconsInRegion(region);
            iBeaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            mStopHandler.postDelayed(mStopRunnable, EXCEPTION_RETRY_TIME);
        }
        mStartHandler.postDelayed(mStartRunnable, PAUSE_TIME);
    }

    @Override
    public void onIBeaconServiceConnect() {

        // Each ranging result posts a soft showup for every beacon found, then updates the
        // sighting counts.
        iBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {
                List<String> beaconSessionIdList = new ArrayList<String>();
                HashMap<String, String> metaDataMap = new HashMap<String, String>();

                if (iBeacons.size() > 0) {
                    for(IBeacon beacon : iBeacons){
                        String id = getBeaconItemId(beacon);
                        postSoftShowup(id);
                        beaconSessionIdList.add(id);
                    }

                        // retainAll drops every copy of the beacons missing from this result, then
                        // addAll adds one copy per beacon present. Example: beacon A seen in three
                        // successive results gives [A], then [A,A], then [A,A,A], and the third
                        // result triggers the notification; a result without A resets its count to
                        // zero.
                        mBeaconCount.retainAll(iBeacons);
                        mBeaconCount.addAll(iBeacons);

                        for (IBeacon b : mBeaconCount) {
                            // If you're found a beacon 3 times always show a notification
                            if (Collections.frequency(mBeaconCount, b) == 3) {
                                showNotification(b);
                                break;
                            }
                        }
                        // Ends this cycle as soon as beacons are found, which schedules the next
                        // start five minutes out.
                        stopScanningForBeacons();
                }
                // Sent for every ranging result, empty ones included; the metadata is the list's
                // toString, e.g. [131077, 42].
                metaDataMap.put("identifier", "headcount");       
                metaDataMap.put("metadata", beaconSessionIdList.toString());       
                DDTracker.getInstance().trackStateWithMetadata("headcount", metaDataMap);     
            }
        });
    
        // Entering the region starts ranging and leaving it stops ranging; failures are only
        // printed, so ranging can stay off until the next cycle.
        iBeaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                try {
                    iBeaconManager.startRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void didExitRegion(Region region) {
                try {
                    iBeaconManager.stopRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                
            }
        });

        // The first cycle starts here, after both notifiers are set, so its results reach the
        // callbacks above.
        startScanningForBeacons();
    }
    
    /**
     * Looks up the item name off the main thread; the notification shows only if GetItemNameTask
     * finds a name.
     */
    private void showNotification(IBeacon beacon) {
        String beaconId = getBeaconItemId(beacon);
        new GetItemNameTask().execute(beaconId);
    }

    /**
     * The notification id is the item id, so a later notification for the same item replaces the
     * earlier one; the id has to parse as an int, which holds for ids from getBeaconItemId.
     */
    private void createAndShowNotification(String itemId, String itemName){
        Intent i = ShowupAndShowItemActionActivity.createIntent(getApplicationContext(), itemId);

        NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext())
        .setContentTitle(getString(R.string.beacon_notification_title))
        .setContentText(getString(R.string.beacon_notification_content, itemName))
        .setDefaults(Notification.DEFAULT_ALL)
        .setAutoCancel(true)
        .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_UPDATE_CURRENT))
        .setSmallIcon(R.drawable.notifications_icon);
                
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        mNotificationManager.notify(Integer.parseInt(itemId), b.build());
    }
    
    /**
     * Packs major into the upper 16 bits and minor into the lower 16: major 2 and minor 5 give (2
     * << 16) | 5 = 131077. A major value of 32768 or more sets the sign bit, so the id comes out
     * negative.
     */
    private String getBeaconItemId(IBeacon beacon){
        int major = beacon.getMajor();
        int minor = beacon.getMinor();
        return ""+((major << 16) | minor);
    }

    /**
     * Fire-and-forget: onCallback ignores the result. One call goes out per beacon in each ranging
     * result, so a beacon seen repeatedly is reported repeatedly.
     */
    private void postSoftShowup(final String itemId) {
        ApiCaller<Showup> showupCall = new ApiCaller<Showup>(getApplicationContext(),
                getString(R.string.showup)) {

            @Override
            protected Showup callApi(Object... params) throws ResponseException {
                return ServerApi.createSoftShowup(itemId);
            }

            @Override
            protected void onCallback(Showup result, Object... params) {
            }
        };
        showupCall.doCall();
    }

    /**
     * Reads the item's row from the content provider and returns column 4 of the items projection,
     * or null when no row exists.
     */
    private class GetItemNameTask extends AsyncTask<String, String, String>{

        private String itemId;
        
        @Override
        protected String doInBackground(String... params) {
            // Kept in a field so that onPostExecute, which AsyncTask runs on the main thread after
            // this method, can use it.
            itemId = params[0];
            String itemName = null;
            
            Cursor itemCursor = getContentResolver().query(ItemTable.buildItemUri(itemId), 
                    UtilCursor.IItemsQuery.PROJECTION, null, null, null);
            
            if (itemCursor.moveToFirst()) {
                itemName = itemCursor.getString(4);
            }
            itemCursor.close();
            
            return itemName;
        }

        @Override
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
            // A null name, meaning there is no local row for the beacon's item, shows nothing.
            if(name != null){
                createAndShowNotification(itemId, name);
            }
        }
    }
}
