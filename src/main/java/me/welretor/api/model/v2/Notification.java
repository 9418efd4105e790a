/*
 * A notification as the server sends it, read only through getters. Its source is a Serializable
 * User, so the whole object can be serialized.
 */
package me.welretor.api.model.v2;

import java.io.Serializable;
import java.util.Date;

public class Notification implements Serializable {
    /**
     * The codes that type holds, as a plain int read from the JSON.
     */
    public static final int FOLLOWING = 1;
    public static final int MUTUAL_FOLLOWING = 2;
    public static final int COMMENT_ON_CHECKIN = 3;
    public static final int NEW_BADGE = 4;
    public static final int LIKE_ON_CHECKIN = 5;
    public static final int GLOBAL_MESSAGE = 6;

    private String id;
    private int type;
    private User source;
    /**
     * A server path such as "users/12", which RouteHelper.getIntentFromRoute can turn into the
     * screen that shows it.
     */
    private String route;
    private String targetId;
    private String description;
    private Date updated;
    private boolean hidden;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public User getSource() {
        return source;
    }

    public String getRoute() {
        return route;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getDescription() {
        return description;
    }

    public Date getUpdated() {
        return updated;
    }

    public boolean isHidden() {
        return hidden;
    }
}
