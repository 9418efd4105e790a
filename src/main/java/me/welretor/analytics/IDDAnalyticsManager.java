package me.welretor.analytics;

import java.util.HashMap;

/**
 * What the app tells its analytics about the user's views, actions, checkpoints and sessions.
 */
public interface IDDAnalyticsManager {

    void trackViewWithValue(String type);

    void trackViewWithValue(String type, String targetId);

    void trackViewWithValue(String type, String targetId, HashMap<String, String> metadata);

    void trackStartSession();

    void trackEndSession();

    void trackAction(String type, String targetId);

    void trackActionWithMetadata(String type, String targetId, HashMap<String, String> metaData);

    void trackCheckpoint(String type, HashMap<String, String> metadata);
}
