/*
 * Builds a log tag from a fixed prefix and the class's simple name.
 */
package me.welretor.util;

public class LogUtils {

    public static String getTag(Class<?> cls) {
        return "WelreTor" + cls.getSimpleName();
    }
}
