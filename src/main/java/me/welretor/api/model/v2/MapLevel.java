/*
 * One floor map level, as listed in the bundled event config.
 */
package me.welretor.api.model.v2;

public class MapLevel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
