/* Stand-in for the Radius Networks iBeacon library (a Bluetooth device library no registry here serves): only the members the app calls. */
package com.radiusnetworks.ibeacon;

/** The beacons of a proximity UUID; a null major or minor matches any. */
public class Region {
    private final String mUniqueId;
    private final String mProximityUuid;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        mUniqueId = uniqueId;
        mProximityUuid = proximityUuid;
        mMajor = major;
        mMinor = minor;
    }

    public boolean matchesIBeacon(IBeacon beacon) {
        return mProximityUuid.equalsIgnoreCase(beacon.getProximityUuid())
                && (mMajor == null || mMajor == beacon.getMajor())
                && (mMinor == null || mMinor == beacon.getMinor());
    }
}
