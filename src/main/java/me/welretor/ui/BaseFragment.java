package me.welretor.ui;

import android.app.ActionBar;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the action bar is the host activity's.
 */
public class BaseFragment extends Fragment {

    public ActionBar getFlockActionBar() {
        return getActivity().getActionBar();
    }

    public void setFlockActionBarTitle(int titleId) {
        getFlockActionBar().setTitle(titleId);
    }
}
