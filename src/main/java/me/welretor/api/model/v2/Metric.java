/*
 * Holds one analytics event, which ServerApi.syncMetric posts as JSON, inside a list, to the
 * metrics route. Gson reads the private fields directly, so each field name is a JSON key and
 * renaming a field changes what the server receives. Only the two ids can be read back; the other
 * fields are written through setters alone.
 */
package me.welretor.api.model.v2;

import me.welretor.api.model.v2.requests.CheckPointData;
import me.welretor.api.model.v2.requests.SessionData;
import me.welretor.api.model.v2.requests.UserActionData;

/**
 * One analytics event. metricType: 1 session start, 2 session end, 3 view, 5 user action,
 * 6 checkpoint, 8 state.
 */
public class Metric {
    /**
     * The event's time as a string, in whatever form the caller supplies.
     */
    private String created;
    /**
     * One of the type codes listed above; it stays 0 if it is never set.
     */
    private int metricType;
    private String anonymousId;
    private String globalUserId;
    private String applicationId;
    /**
     * metadata and contextData are plain strings, so the caller must serialize any structure into
     * them before setting them.
     */
    private String metadata;
    private String contextData;
    private SessionData sessionData;
    private ViewData viewData;
    private UserActionData userActionData;
    private CheckPointData checkPointData;

    public void setCreated(String created) {
        this.created = created;
    }

    public void setMetricType(int metricType) {
        this.metricType = metricType;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public String getGlobalUserId() {
        return globalUserId;
    }

    public void setGlobalUserId(String globalUserId) {
        this.globalUserId = globalUserId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setContextData(String contextData) {
        this.contextData = contextData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public void setViewData(ViewData viewData) {
        this.viewData = viewData;
    }

    public void setUserActionData(UserActionData userActionData) {
        this.userActionData = userActionData;
    }

    public void setCheckPointData(CheckPointData checkPointData) {
        this.checkPointData = checkPointData;
    }
}
