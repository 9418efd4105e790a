/*
 * A user as the server describes them, including two flags relative to the signed-in user, which
 * the provider's following and followed-by queries select on. Being Serializable keeps
 * Notification, which holds one as its source, serializable.
 */
package me.welretor.api.model.v2;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    private String userId;
    private String firstName;
    private String lastName;
    private boolean isFollowingCurrentUser;
    private boolean isFollowedByCurrentUser;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isFollowingCurrentUser() {
        return isFollowingCurrentUser;
    }

    public boolean isFollowedByCurrentUser() {
        return isFollowedByCurrentUser;
    }
}
