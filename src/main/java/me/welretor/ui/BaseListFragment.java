package me.welretor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A fragment around one list: subclasses name the layout, whose list has the id android.R.id.list.
 */
public abstract class BaseListFragment extends BaseFragment {

    private AbsListView mAbsListView;

    public abstract int getViewIdToInflate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewIdToInflate(), container, false);
        mAbsListView = (AbsListView) view.findViewById(android.R.id.list);
        return view;
    }

    public AbsListView getAbsListView() {
        return mAbsListView;
    }
}
