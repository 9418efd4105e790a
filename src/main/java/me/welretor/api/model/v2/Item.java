package me.welretor.api.model.v2;

/**
 * An item of the event (an exhibitor, a session): where its booth stands on the floor map.
 */
public class Item {
    private String id;
    private String name;
    private String booth;
    private String mapLevelId;
    /** Position on the level's 256×256 floor plan. */
    private double x;
    private double y;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBooth() {
        return booth;
    }

    public String getMapLevelId() {
        return mapLevelId;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
