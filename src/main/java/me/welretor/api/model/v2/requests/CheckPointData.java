/*
 * The payload of a checkpoint metric: only its type string.
 */
package me.welretor.api.model.v2.requests;

public class CheckPointData {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
