/*
 * Keeps the polls as one JSON list in a private SharedPreferences file. keepPolls merges into or
 * replaces that list, and the loader reads it on a background thread into a PollViewModelList
 * whose status tells apart never fetched, poll missing and found. While started, the loader
 * listens to that file, so any write there, such as keepPolls, makes it load again.
 */
package me.welretor.ui.poll;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welretor.api.model.v2.Poll;
import me.welretor.image.Utils;

/**
 * Loads the polls the app keeps: all of them (GLOBAL) or one (SINGLE_POLL). It loads again
 * whenever new polls are kept.
 */
public class PollViewModelLoader extends AsyncTaskLoader<PollViewModelList> {

    public enum PollQueryType {
        GLOBAL, SINGLE_POLL
    }

    public static class PollQueryOptions {
        private final PollQueryType mType;
        private final String mPollId;

        /** The poll id is read for SINGLE_POLL; the last parameter is not used by these queries. */
        public PollQueryOptions(PollQueryType type, String pollId, Object unused) {
            mType = type;
            mPollId = pollId;
        }
    }

    private static final String POLLS = "polls";
    private static final Gson GSON = Utils.createV2GsonParser();

    private final PollQueryOptions mOptions;
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly; a listener
     * not referenced elsewhere could be collected and stop firing. Any key change calls
     * onContentChanged.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mKeptPollsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    onContentChanged();
                }
            };

    public PollViewModelLoader(Context context, PollQueryOptions options) {
        super(context);
        mOptions = options;
    }

    private static SharedPreferences getStore(Context context) {
        return context.getSharedPreferences(POLLS, Context.MODE_PRIVATE);
    }

    /** The kept polls, null when none were ever fetched. */
    private static List<Poll> readPolls(Context context) {
        String json = getStore(context).getString(POLLS, null);
        return json == null ? null : GSON.<List<Poll>>fromJson(json, new TypeToken<List<Poll>>() {}.getType());
    }

    /**
     * Keeps polls fetched from the server: with replaceAll they are all the polls; otherwise each
     * takes the place of its old copy, or joins the others.
     */
    public static synchronized void keepPolls(Context context, List<Poll> polls, boolean replaceAll) {
        // With replaceAll the old list is never read, so the result holds only the new polls; a
        // store with nothing in it also starts from an empty list.
        List<Poll> kept = replaceAll ? null : readPolls(context);
        if (kept == null) {
            kept = new ArrayList<Poll>();
        }
        for (Poll poll : polls) {
            // A poll whose id is already kept goes back at its old index, so the order stays; a
            // new poll goes to the end. Kept [A, B, C] plus a new copy of B gives [A, B', C]; plus
            // D gives [A, B, C, D].
            int index = kept.size();
            for (int i = 0; i < kept.size(); i++) {
                if (kept.get(i).getId().equals(poll.getId())) {
                    index = i;
                    kept.remove(i);
                    break;
                }
            }
            kept.add(index, poll);
        }
        // commit writes before returning, and the write fires the listener of any started loader.
        getStore(context).edit().putString(POLLS, GSON.toJson(kept)).commit();
    }

    @Override
    public PollViewModelList loadInBackground() {
        List<Poll> polls = readPolls(getContext());
        // Null means nothing was ever kept. This differs from an empty kept list, which gives
        // STATUS_OK with no polls.
        if (polls == null) {
            return new PollViewModelList(PollViewModelList.STATUS_NOT_SYNCED, null);
        }
        if (mOptions.mType == PollQueryType.SINGLE_POLL) {
            for (Poll poll : polls) {
                if (poll.getId().equals(mOptions.mPollId)) {
                    return new PollViewModelList(PollViewModelList.STATUS_OK, Collections.singletonList(poll));
                }
            }
            return new PollViewModelList(PollViewModelList.STATUS_NOT_FOUND, null);
        }
        return new PollViewModelList(PollViewModelList.STATUS_OK, polls);
    }

    @Override
    protected void onStartLoading() {
        getStore(getContext()).registerOnSharedPreferenceChangeListener(mKeptPollsListener);
        // Every start loads afresh instead of delivering an earlier result.
        forceLoad();
    }

    @Override
    protected void onReset() {
        getStore(getContext()).unregisterOnSharedPreferenceChangeListener(mKeptPollsListener);
    }
}
