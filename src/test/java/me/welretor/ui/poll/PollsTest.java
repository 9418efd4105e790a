/*
 * Checks the poll screens: pollScreen builds a PollFragmentActivity from the poll that ServerApi
 * returns for an id, and the tests answer polls, watch results update, and drive
 * ApiDoNotCallManager, which holds back calls to a route for the wait the server asked for and
 * runs a callback once it ends. Fetches go through a started service, so waits that expect fresh
 * data call runStartedServices inside their condition. Other tests cover a closed poll after
 * recreation, a missing poll argument, and how PollViewModelLoader reports polls the app has not
 * kept.
 */
package me.welretor.ui.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.welretor.AppTestCase;
import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Poll;
import me.welretor.cache.UserContextCacheImpl;
import me.welretor.ui.confirmationcard.ConfirmationCardFragmentActivity;

public class PollsTest extends AppTestCase {

    /**
     * Only builds the controller, so a caller can step the lifecycle itself or call setup.
     */
    private ActivityController<PollFragmentActivity> pollScreen(String pollId) throws Exception {
        Intent intent = PollFragmentActivity.createIntent(app, ServerApi.getPollById(pollId));
        return Robolectric.buildActivity(PollFragmentActivity.class, intent);
    }

    private Activity openPoll(String pollId) throws Exception {
        return pollScreen(pollId).setup().get();
    }

    private static String answer(Activity poll, int id) {
        return ((TextView) poll.findViewById(id)).getText().toString();
    }

    @Test
    public void pollsSectionListsTheServersPollsAndOpensOne() throws Exception {
        Activity launcher = startLauncher().get();
        ListView drawer = (ListView) launcher.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 1, 1);
        // Each check runs started services, since the list fills only after a service has fetched
        // the polls; the list view may not exist yet, hence the null check.
        waitFor(() -> { runStartedServices(); ListView list = (ListView) launcher.findViewById(android.R.id.list);
            return list != null && list.getChildCount() == 2; });
        ListView polls = (ListView) launcher.findViewById(android.R.id.list);
        assertEquals("Which talk did you like best?", ((TextView) polls.getChildAt(0).findViewById(R.id.poll_card_item_name)).getText());
        // The second card opens the screen for p2, passed as the Serializable poll_args extra.
        polls.getChildAt(1).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals("p2", ((Poll) opened.getSerializableExtra("poll_args")).getId());
    }

    @Test
    public void answeringRecordsItShowsTheConfirmationAndSwitchesToLiveResults() throws Exception {
        Activity poll = openPoll("p1");
        View submit = poll.findViewById(R.id.poll_bottom_button);
        assertFalse(submit.isEnabled());
        poll.findViewById(R.id.poll_answer_2).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Submitting hides the button at once; the answer reaches the cache and the server
        // afterwards.
        assertEquals(View.GONE, submit.getVisibility());
        waitFor(() -> UserContextCacheImpl.getInstance().hasAnsweredPoll("p1"));
        assertEquals("o2", UserContextCacheImpl.getInstance().getPollAnswerOptionId("p1"));
        // Option o2 is index 1 of the server's options, and its count rises to 2 with this answer.
        assertEquals(2, server.getPoll("p1").getAsJsonObject("responses").get("options").getAsJsonArray()
                .get(1).getAsJsonObject().get("count").getAsInt());
        Intent confirmation = shadowOf(poll).getNextStartedActivity();
        assertEquals(ConfirmationCardFragmentActivity.class.getName(), confirmation.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(ConfirmationCardFragmentActivity.class, confirmation).setup().get();
        assertEquals("Thanks for answering", card.getTitle());

        // Another attendee answers; the countdown ends, DDService fetches the poll and the loader rereads it.
        server.answerPoll("p1", "o3");
        // After o3's answer there are 4 responses: o3 has 1 of 4 = 25% and o2 has 2 of 4 = 50%.
        waitFor(() -> { runStartedServices(); return answer(poll, R.id.poll_answer_3).endsWith("25%"); }, Duration.ofSeconds(1));
        assertEquals("The robotics workshop  50%", answer(poll, R.id.poll_answer_2));
        assertEquals("4 responses", answer(poll, R.id.poll_number_of_responses));
        // The server asked for 10 s between fetches of a poll, so the next countdown is that long.
        assertTrue(app.getApiDoNotCallManager().getDoNotCallTimeLeft("polls/%s") > 5000);

        // Reopening an answered poll starts in results mode, with no submit button and the title
        // Poll results.
        Activity reopened = openPoll("p1");
        assertEquals(View.GONE, reopened.findViewById(R.id.poll_bottom_button).getVisibility());
        assertEquals("Poll results", reopened.getActionBar().getTitle());
    }

    @Test
    public void aRouteTheServerAskedToWaitForIsCalledOnceTheWaitIsOver() {
        me.welretor.api.ApiDoNotCallManager doNotCall = app.getApiDoNotCallManager();
        java.util.concurrent.atomic.AtomicBoolean called = new java.util.concurrent.atomic.AtomicBoolean();
        // The route key is the pattern string "polls/%s", not a filled-in path, so "polls" is a
        // separate key with no wait.
        doNotCall.setDoNotCallTime("polls/%s", 10000);
        // canCallAPi refuses during the wait and keeps the callback to run once the wait ends.
        assertFalse(doNotCall.canCallAPi("polls/%s", () -> called.set(true)));
        assertTrue(doNotCall.canCallAPi("polls", null));
        // 9900 ms is just short of the 10000 ms wait; the next 100 ms reaches it, so the callback
        // runs and no time is left.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(called.get());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(called.get());
        assertEquals(0, doNotCall.getDoNotCallTimeLeft("polls/%s"));
    }

    @Test
    public void aPollLeftWhileTheServerAsksToWaitIsNotRefreshedAfterwards() throws Exception {
        // Stops short of visible so that the 20 s wait is set before the screen shows.
        ActivityController<PollFragmentActivity> poll = pollScreen("p2").create().start().postCreate(null).resume();
        // The countdown runs the 10 s the server asked for; a longer wait set meanwhile defers the refresh.
        app.getApiDoNotCallManager().setDoNotCallTime("polls/%s", 20000);
        poll.visible();
        waitFor(() -> poll.get().findViewById(R.id.poll_bottom_button_progress_indeterminate).getVisibility() == View.VISIBLE);
        poll.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // After the screen is destroyed, 20 s of idle time, the full longer wait, starts no
        // service, so no refresh runs.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void closedPollShowsRoundedResultsWithoutSubmittingAlsoAfterARotation() throws Exception {
        // recreate simulates a rotation; root_container still holds one child, so the fragment is
        // not added a second time.
        ActivityController<PollFragmentActivity> rotated = pollScreen("p2").setup().recreate();
        assertEquals(1, ((android.view.ViewGroup) rotated.get().findViewById(R.id.root_container)).getChildCount());
        Activity poll = rotated.get();
        assertEquals(View.GONE, poll.findViewById(R.id.poll_bottom_button).getVisibility());
        // Percentages are whole numbers, so shares of two thirds and one third show as 67% and
        // 33%.
        assertEquals("Yes  67%", answer(poll, R.id.poll_answer_1));
        assertEquals("No  33%", answer(poll, R.id.poll_answer_2));
        assertEquals(View.GONE, poll.findViewById(R.id.poll_answer_3).getVisibility());
        poll.findViewById(R.id.poll_answer_1).performClick();
        // A closed poll ignores clicks, so the answer does not become selected.
        assertFalse(poll.findViewById(R.id.poll_answer_1).isSelected());
    }

    @Test
    public void withoutAPollTheScreenClosesWithItsError() {
        // Built with no intent, so there is no poll to show and the screen finishes.
        Activity screen = Robolectric.buildActivity(PollFragmentActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("This screen cannot be shown", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollsNotKeptYetAreFetchedAgain() throws Exception {
        PollViewModelLoader single = new PollViewModelLoader(app,
                new PollViewModelLoader.PollQueryOptions(PollViewModelLoader.PollQueryType.SINGLE_POLL, "p1", null));
        PollViewModelLoader global = new PollViewModelLoader(app,
                new PollViewModelLoader.PollQueryOptions(PollViewModelLoader.PollQueryType.GLOBAL, null, null));
        // Before any poll is kept, the global query reports not synced rather than an empty list.
        assertEquals(PollViewModelList.STATUS_NOT_SYNCED, global.loadInBackground().getStatus());
        // subList(1, 2) keeps only the poll at index 1, so the single query for p1 finds nothing
        // and the global query finds exactly 1.
        PollViewModelLoader.keepPolls(app, java.util.Arrays.asList(ServerApi.getPolls()).subList(1, 2), true);
        assertEquals(PollViewModelList.STATUS_NOT_FOUND, single.loadInBackground().getStatus());
        assertEquals(1, global.loadInBackground().getPolls().size());

        // Results mode of a poll the app does not keep has DDService fetch it.
        Activity poll = openPoll("p1");
        // Storing an answer first makes the second screen open in results mode.
        UserContextCacheImpl.getInstance().storePollAnswer("p1", "o1");
        Activity answered = openPoll("p1");
        // Each check runs started services, so the fetch can store p1 and the single query turns
        // OK.
        waitFor(() -> { runStartedServices(); return single.loadInBackground().getStatus() == PollViewModelList.STATUS_OK; }, Duration.ofSeconds(1));
        assertNotNull(poll);
        assertEquals("The keynote  50%", answer(answered, R.id.poll_answer_1));
    }
}
