/*
 * Shows the name of the user whose id the intent carries: the first and last name columns are read
 * from the content provider, joined with a space, and used as both the only view and the title.
 * Callers build the intent with createProfileActivityIntent so that the id sits under the key
 * onCreate reads.
 */
package me.welretor.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import me.welretor.activity.BaseFragmentActivity;
import me.welretor.db.tables.UserTable;
import me.welretor.db.tables.UserTable.UserColumns;

/**
 * A user's profile, read from the user table: their name.
 */
public class ProfileDisplayFragmentActivity extends BaseFragmentActivity {

    private static final String USER_ID = "user_id";

    public static Intent createProfileActivityIntent(String userId, Context context) {
        return new Intent(context, ProfileDisplayFragmentActivity.class).putExtra(USER_ID, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameView = new TextView(this);
        Cursor cursor = getContentResolver().query(
                UserTable.buildGetByUserId(getIntent().getStringExtra(USER_ID)),
                new String[]{UserColumns.FIRST_NAME, UserColumns.LAST_NAME}, null, null, null);
        // When no row matches the id, the view stays empty and the title is left as it was.
        if (cursor.moveToFirst()) {
            nameView.setText(cursor.getString(0) + " " + cursor.getString(1));
            setTitle(nameView.getText());
        }
        cursor.close();
        setContentView(nameView);
    }
}
