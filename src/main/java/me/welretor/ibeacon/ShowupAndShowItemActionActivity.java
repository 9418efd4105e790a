/*
 * Runs on one item id taken from the intent. It looks up that item's row through the content
 * resolver and fills a plain TextView with the name and booth, using the column order of
 * IItemsQuery. Only on first creation does it post a showup for the item to the server through an
 * ApiCaller.
 */
package me.welretor.ibeacon;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.action.ApiCaller;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Showup;
import me.welretor.api.services.ResponseException;
import me.welretor.db.tables.ItemTable;
import me.welretor.ui.itemlists.UtilCursor;

/**
 * Opened from the beacon notification: records with the server that the user showed up at the
 * item, and shows the item.
 */
public class ShowupAndShowItemActionActivity extends BaseFragmentActivity {

    /**
     * Intent extra key under which createIntent stores the item id and onCreate reads it back.
     */
    private static final String ITEM_ID = "item_id";

    public static Intent createIntent(Context context, String itemId) {
        return new Intent(context, ShowupAndShowItemActionActivity.class).putExtra(ITEM_ID, itemId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String itemId = getIntent().getStringExtra(ITEM_ID);
        TextView itemView = new TextView(this);
        // With IItemsQuery.PROJECTION, index 2 is the booth and index 4 is the name.
        Cursor cursor = getContentResolver().query(ItemTable.buildItemUri(itemId),
                UtilCursor.IItemsQuery.PROJECTION, null, null, null);
        // With no matching row, the title keeps its default and the text view stays empty, but the
        // showup is still sent.
        if (cursor.moveToFirst()) {
            setTitle(cursor.getString(4));
            itemView.setText(cursor.getString(4) + "\n" + getString(R.string.booth_x, cursor.getString(2)));
        }
        cursor.close();
        setContentView(itemView);
        // A saved state means the activity is being recreated, for example after rotation, so
        // skipping the call here keeps one showup per visit.
        if (savedInstanceState == null) {
            new ApiCaller<Showup>(this, getString(R.string.showup)) {
                @Override
                protected Showup callApi(Object... params) throws ResponseException {
                    return ServerApi.createShowup(itemId);
                }

                // The returned Showup is not used; nothing on screen changes when the call
                // completes.
                @Override
                protected void onCallback(Showup result, Object... params) {
                }
            }.doCall();
        }
    }
}
