/*
 * Keeps the user's favorite item ids as one string set and each poll answer under its own
 * "poll_answer_" key, all in the "user_context" preferences. The preferences are fetched through
 * the application instance on every call. Writes use commit, so they block the calling thread
 * until the data is saved.
 */
package me.welretor.cache;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import me.welretor.WelreTorApplication;

/**
 * The user's favorites and poll answers, kept in the app's preferences so they outlive a restart.
 */
public class UserContextCacheImpl implements UserContextCache {

    private static final String FAVORITES = "favorites";
    private static final String POLL_ANSWER = "poll_answer_";

    private static final UserContextCacheImpl sInstance = new UserContextCacheImpl();

    public static UserContextCacheImpl getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return WelreTorApplication.getInstance().getSharedPreferences("user_context", 0);
    }

    private Set<String> getFavorites() {
        // Copies the stored set, because a set returned by getStringSet must not be changed in
        // place. Edits work on the copy and write it back whole.
        return new HashSet<String>(getPreferences().getStringSet(FAVORITES, new HashSet<String>()));
    }

    /**
     * Synchronized so two concurrent read-modify-write cycles cannot lose an id. Adding an id that
     * is already present changes nothing.
     */
    public synchronized void storeFavorite(String itemId) {
        Set<String> favorites = getFavorites();
        favorites.add(itemId);
        getPreferences().edit().putStringSet(FAVORITES, favorites).commit();
    }

    public synchronized void deleteFavorite(String itemId) {
        Set<String> favorites = getFavorites();
        favorites.remove(itemId);
        getPreferences().edit().putStringSet(FAVORITES, favorites).commit();
    }

    public boolean isFavorite(String itemId) {
        return getFavorites().contains(itemId);
    }

    @Override
    public boolean hasAnsweredPoll(String pollId) {
        return getPollAnswerOptionId(pollId) != null;
    }

    @Override
    public String getPollAnswerOptionId(String pollId) {
        // For example, poll "p7" is stored under "poll_answer_p7"; a null result means no answer
        // has been stored.
        return getPreferences().getString(POLL_ANSWER + pollId, null);
    }

    @Override
    public void storePollAnswer(String pollId, String optionId) {
        getPreferences().edit().putString(POLL_ANSWER + pollId, optionId).commit();
    }
}
