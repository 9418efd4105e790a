package me.welretor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import me.welretor.api.model.GlobalUser;
import me.welretor.api.model.v2.MapLevel;
import me.welretor.image.Utils;

/**
 * The app's state, kept in its preferences: the signed-in user, the global user and other strings.
 */
public class StateManager {

    /** Key of the signed-in user's id; a stored id is what makes the user logged in. */
    public static final String USER_ID = "user_id";
    /** Key of the global user, kept as JSON. */
    public static final String GLOBAL_USER = "global_user";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("state", Context.MODE_PRIVATE);
    }

    public static String getPersistedString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void keepString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getUserId(Context context) {
        return getPersistedString(context, USER_ID);
    }

    public static boolean isLoggedIn(Context context) {
        return getUserId(context) != null;
    }

    public static GlobalUser getGlobalUser(Context context) {
        return Utils.createV2GsonParser().fromJson(getPersistedString(context, GLOBAL_USER), GlobalUser.class);
    }

    /**
     * The levels of the event config that ships with the app.
     */
    public static List<MapLevel> getMapLevels(Context context) {
        return new ArrayList<MapLevel>(EventConfigManager.getInstance(context).getEventConfig().getMapLevels());
    }
}
