package me.welretor.cache;

/**
 * What the app remembers of the user's own doings at the event.
 */
public interface UserContextCache {

    boolean hasAnsweredPoll(String pollId);

    String getPollAnswerOptionId(String pollId);

    void storePollAnswer(String pollId, String optionId);
}
