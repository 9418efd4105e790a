package me.welretor.util;

import android.app.Activity;

import com.helpshift.Helpshift;

/**
 * The app's way into the Helpshift support service.
 */
public class HelpShiftHelper {

    /** Support messages the user has not read yet, as the service last counted them. */
    public int getCacheNotificationCount() {
        return Helpshift.getNotificationCount();
    }

    public void showInbox(Activity activity) {
        Helpshift.showConversation(activity);
    }
}
