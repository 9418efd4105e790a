package me.welretor.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
