package me.welretor.api.model.activityfeed;

public class ActivityFeedItem {

    /** A checkin's entry in the activity feed: checkin 42 is activity "checkin_42". */
    public static String createActivityIdFromCheckinId(String checkinId) {
        return "checkin_" + checkinId;
    }
}
