/* Stand-in for the Radius Networks iBeacon library (a Bluetooth device library no registry here serves): only the members the app calls. */
package com.radiusnetworks.ibeacon;

/** A beacon, told apart by its proximity UUID, major and minor. */
public class IBeacon {
    private final String mProximityUuid;
    private final int mMajor;
    private final int mMinor;

    public IBeacon(String proximityUuid, int major, int minor) {
        mProximityUuid = proximityUuid;
        mMajor = major;
        mMinor = minor;
    }

    public String getProximityUuid() {
        return mProximityUuid;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IBeacon)) {
            return false;
        }
        IBeacon other = (IBeacon) o;
        return mProximityUuid.equalsIgnoreCase(other.mProximityUuid) && mMajor == other.mMajor && mMinor == other.mMinor;
    }

    @Override
    public int hashCode() {
        return (mProximityUuid.toLowerCase().hashCode() * 31 + mMajor) * 31 + mMinor;
    }
}
