package me.welretor.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;

/**
 * The comments of one activity-feed entry.
 */
public class CheckinCommentsFragmentActivity extends BaseFragmentActivity {

    private static final String ACTIVITY_ID = "activity_id";

    /**
     * Only the activity id is used by this screen; the other parameters may be null or false.
     */
    public static Intent createIntent(Context context, Object checkin, String activityId, Object listId,
            boolean showKeyboard) {
        return new Intent(context, CheckinCommentsFragmentActivity.class).putExtra(ACTIVITY_ID, activityId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.comments);
        TextView activityView = new TextView(this);
        activityView.setText(getIntent().getStringExtra(ACTIVITY_ID));
        setContentView(activityView);
    }
}
