package me.welretor.api.model;

import java.util.List;

import me.welretor.api.model.v2.MapLevel;

/**
 * The event's config: its id, name, icon and floor map levels.
 */
public class Admin {
    private String id;
    private String name;
    /** The name of a drawable of the app. */
    private String icon;
    private List<MapLevel> mapLevels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<MapLevel> getMapLevels() {
        return mapLevels;
    }
}
