/*
 * Shows one poll, letting the user pick and submit an option while the poll is open and
 * unanswered, and otherwise showing live result percentages. In results mode a progress-bar
 * animation times each refresh. When it ends, a sync of the poll is sent to DDService, subject to
 * the do-not-call limit. On success PollServiceListener restarts the loader, and onLoadFinished
 * swaps in the new Poll, redraws the percentages and restarts the animation, so the cycle repeats
 * while the fragment is attached. Submitting switches the screen to results mode and posts the
 * answer, which is then recorded in UserContextCache.
 */
package me.welretor.ui.poll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.api.ApiDoNotCallManager;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.Response;
import me.welretor.api.model.PollOption;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.PollResponses;
import me.welretor.api.model.v2.SinglePollResponse;
import me.welretor.api.services.ResponseException;
import me.welretor.cache.UserContextCache;
import me.welretor.cache.service.DDService;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.ProgressBarAnimation;
import me.welretor.ui.SyncStatusUpdaterFragment;
import me.welretor.ui.confirmationcard.ConfirmationCardFragmentActivity;
import me.welretor.ui.util.UIUtils;
import me.welretor.views.ColoredButton;

public class PollFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<PollViewModelList>{

    /**
     * Number of answer slots bound in mAnswers; both loops over the slots run exactly this many
     * times, so options past the fifth are never shown.
     */
    private static final int MAX_RESPONSES = 5;
    /**
     * Floor, in milliseconds, for the time between refreshes; onCreateView and getRefreshDuration
     * both clamp to it.
     */
    private static final int MIN_REFRESH_DURATION = 5000;

    /**
     * The poll travels in the arguments bundle under "ARGS", which onCreate reads back, so it is
     * available again when the framework recreates the fragment.
     */
    public static PollFragment createInstance(Poll poll){
        PollFragment pollFragment = new PollFragment();
        Bundle b = new Bundle();
        b.putSerializable("ARGS", poll);
        pollFragment.setArguments(b);
        return pollFragment;
    }

    private Context mContext;
    private int mPrimaryColor;
    @InjectView(R.id.poll_title) TextView mTitle;
    @InjectView(R.id.poll_number_of_responses) TextView mNumberOfResponses;
    /**
     * Five fixed answer slots in layout order; slot i shows option i of the poll.
     */
    @InjectViews({R.id.poll_answer_1, R.id.poll_answer_2, R.id.poll_answer_3, R.id.poll_answer_4, R.id.poll_answer_5}) List<PollAnswerItemView> mAnswers;
    /**
     * Views shown only in results mode and only in submit mode; the two setup methods toggle them
     * with VISIBILITY.
     */
    @InjectViews(R.id.poll_bottom_syncing_container) List<View> mShowResultsOnlyViews;
    @InjectViews(R.id.poll_bottom_button) List<View> mSubmitAnswerOnlyViews;
    /**
     * The determinate bar counts down to the next refresh; the indeterminate one replaces it while
     * a refresh is in flight.
     */
    @InjectView(R.id.poll_bottom_button_progress) ProgressBar mRefreshProgressBar;
    @InjectView(R.id.poll_bottom_button_progress_indeterminate) ProgressBar mRefreshProgressBarLoading;
    @InjectView(R.id.poll_answers_container)LinearLayout mAnswersContainer;
    @InjectView(R.id.poll_bottom_button) ColoredButton mActionButton;
    private ProgressBarAnimation mProgressBarAnimation;
    /**
     * Raw stored value; read it through getRefreshDuration, which applies the floor.
     */
    private int mRefreshDuration;

    private static final ButterKnife.Setter<View, Integer> VISIBILITY = new ButterKnife.Setter<View, Integer>() {
        @Override public void set(View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    /**
     * Turning select mode off also drops each slot's click listener, so results mode cannot change
     * the selection by tapping.
     */
    private static final ButterKnife.Setter<PollAnswerItemView, Boolean> SUBMIT_ANSWER_MODE = new ButterKnife.Setter<PollAnswerItemView, Boolean>(){
        @Override public void set(PollAnswerItemView view, Boolean value, int index) {
            view.setSelectMode(value);
            if (!value)
                view.setOnClickListener(null);
        }
    };

    private static final ButterKnife.Action<PollAnswerItemView> DESELECT = new ButterKnife.Action<PollAnswerItemView>(){
        @Override public void apply(PollAnswerItemView view, int index) {
            view.setAnswerSelected(false);
        }
    };

    /**
     * Decided in onCreateView and not changed by a submit; setupCommonViews reads it to decide
     * whether to attach click listeners.
     */
    private boolean mSubmitAnswerMode = true;
    private Poll mPoll;
    /**
     * Option the user last tapped; it stays null until a tap, which is why the submit button
     * starts disabled.
     */
    private String mSelectedPollOptionId;
    private SyncStatusUpdaterFragment mSyncStatusUpdaterFragment;
    @Inject UserContextCache mUserContextCache;
    private ApiDoNotCallManager mApiDoNotCallManager;
    /**
     * Main-thread handler used to apply loader results to the views.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelreTorApplication app = (WelreTorApplication) getActivity().getApplication();
        // Injection must run before onCreateView reads mUserContextCache.
        app.getObjectGraph().inject(this);
        mPoll = (Poll) getArguments().getSerializable("ARGS");
        // The receiver of this fragment travels with each sync Intent, and its callback is
        // PollServiceListener.
        mSyncStatusUpdaterFragment = new SyncStatusUpdaterFragment();
        mSyncStatusUpdaterFragment.setCallback(new PollServiceListener());
        mApiDoNotCallManager = app.getApiDoNotCallManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext and mPrimaryColor are set here, before onCreateView and setupView use them.
        mContext = activity;
        mPrimaryColor = UIUtils.getPrimaryColor(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Start with the remaining do-not-call time for the polls key, floored at 5000 ms: 2000 ms
        // left gives 5000, while 12000 ms left gives 12000.
        setRefreshDuration(Math.max(MIN_REFRESH_DURATION,
               (int) mApiDoNotCallManager.getDoNotCallTimeLeft("polls/%s")));

        View rootView = inflater.inflate(R.layout.poll, container,
                false);
        // Submit mode needs both an unanswered poll and an end date still in the future; failing
        // either opens results mode.
        mSubmitAnswerMode = !mUserContextCache.hasAnsweredPoll(mPoll.getId())
                            && new Date().before(mPoll.getEndDate());
        // Views must be bound before setupView touches them.
        ButterKnife.inject(this, rootView);
        setupView();
        return rootView;
    }

    private void setupView(){
        if (mSubmitAnswerMode){
            setupSubmitAnswerMode();
        } else {
            setupShowResultsMode();
        }
    }

    /**
     * Runs on every mode change, so it resets each slot's selection from the cached answer rather
     * than from taps.
     */
    private void setupCommonViews() {
        mTitle.setText(mPoll.getName());
        int numOfResponses = mPoll.getResponses().getCount();
        mNumberOfResponses.setText(getString(R.string.x_responses,numOfResponses));
        mNumberOfResponses.setTextColor(mPrimaryColor);

        List<PollOption> options = mPoll.getOptions();
        String answeredPollOptionId = mUserContextCache.getPollAnswerOptionId(mPoll.getId());

        // Slots past the option count fall into the catch below.
        for (int i = 0; i < MAX_RESPONSES; i++){
            final PollAnswerItemView answerView = mAnswers.get(i);
            try{
                final PollOption option = options.get(i);
                answerView.setAnswerSelected(option.getId().equals(answeredPollOptionId));
                answerView.setVisibility(View.VISIBLE);
                answerView.setName(option.getName());
                answerView.setOptionId(option.getId());
                if (mSubmitAnswerMode) {
                    answerView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Clear all slots first so that only the tapped one stays marked; a
                            // tap also enables the submit button.
                            ButterKnife.apply(mAnswers, DESELECT);
                            mSelectedPollOptionId = option.getId();
                            ((PollAnswerItemView) v).setAnswerSelected(true);
                            mAnswersContainer.setBackgroundColor(getResources().getColor(R.color.white));
                            mActionButton.setEnabled(true);
                        }
                    });
                }
            } catch (IndexOutOfBoundsException e) {
                // Poll has fewer than 5 answers, hide this view.
                answerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Submit mode: the answer slots are tappable and the button stays disabled until one of them
     * is tapped.
     */
    private void setupSubmitAnswerMode(){
        setupCommonViews();

        // bottom button
        ButterKnife.apply(mShowResultsOnlyViews, VISIBILITY, View.GONE);
        ButterKnife.apply(mSubmitAnswerOnlyViews, VISIBILITY, View.VISIBLE);
        ButterKnife.apply(mAnswers, SUBMIT_ANSWER_MODE, Boolean.TRUE);

        // The click switches to results mode before posting the answer, so the refresh countdown
        // starts at once; the option sent is the last one tapped.
        mActionButton.setData(getString(R.string.submit_your_response), mPrimaryColor, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupShowResultsMode();
                answerPoll(mSelectedPollOptionId);
            }
        });
        mActionButton.setEnabled(false);
        getFlockActionBar().setTitle(R.string.poll);
    }

    private void setupShowResultsMode(){
        setupCommonViews();

        // bottom button
        ButterKnife.apply(mShowResultsOnlyViews, VISIBILITY, View.VISIBLE);
        ButterKnife.apply(mSubmitAnswerOnlyViews, VISIBILITY, View.GONE);
        // Runs after setupCommonViews, which still attaches click listeners after a submit because
        // mSubmitAnswerMode stays true, so this step is what removes them.
        ButterKnife.apply(mAnswers, SUBMIT_ANSWER_MODE, Boolean.FALSE);


        getFlockActionBar().setTitle(R.string.poll_results);

        // Animates the determinate bar from 0 to 100 over the refresh duration; the end of the
        // animation starts the next refresh.
        mProgressBarAnimation = new ProgressBarAnimation(mRefreshProgressBar, 0, 100);
        mProgressBarAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // If the call is allowed now, refresh at once. Otherwise the listener fires when
                // the delay ends, and refreshes only if the fragment is still attached.
                boolean isSafeToCall = mApiDoNotCallManager.canCallAPi("polls/%s", new ApiDoNotCallManager.CanCallListener(){
                    @Override
                    public void onSafeToCall() {
                        if (isAdded()) {
                            triggerPollDataRefresh(mPoll.getId());
                        }
                    }
                });
                if (isSafeToCall){
                    triggerPollDataRefresh(mPoll.getId());
                }
                // The spinner stays visible until onLoadFinished swaps the determinate bar back
                // in.
                mRefreshProgressBar.setVisibility(View.GONE);
                mRefreshProgressBarLoading.setVisibility(View.VISIBLE);
            }
        });
        mProgressBarAnimation.setDuration(getRefreshDuration());
        mProgressBarAnimation.setInterpolator(new LinearInterpolator());
        mRefreshProgressBar.setProgressDrawable(UIUtils.colorImageDrawables(R.drawable.progress_circle, mContext, mPrimaryColor));
        mRefreshProgressBar.startAnimation(mProgressBarAnimation);
        // Percentages are drawn at once from the current mPoll while the countdown runs.
        refreshResults();
    }

    /**
     * Each option's share is its count times 100 divided by the total, rounded: 3 of 8 responses
     * gives 37.5, shown as 38. Nothing changes when there are zero responses or no option counts,
     * which also keeps the division from ever seeing zero.
     */
    private void refreshResults() {
        PollResponses responses = mPoll.getResponses();
        mNumberOfResponses.setText(getString(R.string.x_responses,responses.getCount()));

        if (responses.getCount() > 0 && responses.getOptions() != null) {
            HashMap<String, Integer> responsePercentMap = new HashMap<String, Integer>();
            for (PollResponses.PollResponseOption responseOption : responses.getOptions()) {
                responsePercentMap.put(responseOption.getId(),
                        (int) Math.round((responseOption.getCount() * 100.0) / responses.getCount()));
            }

            for (int i = 0; i < MAX_RESPONSES; i++) {
                final PollAnswerItemView answerView = mAnswers.get(i);
                // Slots are matched to counts by option id; an exception for one slot skips it and
                // leaves its old percent.
                try {
                    answerView.setPercent(responsePercentMap.get(answerView.getOptionId()));
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * On success it reloads the poll through the loader and resets the countdown to the current
     * do-not-call time; errors and progress reports change nothing.
     */
    private class PollServiceListener implements SyncStatusUpdaterFragment.OnFinishedCallback{
        @Override
        public void onSuccess(Bundle resultData) {
            if (isAdded()){
                // Loader id 1500 must match the destroyLoader call in onLoadFinished.
                getLoaderManager().restartLoader(1500, null, PollFragment.this);
                long apiDelay = mApiDoNotCallManager.getDoNotCallTimeLeft("polls/%s");
                // A delay of 0 still yields 5000 ms through getRefreshDuration.
                setRefreshDuration((int) apiDelay);
                mProgressBarAnimation.setDuration(getRefreshDuration());
            }
        }

        @Override
        public void onError(Bundle resultData) {
        }

        @Override
        public void onRunning() {
        }
    }

    /**
     * Asks DDService, through an ACTION_SYNC Intent, to run getPollById with the id of mPoll, and
     * passes along the receiver of mSyncStatusUpdaterFragment; it needs an attached activity.
     */
    private void triggerPollDataRefresh(final String pollId) {
        Intent dataRequest = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
        dataRequest.putExtra("method_name", "getPollById");
        ArrayList<Object> methodParams = new ArrayList<Object>();
        methodParams.add(mPoll.getId());
        dataRequest.putExtra("method_param", methodParams);
        dataRequest.putExtra("me.dd.cache.service", mSyncStatusUpdaterFragment.getReceiver());
        getActivity().startService(dataRequest);
    }

    public void setRefreshDuration(int refreshDuration) {
        this.mRefreshDuration = refreshDuration;
    }

    public int getRefreshDuration() {
        // Never returns less than MIN_REFRESH_DURATION, whatever value was stored.
        return Math.max(MIN_REFRESH_DURATION, mRefreshDuration);
    }

    @Override
    public Loader<PollViewModelList> onCreateLoader(int id, Bundle args) {
        // Queries just this poll, by its id.
        return new PollViewModelLoader(mContext, new PollViewModelLoader.PollQueryOptions(PollViewModelLoader.PollQueryType.SINGLE_POLL, mPoll.getId(), null));
    }

    @Override
    public void onLoadFinished(Loader<PollViewModelList> loader, PollViewModelList result) {
        if (isAdded()){
            // not synced and not found mean the data has to be fetched again
            if(result != null && result.getStatus() != PollViewModelList.STATUS_NOT_SYNCED
                    && result.getStatus() != PollViewModelList.STATUS_NOT_FOUND){
                // Only a result with exactly one poll replaces mPoll. The view update is posted to
                // the main handler, which puts the determinate bar back, redraws the percentages
                // and restarts the countdown.
                if (result.getPolls() != null && result.getPolls().size() == 1){
                    mPoll = result.getPolls().get(0);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            mRefreshProgressBar.setVisibility(View.VISIBLE);
                            mRefreshProgressBarLoading.setVisibility(View.GONE);
                            refreshResults();
                            mRefreshProgressBar.startAnimation(mProgressBarAnimation);
                        }
                    });
                }
                // Destroying the loader lets the next restartLoader from PollServiceListener start
                // fresh; this step is skipped when another sync is requested instead.
                getLoaderManager().destroyLoader(1500);
            }
            else{
                // Not synced or not found: request another sync, whose success restarts this
                // loader.
                triggerPollDataRefresh(mPoll.getId());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<PollViewModelList> loader) {

    }

    /**
     * Posts the chosen option through ApiCaller. On success it records the answer in
     * UserContextCache, so later visits open in results mode with that option marked, and then
     * shows the confirmation cards from the response.
     */
    private void answerPoll(final String pollOptionId) {
        ApiCaller<Response<SinglePollResponse>> apiCaller = new ApiCaller<Response<SinglePollResponse>>(getActivity(), getString(R.string.poll)){
            @Override
            protected Response<SinglePollResponse> callApi(Object... params) throws ResponseException {
                return ServerApi.answerPoll(pollOptionId, mPoll.getId());
            }
            @Override
            protected void onCallback(Response<SinglePollResponse> response, Object... params) {
                mUserContextCache.storePollAnswer(mPoll.getId(), pollOptionId);
                ConfirmationCardFragmentActivity.showConfirmationCards(response.getConfirmation(),getActivity());
            }
        };

        apiCaller.doCall();
    }
}
