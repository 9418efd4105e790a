/*
 * Lists all polls in a PollListAdapter fed by a PollViewModelLoader. onCreate sets GLOBAL query
 * options, onActivityCreated builds the adapter and starts loader 1502, and onLoadFinished hands
 * the loaded polls to the adapter; a loader reset clears it. Subclasses can change the query
 * through setPollQueryOptions or react to missing data through triggerDataSync.
 */
package me.welretor.ui.poll;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import me.welretor.R;
import me.welretor.ui.BaseListFragment;

public class PollListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<PollViewModelList> {

    private Context mContext;
    private PollListAdapter mPollListAdapter;

    private PollViewModelLoader.PollQueryOptions mPollQueryOptions;
    private static final int GLOBAL_POLL_LOADER_ID = 1502;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options must be set before onActivityCreated starts the loader, since onCreateLoader
        // reads them.
        setPollQueryOptions(new PollViewModelLoader.PollQueryOptions(PollViewModelLoader.PollQueryType.GLOBAL,null,null));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    
    /**
     * Adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before the loader starts, so onLoadFinished and onLoaderReset
        // find it in place.
        mPollListAdapter = new PollListAdapter(mContext, R.layout.poll_card_item);
        getAbsListView().setAdapter(mPollListAdapter);
        // restartLoader discards any earlier loader with this id, so the list loads again each
        // time the activity is created.
        getLoaderManager().restartLoader(GLOBAL_POLL_LOADER_ID, null, this);

    }

    @Override
    public Loader<PollViewModelList> onCreateLoader(int id, Bundle args) {
        // Reads the options through the getter, so a subclass override of getPollQueryOptions
        // takes effect.
        return new PollViewModelLoader(mContext, getPollQueryOptions());
    }

    @Override
    public void onLoadFinished(Loader<PollViewModelList> loader,PollViewModelList result) {
        if (isAdded()){
            // not synced and not found mean the data has to be fetched again
            if(result != null && result.getStatus() != PollViewModelList.STATUS_NOT_SYNCED
                    && result.getStatus() != PollViewModelList.STATUS_NOT_FOUND){
                mPollListAdapter.setData(result.getPolls());
            }
            else{
                // triggerDataSync does nothing here, so those statuses leave the list unchanged
                // unless a subclass overrides it.
                triggerDataSync();
            }
        }
    }

    public void triggerDataSync() {
        // Stub, can be overridden in subclasses
    }

    @Override
    public void onLoaderReset(Loader<PollViewModelList> loader) {
         // Clears the list when the loader's data goes away.
         mPollListAdapter.setData(null);
    }

    public PollViewModelLoader.PollQueryOptions getPollQueryOptions() {
        return mPollQueryOptions;
    }

    public void setPollQueryOptions(PollViewModelLoader.PollQueryOptions mPollQueryOptions) {
        this.mPollQueryOptions = mPollQueryOptions;
    }

    @Override
    public int getViewIdToInflate() {
        return R.layout.poll_list;
    }

}
