/*
 * Loads the bundled event config once, parsing the raw JSON resource into an Admin with the V2
 * Gson parser, and shares it through a lazily created singleton. The first caller's context is the
 * only one ever used to read the resource.
 */
package me.welretor;

import android.content.Context;

import java.io.InputStreamReader;

import me.welretor.api.model.Admin;
import me.welretor.image.Utils;

/**
 * Reads the event config that ships with the app (res/raw/event_config.json) once.
 */
public class EventConfigManager {

    private static EventConfigManager sInstance;

    private final Admin mEventConfig;

    private EventConfigManager(Context context) {
        mEventConfig = Utils.createV2GsonParser().fromJson(new InputStreamReader(
                context.getResources().openRawResource(R.raw.event_config)), Admin.class);
    }

    public static synchronized EventConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventConfigManager(context);
        }
        return sInstance;
    }

    public Admin getEventConfig() {
        return mEventConfig;
    }
}
