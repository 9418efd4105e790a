/*
 * Shows a white, clickable header with a booth's exhibitor name, level and location, plus a button
 * that toggles the booth's bookmark. setData fills the fields and wires the button, and the
 * button's icon is tinted with the primary colour and reflects whether the item is a favorite in
 * UserContextCacheImpl.
 */
package me.welretor.ui.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.Bookmarker;
import me.welretor.cache.UserContextCacheImpl;
import me.welretor.ui.util.UIUtils;

public class MapsBoothHeaderView extends RelativeLayout {

	private Context mContext;

	private TextView mName;
	private TextView mLevel;
	private TextView mLocation;
    private ImageButton mBookmarkButton;

	private Drawable mAddToBookmarksDrawable;
	private Drawable mRemoveFromBookmarksDrawable;

	private String mItemId;

	public MapsBoothHeaderView(Context context) {
		this(context, null);
	}

	public MapsBoothHeaderView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.maps_booth_header, this, true);
		mName = (TextView) findViewById(R.id.maps_booth_header_name);
		mLevel = (TextView) findViewById(R.id.maps_booth_header_level);
        mLocation = (TextView) findViewById(R.id.maps_booth_header_location);
        mBookmarkButton = (ImageButton) findViewById(R.id.maps_booth_header_bookmark_button);
		
		setBackgroundColor(getResources().getColor(R.color.white));
		// Being clickable makes the header consume touches so they do not reach views behind it.
		setClickable(true);

		int primaryColor = UIUtils.getPrimaryColor(context);
		// Both icons are tinted once here; updateBookmarkIcon only swaps between them.
		mAddToBookmarksDrawable = UIUtils.colorImageDrawables(R.drawable.map_bookmark_off, context, primaryColor);
		mRemoveFromBookmarksDrawable = UIUtils.colorImageDrawables(R.drawable.map_bookmark_on, context, primaryColor);
	}

	public void setData(String exhibitorName, String boothLevel, String boothLocation, String itemId) {

		mItemId = itemId;
		mName.setText(exhibitorName);
		String boothLevelName;
		// boothLevel is used as an index into the map levels: "1" picks the second level's name,
		// while a non-numeric value such as "A" or an index out of range throws and falls back to
		// the booth_level string formatted with the raw value.
		try {
			boothLevelName = StateManager.getMapLevels(mContext).get(Integer.parseInt(boothLevel)).getName();
		}
		catch (Exception e) {
			boothLevelName = getResources().getString(R.string.booth_level, boothLevel);
		}
		mLevel.setText(boothLevelName);
        mLocation.setText(getResources().getString(R.string.booth_x, boothLocation));
		updateBookmarkIcon();
        // A new listener replaces the old one on each call; it reads mItemId when clicked, so it
        // acts on the latest item.
        mBookmarkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserContextCacheImpl.getInstance().isFavorite(mItemId)) {
                    Bookmarker.removeFromBookmarks(mContext, mItemId, null);
                } else {
                    Bookmarker.addToBookmarks(mContext, mItemId, null);
                }
                updateBookmarkIcon();
            }
        });
	}

	public void updateBookmarkIcon() {
		// Does nothing until setData has supplied an item id; a favorite shows the bookmark-on
		// icon, otherwise the bookmark-off icon.
		if (mItemId != null && mBookmarkButton != null) {
			if (UserContextCacheImpl.getInstance().isFavorite(mItemId)) {
				mBookmarkButton.setImageDrawable(mRemoveFromBookmarksDrawable);
			} else {
				mBookmarkButton.setImageDrawable(mAddToBookmarksDrawable);
			}
		}
	}
}
