/*
 * Fills card rows from a list of polls. setData swaps the whole contents, and getView inflates the
 * constructor's layout for new rows, fills each card from the poll at its position and opens
 * PollFragmentActivity on a tap.
 */
package me.welretor.ui.poll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import me.welretor.R;
import me.welretor.api.model.v2.Poll;

/**
 * One card per poll, with its name and number of responses; a tap opens the poll.
 */
public class PollListAdapter extends ArrayAdapter<Poll> {

    private final int mLayoutId;

    public PollListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mLayoutId = layoutId;
    }

    public void setData(List<Poll> polls) {
        // Clearing first means a null list leaves the adapter empty instead of keeping the old
        // polls.
        clear();
        if (polls != null) {
            addAll(polls);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
        }
        final Poll poll = getItem(position);
        ((TextView) view.findViewById(R.id.poll_card_item_name)).setText(poll.getName());
        ((TextView) view.findViewById(R.id.poll_card_item_responses)).setText(
                getContext().getString(R.string.x_responses, poll.getResponses().getCount()));
        // The listener is set again on every bind, so a recycled row opens the poll now at its
        // position, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(PollFragmentActivity.createIntent(getContext(), poll));
            }
        });
        return view;
    }
}
