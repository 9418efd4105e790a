/*
 * Replacement of the event server, which is not available here: a small HTTP server on this
 * machine that starts from a data file (items, users, notifications, polls) and keeps what the
 * app sends it: favorites, metrics, showups, poll answers and the read state of notifications.
 */
package eventserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves requests from the parsed data file in mData and changes that data in place when polls are
 * answered or notifications are read. Favorites, metrics and showups are kept in separate fields.
 * The methods that read or change this state are synchronized on the instance, so a caller reading
 * it on another thread sees what the handler wrote.
 */
public class EventServer {

    /**
     * A relative path, so it resolves against the process's working directory.
     */
    public static final String SAMPLE_DATA = "stubs/server/sample-data.json";

    private final JsonObject mData;
    private final HttpServer mServer;
    /**
     * Maps a user id to that user's favorite item ids; the TreeSet keeps them sorted and ignores a
     * repeated POST of the same item.
     */
    private final Map<String, Set<String>> mFavorites = new HashMap<>();
    private final List<JsonObject> mMetrics = new ArrayList<>();
    private final List<JsonObject> mShowups = new ArrayList<>();

    private EventServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            // Fails with an exception if the file is missing or its top-level JSON value is not an
            // object.
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Port 0 lets the system pick any free port; getUrl reads the chosen port back afterwards.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A single context for "/" sends every path to handle, which dispatches by regular
        // expression.
        mServer.createContext("/", this::handle);
    }

    /** Starts the server on a free port of this machine with the data of the file. */
    public static EventServer start(String dataFile) throws IOException {
        EventServer server = new EventServer(dataFile);
        server.mServer.start();
        return server;
    }

    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        // A delay of 0 means it does not wait for exchanges still in progress.
        mServer.stop(0);
    }

    public synchronized Set<String> getFavorites(String userId) {
        // Returns a copy, so callers cannot change the stored set; an unknown user gives an empty
        // set.
        return new TreeSet<>(mFavorites.getOrDefault(userId, new TreeSet<>()));
    }

    public synchronized List<JsonObject> getMetrics() {
        return new ArrayList<>(mMetrics);
    }

    public synchronized List<JsonObject> getShowups() {
        return new ArrayList<>(mShowups);
    }

    public synchronized JsonObject getPoll(String pollId) {
        return find(mData.getAsJsonArray("polls"), pollId);
    }

    public synchronized int getUnreadCount(String userId) {
        int count = 0;
        for (JsonElement notification : notifications(userId)) {
            // A notification without a "read" property counts as unread.
            count += isRead(notification.getAsJsonObject()) ? 0 : 1;
        }
        return count;
    }

    /** Counts an answer to the poll and returns the confirmation for it, null for an unknown option. */
    public synchronized JsonObject answerPoll(String pollId, String optionId) {
        JsonObject poll = getPoll(pollId);
        JsonObject option = poll == null ? null : find(poll.getAsJsonArray("options"), optionId);
        // An unknown poll and an unknown option both end here, so nothing is counted.
        if (option == null) {
            return null;
        }
        JsonObject responses = poll.getAsJsonObject("responses");
        // Raises the poll's total and then the option's own count; for example, a total of 3 and
        // an option count of 1 become 4 and 2.
        responses.addProperty("count", responses.get("count").getAsInt() + 1);
        // Expects responses.options to hold an entry for every option id in the poll.
        JsonObject count = find(responses.getAsJsonArray("options"), optionId);
        count.addProperty("count", count.get("count").getAsInt() + 1);
        JsonObject confirmation = new JsonObject();
        confirmation.addProperty("title", "Thanks for answering");
        // For example: You answered "Yes" to "Lunch?".
        confirmation.addProperty("message", "You answered \"" + option.get("name").getAsString()
                + "\" to \"" + poll.get("name").getAsString() + "\"");
        JsonObject data = new JsonObject();
        data.addProperty("poll_id", pollId);
        data.addProperty("option_id", optionId);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("confirmation", confirmation);
        return answer;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The key is the method and the path only; the query string is read separately where it is
        // needed.
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        JsonElement answer = null;
        String[] at;
        // Each pattern has to match the whole key, so "GET /polls" does not also take "GET
        // /polls/7".
        if ((at = match(request, "GET /items")) != null) {
            answer = mData.get("items");
        } else if ((at = match(request, "(POST|DELETE) /users/([^/]+)/favorites/([^/]+)")) != null) {
            answer = find(mData.getAsJsonArray("items"), at[3]);
            if (answer != null) {
                Set<String> favorites = mFavorites.computeIfAbsent(at[2], user -> new TreeSet<>());
                if (at[1].equals("POST")) {
                    favorites.add(at[3]);
                } else {
                    favorites.remove(at[3]);
                }
            }
        } else if ((at = match(request, "POST /metrics")) != null) {
            // The body has to be a JSON array of objects, or parsing throws before anything is
            // answered.
            for (JsonElement metric : readBody(exchange).getAsJsonArray()) {
                mMetrics.add(metric.getAsJsonObject());
            }
            answer = new JsonPrimitive(true);
        } else if ((at = match(request, "POST /items/([^/]+)/showups")) != null) {
            if (find(mData.getAsJsonArray("items"), at[1]) != null) {
                JsonObject showup = new JsonObject();
                // Ids follow the list size, so the first showup is "1", the next "2" and so on.
                showup.addProperty("id", String.valueOf(mShowups.size() + 1));
                showup.addProperty("item_id", at[1]);
                // Only a query that is exactly "soft=true" counts; "soft=true&x=1" gives false.
                showup.addProperty("soft", "soft=true".equals(exchange.getRequestURI().getQuery()));
                mShowups.add(showup);
                answer = showup;
            }
        } else if ((at = match(request, "GET /polls")) != null) {
            answer = mData.get("polls");
        } else if ((at = match(request, "GET /polls/([^/]+)")) != null) {
            answer = getPoll(at[1]);
            // The header is added even when the poll is unknown and the answer is a 404; the data
            // file needs poll_retry_after_seconds.
            exchange.getResponseHeaders().add("Retry-After", mData.get("poll_retry_after_seconds").getAsString());
        } else if ((at = match(request, "POST /polls/([^/]+)/answers")) != null) {
            // An unknown poll or option gives null and so a 404.
            answer = answerPoll(at[1], readBody(exchange).getAsJsonObject().get("option_id").getAsString());
        } else if ((at = match(request, "GET /users/([^/]+)/notifications")) != null) {
            JsonArray withUsers = new JsonArray();
            for (JsonElement stored : notifications(at[1])) {
                // A deep copy, so adding "source" does not write user objects into the stored
                // notifications.
                JsonObject notification = stored.getAsJsonObject().deepCopy();
                if (notification.has("source_id")) {
                    notification.add("source", find(mData.getAsJsonArray("users"), notification.get("source_id").getAsString()));
                }
                withUsers.add(notification);
            }
            answer = withUsers;
        } else if ((at = match(request, "GET /users/([^/]+)/notifications/count")) != null) {
            answer = new JsonPrimitive(getUnreadCount(at[1]));
        } else if ((at = match(request, "PUT /users/([^/]+)/notifications(/[^/]+)?/read")) != null) {
            for (JsonElement notification : notifications(at[1])) {
                if (at[2] == null || at[2].equals("/" + notification.getAsJsonObject().get("id").getAsString())) {
                    notification.getAsJsonObject().addProperty("read", true);
                }
            }
            answer = new JsonPrimitive(true);
        }
        // A null answer means no route or no matching record.
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // A length of -1 tells the HTTP server that no body follows the 404.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's groups, the whole request first, when it matches the pattern; else null. */
    private static String[] match(String request, String pattern) {
        // The pattern is compiled again on every call.
        Matcher matcher = Pattern.compile(pattern).matcher(request);
        if (!matcher.matches()) {
            return null;
        }
        // Group 0 is the whole match; an optional group that did not take part is null.
        String[] groups = new String[matcher.groupCount() + 1];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i);
        }
        return groups;
    }

    private JsonArray notifications(String userId) {
        JsonObject all = mData.getAsJsonObject("notifications");
        // A user without an entry gets a new empty array that is not stored, so marking it read
        // changes nothing.
        return all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
    }

    private static boolean isRead(JsonObject notification) {
        return notification.has("read") && notification.get("read").getAsBoolean();
    }

    private static JsonObject find(JsonArray array, String id) {
        for (JsonElement element : array) {
            // Every element needs a string "id"; the first element whose id matches is returned.
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
