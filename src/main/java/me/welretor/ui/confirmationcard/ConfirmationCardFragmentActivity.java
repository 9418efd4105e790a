/*
 * A static helper starts this activity with the confirmation as an intent extra. onCreate reads it
 * back and shows its title as the screen title and its message in a plain TextView.
 */
package me.welretor.ui.confirmationcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import me.welretor.activity.BaseFragmentActivity;
import me.welretor.api.impl.base.Response;

/**
 * Shows the confirmation the server sent back for what the user just did.
 */
public class ConfirmationCardFragmentActivity extends BaseFragmentActivity {

    private static final String CONFIRMATION = "confirmation";

    public static void showConfirmationCards(Response.Confirmation confirmation, Activity activity) {
        // A null confirmation or activity starts nothing, so callers may pass a response's
        // confirmation as it comes.
        if (confirmation != null && activity != null) {
            activity.startActivity(new Intent(activity, ConfirmationCardFragmentActivity.class)
                    .putExtra(CONFIRMATION, confirmation));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity needs this extra; started without it, confirmation is null and getTitle
        // throws.
        Response.Confirmation confirmation = (Response.Confirmation) getIntent().getSerializableExtra(CONFIRMATION);
        setTitle(confirmation.getTitle());
        TextView messageView = new TextView(this);
        messageView.setText(confirmation.getMessage());
        setContentView(messageView);
    }
}
