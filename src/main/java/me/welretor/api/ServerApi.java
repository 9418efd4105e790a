/*
 * Each server route is a static blocking method that fills in its route template and passes it to
 * one generic call. That call opens an HttpURLConnection, writes an optional JSON body, records
 * any Retry-After wait and parses the JSON answer into the requested type. Every failure reaches
 * callers as a ResponseException, whether it is an HTTP status of 400 or above or an IOException.
 * The base URL is read again on each call, so a changed "server_url" setting takes effect on the
 * next request.
 */
package me.welretor.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.WelreTorApplication;
import me.welretor.api.impl.base.Response;
import me.welretor.api.model.v2.Item;
import me.welretor.api.model.v2.Metric;
import me.welretor.api.model.v2.Notification;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.Showup;
import me.welretor.api.model.v2.SinglePollResponse;
import me.welretor.api.services.ResponseException;
import me.welretor.image.Utils;

/**
 * The event server's API over HTTP and JSON. The server's address is the "server_url" setting, or
 * R.string.server_url when none is kept. Calls block: run them through ApiCaller or a service.
 */
public class ServerApi {

    /**
     * Preference key, read through StateManager, whose value overrides the built-in server
     * address.
     */
    public static final String SERVER_URL = "server_url";

    /**
     * One shared parser with the V2 settings, used both to write request bodies and to read
     * answers.
     */
    private static final Gson GSON = Utils.createV2GsonParser();

    public static Item createFavorite(String userId, String itemId, Object unused) throws ResponseException {
        return call("POST", "users/%s/favorites/%s", null, Item.class, userId, itemId);
    }

    public static Item deleteFavorite(String userId, String itemId, Object unused) throws ResponseException {
        return call("DELETE", "users/%s/favorites/%s", null, Item.class, userId, itemId);
    }

    public static Boolean syncMetric(List<Metric> metrics) throws ResponseException {
        return call("POST", "metrics", metrics, Boolean.class);
    }

    public static Showup createSoftShowup(String itemId) throws ResponseException {
        // Differs from createShowup only by the soft=true query. The query is part of the template
        // string used as the do-not-call key, so a Retry-After on one of the two routes does not
        // hold back the other.
        return call("POST", "items/%s/showups?soft=true", null, Showup.class, itemId);
    }

    public static Showup createShowup(String itemId) throws ResponseException {
        return call("POST", "items/%s/showups", null, Showup.class, itemId);
    }

    public static Item[] getItems() throws ResponseException {
        return call("GET", "items", null, Item[].class);
    }

    public static Poll[] getPolls() throws ResponseException {
        return call("GET", "polls", null, Poll[].class);
    }

    public static Poll getPollById(String pollId) throws ResponseException {
        return call("GET", "polls/%s", null, Poll.class, pollId);
    }

    public static Response<SinglePollResponse> answerPoll(String optionId, String pollId) throws ResponseException {
        // The body goes out as {"option_id": optionId}. A TypeToken carries the generic
        // Response<SinglePollResponse> type, which a plain Class could not express.
        return call("POST", "polls/%s/answers", Collections.singletonMap("option_id", optionId),
                new TypeToken<Response<SinglePollResponse>>() {}.getType(), pollId);
    }

    public static Notification[] getNotifications(String userId) throws ResponseException {
        return call("GET", "users/%s/notifications", null, Notification[].class, userId);
    }

    public static Integer getNotificationCount(String userId) throws ResponseException {
        return call("GET", "users/%s/notifications/count", null, Integer.class, userId);
    }

    public static Boolean markNotificationAsRead(String userId, String notificationId) throws ResponseException {
        return call("PUT", "users/%s/notifications/%s/read", null, Boolean.class, userId, notificationId);
    }

    public static Boolean markAllNotificationsAsRead(String userId) throws ResponseException {
        return call("PUT", "users/%s/notifications/read", null, Boolean.class, userId);
    }

    /**
     * Sends body as JSON and reads the answer as type. A Retry-After header tells the
     * ApiDoNotCallManager how long the route (its template, such as "polls/%s") must wait. An
     * answer of 400 or more throws with that status; a server that cannot be reached throws
     * NO_CONNECTION.
     */
    private static <T> T call(String method, String route, Object body, Type type, Object... routeArgs)
            throws ResponseException {
        // For example, "users/%s/favorites/%s" with "u1" and "i9" gives "users/u1/favorites/i9".
        // It is appended directly to the server URL, so that URL has to end with a slash.
        String path = String.format(route, routeArgs);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
            connection.setRequestMethod(method);
            // Only calls given a body switch on output and write JSON, and this has to finish
            // before getResponseCode sends the request.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                GSON.toJson(body, writer);
                writer.close();
            }
            // getResponseCode sends the request if it has not been sent yet, then blocks until the
            // status line arrives.
            int status = connection.getResponseCode();
            // The header is read as whole seconds and stored in milliseconds, so "30" becomes
            // 30000. It is keyed by the template rather than the filled path, so the wait covers
            // every id on that route. It is recorded before the status check, so error answers set
            // it too.
            String retryAfter = connection.getHeaderField("Retry-After");
            if (retryAfter != null) {
                WelreTorApplication.getInstance().getApiDoNotCallManager()
                        .setDoNotCallTime(route, Long.parseLong(retryAfter) * 1000);
            }
            // Stops before the body is read, and the exception keeps the status for the caller.
            if (status >= 400) {
                throw new ResponseException(status, method + " " + path + " answered " + status);
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return GSON.fromJson(reader, type);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Any IOException, whether from connecting, writing the body or reading the answer,
            // becomes NO_CONNECTION carrying the exception's text.
            throw new ResponseException(ResponseException.NO_CONNECTION, e.toString());
        } finally {
            // Runs on success and on every failure path, so each call releases its connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String getServerUrl() {
        WelreTorApplication app = WelreTorApplication.getInstance();
        String url = StateManager.getPersistedString(app, SERVER_URL);
        // Uses the built-in R.string.server_url when no override is stored.
        return url != null ? url : app.getString(R.string.server_url);
    }
}
