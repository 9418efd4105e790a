/* Stand-in for the Radius Networks iBeacon library (a Bluetooth device library no registry here serves): only the members the app calls. */
package com.radiusnetworks.ibeacon;

public interface IBeaconConsumer {
    void onIBeaconServiceConnect();
}
