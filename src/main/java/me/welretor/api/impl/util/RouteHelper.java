package me.welretor.api.impl.util;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import android.net.Uri;

import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;

/**
 * Turns a server route such as "users/12" or "checkins/7" into the screen that shows it.
 */
public class RouteHelper {

    /**
     * Null for a route it does not know. The last parameter is not used by these routes.
     */
    public static Intent getIntentFromRoute(String route, Activity activity, Object unused) {
        List<String> segments = Uri.parse(route).getPathSegments();
        if (segments.size() != 2) {
            return null;
        }
        if ("users".equals(segments.get(0))) {
            return ProfileDisplayFragmentActivity.createProfileActivityIntent(segments.get(1), activity);
        }
        if ("checkins".equals(segments.get(0))) {
            return CheckinCommentsFragmentActivity.createIntent(activity, null,
                    ActivityFeedItem.createActivityIdFromCheckinId(segments.get(1)), null, false);
        }
        return null;
    }
}
