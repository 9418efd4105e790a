/*
 * The payload of a view metric: the view's controller name and the id of what it shows.
 */
package me.welretor.api.model.v2;

public class ViewData {
    private String controller;
    private String targetId;

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
