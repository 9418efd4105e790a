/*
 * The global user that StateManager keeps as JSON; only its id.
 */
package me.welretor.api.model;

public class GlobalUser {
    private String id;

    public String getId() {
        return id;
    }
}
