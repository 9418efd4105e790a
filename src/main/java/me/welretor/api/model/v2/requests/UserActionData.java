/*
 * The payload of a user action metric: the action's type and the id it acted on.
 */
package me.welretor.api.model.v2.requests;

public class UserActionData {
    private String type;
    private String targetId;

    public void setType(String type) {
        this.type = type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
