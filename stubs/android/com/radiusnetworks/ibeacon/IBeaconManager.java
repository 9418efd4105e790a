/* Stand-in for the Radius Networks iBeacon library (a Bluetooth device library no registry here serves): only the members the app calls. */
package com.radiusnetworks.ibeacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The radio's side is setBeaconsInRange, which a run calls. While a region is monitored, entering
 * and leaving it is reported; while it is ranged, the beacons of it in range are reported every
 * scan period. Callbacks come on the main thread, the service connection after bind returns.
 */
public class IBeaconManager {

    private static final long SCAN_PERIOD = 1100;

    private static IBeaconManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Region> mMonitored = new HashSet<Region>();
    private final Set<Region> mInside = new HashSet<Region>();
    private final Set<Region> mRanged = new HashSet<Region>();
    private List<IBeacon> mInRange = new ArrayList<IBeacon>();
    private IBeaconConsumer mConsumer;
    private RangeNotifier mRangeNotifier;
    private MonitorNotifier mMonitorNotifier;
    private boolean mRangingScheduled;

    /** The context is not touched. */
    public static synchronized IBeaconManager getInstanceForApplication(Context context) {
        if (sInstance == null) {
            sInstance = new IBeaconManager();
        }
        return sInstance;
    }

    public void bind(final IBeaconConsumer consumer) {
        mConsumer = consumer;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConsumer == consumer) {
                    consumer.onIBeaconServiceConnect();
                }
            }
        });
    }

    public void unBind(IBeaconConsumer consumer) {
        if (mConsumer == consumer) {
            mConsumer = null;
            mMonitored.clear();
            mInside.clear();
            mRanged.clear();
        }
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        mRangeNotifier = notifier;
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        mMonitorNotifier = notifier;
    }

    /**
     * This and the other start and stop methods never throw and accept regions before bind; the
     * library throws RemoteException while it is not bound to its service.
     */
    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        mMonitored.add(region);
        updateMonitoredRegions();
    }

    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        mMonitored.remove(region);
        mInside.remove(region);
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        mRanged.add(region);
        if (!mRangingScheduled) {
            mRangingScheduled = true;
            mHandler.postDelayed(mRangingScan, SCAN_PERIOD);
        }
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        mRanged.remove(region);
    }

    public void setBeaconsInRange(Collection<IBeacon> beacons) {
        mInRange = new ArrayList<IBeacon>(beacons);
        updateMonitoredRegions();
    }

    private List<IBeacon> inRange(Region region) {
        List<IBeacon> beacons = new ArrayList<IBeacon>();
        for (IBeacon beacon : mInRange) {
            if (region.matchesIBeacon(beacon)) {
                beacons.add(beacon);
            }
        }
        return beacons;
    }

    private void updateMonitoredRegions() {
        for (final Region region : mMonitored) {
            final boolean inside = !inRange(region).isEmpty();
            if (inside ? mInside.add(region) : mInside.remove(region)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMonitorNotifier != null && mMonitored.contains(region)) {
                            if (inside) {
                                mMonitorNotifier.didEnterRegion(region);
                            } else {
                                mMonitorNotifier.didExitRegion(region);
                            }
                        }
                    }
                });
            }
        }
    }

    private final Runnable mRangingScan = new Runnable() {
        @Override
        public void run() {
            for (Region region : new ArrayList<Region>(mRanged)) {
                if (mRangeNotifier != null && mRanged.contains(region)) {
                    mRangeNotifier.didRangeBeaconsInRegion(inRange(region), region);
                }
            }
            mRangingScheduled = !mRanged.isEmpty();
            if (mRangingScheduled) {
                mHandler.postDelayed(this, SCAN_PERIOD);
            }
        }
    };
}
