/*
 * Each public method reads the current user id from StateManager, runs one server call in an
 * ApiCaller started by doCall, and reports in onCallback. Fetching notifications also writes each
 * notification's source user into the user table inside callApi, before anything is broadcast.
 * Marking one or all notifications as read ends by fetching the count again. That way listeners to
 * "notification_count_event" see the new unread number without asking. Results leave only through
 * local broadcasts, so screens must register receivers for these actions to get them.
 */
package me.welretor.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Notification;
import me.welretor.api.model.v2.User;
import me.welretor.api.services.ResponseException;
import me.welretor.db.tables.UserTable;
import me.welretor.db.tables.UserTable.UserColumns;

/**
 * Fetches the signed-in user's notifications and unread count from the event server and answers
 * with the local broadcasts "notification_event" and "notification_count_event". The source users
 * of fetched notifications are stored in the user table.
 */
public class NotificationsManager {

    /**
     * Used for user state, labels, the content resolver and LocalBroadcastManager, for as long as
     * this manager lives.
     */
    private final Context mContext;

    public NotificationsManager(Context context) {
        mContext = context;
    }

    public void getNotifications() {
        // Read before the call and captured as final so the anonymous ApiCaller can use it; a user
        // change after this point does not affect this request.
        final String userId = StateManager.getUserId(mContext);
        new ApiCaller<Notification[]>(mContext, mContext.getString(R.string.notifications)) {
            @Override
            protected Notification[] callApi(Object... params) throws ResponseException {
                Notification[] notifications = ServerApi.getNotifications(userId);
                // Source users are written as part of the API step, so the user table already
                // holds them when the broadcast goes out.
                for (Notification notification : notifications) {
                    storeUser(notification.getSource());
                }
                return notifications;
            }

            @Override
            protected void onCallback(Notification[] result, Object... params) {
                Intent intent = new Intent("notification_event");
                // The array is copied into a java.util.ArrayList, unlike the list view
                // Arrays.asList returns, so a receiver can cast the extra to ArrayList.
                intent.putExtra("notification_list", new ArrayList<Notification>(Arrays.asList(result)));
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }.doCall();
    }

    public void getNotificationCount() {
        final String userId = StateManager.getUserId(mContext);
        new ApiCaller<Integer>(mContext, mContext.getString(R.string.notifications)) {
            @Override
            protected Integer callApi(Object... params) throws ResponseException {
                return ServerApi.getNotificationCount(userId);
            }

            @Override
            protected void onCallback(Integer result, Object... params) {
                Intent intent = new Intent("notification_count_event");
                // The count is unboxed into an int extra that receivers read with getIntExtra.
                intent.putExtra("notification_count", result.intValue());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }.doCall();
    }

    public void markNotificationAsRead(final Notification notification) {
        final String userId = StateManager.getUserId(mContext);
        new ApiCaller<Boolean>(mContext, mContext.getString(R.string.notifications)) {
            @Override
            protected Boolean callApi(Object... params) throws ResponseException {
                // Only the notification's id goes to the server; the local Notification object is
                // left unchanged.
                return ServerApi.markNotificationAsRead(userId, notification.getId());
            }

            @Override
            protected void onCallback(Boolean result, Object... params) {
                // The Boolean result is not checked; the count is fetched again after any
                // completed call, which starts a second ApiCaller.
                getNotificationCount();
            }
        }.doCall();
    }

    public void markAllNotificationAsRead() {
        final String userId = StateManager.getUserId(mContext);
        // Same flow as markNotificationAsRead, with clear_all as the label instead of the
        // notifications one.
        new ApiCaller<Boolean>(mContext, mContext.getString(R.string.clear_all)) {
            @Override
            protected Boolean callApi(Object... params) throws ResponseException {
                return ServerApi.markAllNotificationsAsRead(userId);
            }

            @Override
            protected void onCallback(Boolean result, Object... params) {
                getNotificationCount();
            }
        }.doCall();
    }

    /**
     * A null user or one with no id is skipped; otherwise it writes the id, names and both follow
     * flags as a single insert.
     */
    private void storeUser(User user) {
        if (user == null || user.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(UserColumns.USER_ID, user.getId());
        values.put(UserColumns.FIRST_NAME, user.getFirstName());
        values.put(UserColumns.LAST_NAME, user.getLastName());
        values.put(UserColumns.IS_FOLLOWING_CURRENT_USER, user.isFollowingCurrentUser());
        values.put(UserColumns.IS_FOLLOWED_BY_CURRENT_USER, user.isFollowedByCurrentUser());
        // Whether a repeated user replaces an earlier row depends on the user table, not this
        // code.
        mContext.getContentResolver().insert(UserTable.CONTENT_URI, values);
    }
}
