package me.welretor.ui.poll;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.cache.service.DDService;

/**
 * The launcher's Polls section: the event's polls, fetched from the server when none are kept.
 * The loader shows them once DDService has kept them.
 */
public class GlobalPollListFragment extends PollListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFlockActionBarTitle(R.string.polls);
    }

    @Override
    public void triggerDataSync() {
        Intent dataRequest = new Intent(Intent.ACTION_SYNC, null, getActivity(), DDService.class);
        dataRequest.putExtra(DDService.METHOD_NAME, "getPolls");
        dataRequest.putExtra(DDService.METHOD_PARAM, new ArrayList<Object>());
        getActivity().startService(dataRequest);
    }
}
