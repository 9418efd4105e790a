package me.welretor.image;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.welretor.util.ISO8601;

public class Utils {

    /**
     * The parser for the v2 API: snake_case names and ISO 8601 dates.
     */
    public static Gson createV2GsonParser() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat(ISO8601.FORMAT)
                .create();
    }
}
