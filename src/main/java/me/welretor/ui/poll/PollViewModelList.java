package me.welretor.ui.poll;

import java.util.List;

import me.welretor.api.model.v2.Poll;

/**
 * What a PollViewModelLoader found: the polls, or a status saying they must be fetched first.
 */
public class PollViewModelList {

    public static final int STATUS_OK = 1;
    /** No polls have been fetched from the server yet. */
    public static final int STATUS_NOT_SYNCED = 2;
    /** The poll asked for is not among those fetched. */
    public static final int STATUS_NOT_FOUND = 3;

    private final int mStatus;
    private final List<Poll> mPolls;

    public PollViewModelList(int status, List<Poll> polls) {
        mStatus = status;
        mPolls = polls;
    }

    public int getStatus() {
        return mStatus;
    }

    public List<Poll> getPolls() {
        return mPolls;
    }
}
