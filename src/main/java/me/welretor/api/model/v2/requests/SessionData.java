/*
 * Describes the sending device. generateDefault fills in platform "android" and takes the OS
 * release and the model from android.os.Build.
 */
package me.welretor.api.model.v2.requests;

import android.os.Build;

/** The device a metric comes from. */
public class SessionData {
    private String platform;
    private String osVersion;
    private String device;

    public static SessionData generateDefault() {
        SessionData sessionData = new SessionData();
        sessionData.platform = "android";
        sessionData.osVersion = Build.VERSION.RELEASE;
        sessionData.device = Build.MODEL;
        return sessionData;
    }
}
