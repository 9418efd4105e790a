/* Stand-in for the Helpshift support service (a hosted support desk no registry here serves): it keeps the messages the support team sends and counts those the user has not read. */
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public final class Helpshift {

    private static final List<String> sMessages = new ArrayList<String>();
    private static int sUnreadCount;

    /** The support team's side: a message for the user arrives. */
    public static synchronized void receiveMessage(String message) {
        sMessages.add(message);
        sUnreadCount++;
    }

    public static synchronized int getNotificationCount() {
        return sUnreadCount;
    }

    /** Shows the user's support conversation, which reads every message in it. */
    public static synchronized void showConversation(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Support")
                .setItems(sMessages.toArray(new String[0]), null).show();
        sUnreadCount = 0;
    }
}
