/*
 * Hosts a PollFragment for a poll passed in the launching Intent, which createIntent builds under
 * one extra key. onCreate reads that poll back and, if it is missing, shows a toast and closes.
 * Otherwise it adds the fragment on first creation only. The home button closes the activity.
 */
package me.welretor.ui.poll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.api.model.v2.Poll;

public class PollFragmentActivity extends BaseFragmentActivity {
    private static final String POLL_DATA_KEY = "poll_args";
    
    public static Intent createIntent(final Context context, Poll poll) {
        Intent intent = new Intent(context, PollFragmentActivity.class);
        intent.putExtra(POLL_DATA_KEY, poll);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);

        setContentView(R.layout.base_fragment_container);

        // Reads the poll from the same key that createIntent writes.
        final Poll poll = (Poll) getIntent().getSerializableExtra(POLL_DATA_KEY);
        if (poll == null) {
            Toast.makeText(this, getString(R.string.error_bad_screen_configuration_), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A recreated activity gets its fragment back from the fragment manager.
            if (args == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.root_container, PollFragment.createInstance(poll))
                                .commit();
            }
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home finishes the activity, then falls through to the default break and on to the
            // superclass handler.
            finish();
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
