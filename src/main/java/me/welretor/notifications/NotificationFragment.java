/*
 * Shows the signed-in user's notifications in a list that is filled from local broadcasts instead
 * of direct return values. In onResume the fragment takes the NotificationsManager from its host
 * activity, registers a receiver for the list and count actions, then asks the manager for both. A
 * list broadcast builds a new adapter and restores the saved scroll position, and a count
 * broadcast shows or hides the clear-all menu item. Each row is filled by createListItemValues,
 * which also picks the row's Intent; ViewCache keeps that Intent on the row so the click listener
 * can start it. When cached support messages exist, a header row that opens the support inbox sits
 * above the list.
 */
package me.welretor.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.welretor.EventConfigManager;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.analytics.DDTracker;
import me.welretor.api.impl.util.RouteHelper;
import me.welretor.api.model.Admin;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.v2.Notification;
import me.welretor.api.model.v2.User;
import me.welretor.ui.BaseFragment;
import me.welretor.ui.BaseNavigationDrawerFragmentActivity;
import me.welretor.ui.phone.CheckinCommentsFragmentActivity;
import me.welretor.ui.phone.ProfileDisplayFragmentActivity;
import me.welretor.util.HelpShiftHelper;
import me.welretor.util.SpannableUtils;
import me.welretor.util.UserHelper;
import me.welretor.views.CircularPersonView;

import org.apache.commons.lang.StringUtils;

public class NotificationFragment extends BaseFragment {

	/**
	 * Stays null until the first list broadcast arrives, and a new instance replaces it on every
	 * later list broadcast.
	 */
	private NotificationsAdapter notificationsAdapter;
	private ListView notificationsView;
	private static final String LIST_SCROLL_POSITION = "notification_list_scroll_position";
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Set in onResume, so the menu and click handlers can use it only after the first resume. The
	 * host must be a BaseNavigationDrawerFragmentActivity or the cast there fails.
	 */
	private NotificationsManager mNotificationsManager;
	/**
	 * Last unread count from a count broadcast. Zero hides the clear-all item.
	 */
	private int mNotificationCount;
	/**
	 * Holds {first visible adapter position, top pixel offset of that row}, for example {5, -20}.
	 * It is captured on each tap, saved in the bundle and reapplied after each list broadcast.
	 */
	private int[] mCurrentScrollPositionArray;

	private Context mContext;

	public NotificationFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The context is the host activity.
		mContext = getActivity();

		setHasOptionsMenu(true);
		
		// Brings back the scroll position saved by onSaveInstanceState so the next list broadcast
		// can restore it.
		if(savedInstanceState != null){
			mCurrentScrollPositionArray = savedInstanceState.getIntArray(LIST_SCROLL_POSITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(R.layout.notifications, container, false);
		
		notificationsView = (ListView) viewGroup.findViewById(R.id.notifications_list);
		
        HelpShiftHelper hs = new HelpShiftHelper();
        int hsCount = hs.getCacheNotificationCount();
        // The header appears only when the cached count is positive. In that case no empty view is
        // set, so an empty notification list shows just the header.
        if(hsCount > 0) {
            // put the support messages row at the top of the list view
        	LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View headerView = inflater2.inflate(R.layout.notification_list_item, notificationsView, false);
            ((ImageView) headerView.findViewById(R.id.notification_list_item_icon)).setImageResource(R.drawable.message);
            TextView supportText = ((TextView) headerView.findViewById(R.id.notification_list_item_text));
            String supportMesaage;
            // A count of 1 uses the singular string and anything larger uses the plural string
            // with the count filled in.
            if(hsCount == 1){
                supportMesaage = getString(R.string.support_messages_header_single, 1);
            }else{
                supportMesaage = getString(R.string.support_messages_header_multilple, hsCount);
            }
            supportText.setText(supportMesaage);
            // Added here in onCreateView, which runs before onResume, so the header is already in
            // place when the receiver calls setAdapter.
            notificationsView.addHeaderView(headerView, null, true);
            headerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHelpShiftInbox();
					
				}
			});
            
        } else{
            notificationsView.setEmptyView(viewGroup.findViewById(android.R.id.empty));
        }
        
        notificationsView.setItemsCanFocus(true);

        notificationsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Save the scroll position of the list view for when the user comes back
				int index = notificationsView.getFirstVisiblePosition();
				View v = notificationsView.getChildAt(0);
			    int top = (v == null) ? 0 : v.getTop();
			    mCurrentScrollPositionArray = new int[]{index,top};
				
				// Mark the tapped row as read - but don't mark hidden rows as read
			    final Notification notification = notificationsAdapter.getItem(position - notificationsView.getHeaderViewsCount());
			    if(!notification.isHidden()){
			    	mNotificationsManager.markNotificationAsRead(notification);
			    }
			    
			    // Start the intent attached to the tapped row
				final ViewCache viewCache = (ViewCache) view.getTag();
				Intent intent = viewCache.getIntent();
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
        	
		});
        setFlockActionBarTitle(R.string.notifications);
        getFlockActionBar().setDisplayShowTitleEnabled(true);
        
        return viewGroup;
	}
	
	private void showHelpShiftInbox(){
		if(getActivity() != null){
	        HelpShiftHelper hs = new HelpShiftHelper();
	        hs.showInbox(getActivity());
		}
        
	}
	
	/**
	 * Does nothing when logged out. The receiver registered in onResume handles the list and count
	 * broadcasts.
	 */
	protected void updateEvents(){
		if(StateManager.isLoggedIn(mContext.getApplicationContext())){
			mNotificationsManager.getNotifications();
			mNotificationsManager.getNotificationCount();
		}
		
	}
	
    /**
     * A non-blank route gives the first Intent, and the type-specific fallback applies only when
     * that Intent is null. For example, FOLLOWING with a blank route opens the source user's
     * profile. NEW_BADGE and GLOBAL_MESSAGE have no fallback, so their Intent can come only from
     * the route. The row text is a name part, a space, and an action part.
     */
    public Intent createListItemValues(Notification notification, final ViewCache viewCache, BaseAdapter adapter) {
        Intent intent = null;
        User user = notification.getSource();
        SpannableString textSpan = null;
        if(StringUtils.isNotBlank(notification.getRoute())){
        	intent = RouteHelper.getIntentFromRoute(notification.getRoute(), getActivity(), null);
        }
        SpannableString usernameSpan;
        	
        // FOLLOWING and MUTUAL_FOLLOWING share the same text and the same profile fallback.
        if(notification.getType() == Notification.FOLLOWING || notification.getType() == Notification.MUTUAL_FOLLOWING){
        	textSpan = new SpannableString(mContext.getString(R.string.is_now_following_you));
        	if(intent == null){
        		intent = ProfileDisplayFragmentActivity.createProfileActivityIntent(user.getId(), mContext);
        	}
        }
        else if(notification.getType() == Notification.COMMENT_ON_CHECKIN){
        	textSpan = new SpannableString(mContext.getString(R.string.notifications_comment));
        	if(intent == null){
        		// The checkin target id is converted to an activity id before the comments screen
        		// is opened. The like branch below does the same.
        		intent = CheckinCommentsFragmentActivity.createIntent(mContext, null, ActivityFeedItem.createActivityIdFromCheckinId(notification.getTargetId()), null, false);
        	}
        }else if(notification.getType() == Notification.NEW_BADGE){
        	// badges get no text
        }else if(notification.getType() == Notification.LIKE_ON_CHECKIN){
        	textSpan = new SpannableString(mContext.getString(R.string.notifications_likes));
        	if(intent == null){
        		intent = CheckinCommentsFragmentActivity.createIntent(mContext, null, ActivityFeedItem.createActivityIdFromCheckinId(notification.getTargetId()), null, false);
        	}
        }else if(notification.getType() == Notification.GLOBAL_MESSAGE){
        	textSpan = new SpannableString(notification.getDescription());
        }
        // A source user with a non-blank user id gives the avatar and colored full name. Otherwise
        // the row is attributed to the event from EventConfigManager, using its icon and a
        // "message from" line.
        if((user != null) && (StringUtils.isNotBlank(user.getUserId()))) {
            viewCache.getImageView().setData(user);
            usernameSpan =  SpannableUtils.createColoredSpannableString(UserHelper.createUserFullName(user), getActivity().getResources().getColor(R.color.v3_text_color));
        } else {
        	Admin admin = EventConfigManager.getInstance(getActivity()).getEventConfig();
        	if(admin != null && StringUtils.isNotBlank(admin.getIcon())){
        		viewCache.getImageView().setData(admin.getIcon(), null);
        	} else {
        		viewCache.getImageView().setData(StringUtils.EMPTY, null);
        	}
        	// With no event config, an empty name is formatted into the message-from string.
        	String eventName = admin != null ? admin.getName() : "";
        	String usernameText = getActivity().getResources().getString(R.string.notifications_message_from, eventName);
        	usernameSpan = SpannableUtils.createColoredSpannableString(usernameText, getActivity().getResources().getColor(R.color.v3_text_color));
        	
        }
        // A null action text becomes an empty string, so a badge row shows just the name and the
        // trailing space.
        viewCache.getTextView().setText(TextUtils.concat(usernameSpan, " ", textSpan == null ? "" : textSpan));
        Date updatedTime = notification.getUpdated();
        if(updatedTime != null) {
            // Formatted relative to now at minute resolution, for example "5 minutes ago". A null
            // time clears the subtitle so a recycled row does not show an old time.
            viewCache.getSubtitleTextView().setText(DateUtils.getRelativeTimeSpanString(updatedTime.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            viewCache.getSubtitleTextView().setText(null);
        }
        return intent;
    }
	
	  @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	     inflater.inflate(R.menu.notifications_menu, menu);
	     super.onCreateOptionsMenu(menu, inflater);
	  }
	  
	  @Override
	public void onPrepareOptionsMenu(Menu menu) {
	      MenuItem clearAllButton = menu.findItem(R.id.menu_clear_all);
	      if (clearAllButton != null) {
	    	  // Called again after each supportInvalidateOptionsMenu, so the item follows the
	    	  // latest count.
	    	  clearAllButton.setVisible(mNotificationCount != 0);
	      }
	      super.onPrepareOptionsMenu(menu);
	   }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_clear_all) {
	        // The count is zeroed locally before the menu is invalidated, so the clear-all item
	        // hides right away without waiting for a count broadcast.
	        mNotificationCount = 0;
	        mNotificationsManager.markAllNotificationAsRead();
	        getActivity().supportInvalidateOptionsMenu();
	    }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {

		super.onResume();
		
		// Fetched again on every resume, before the receiver and updateEvents use it.
		mNotificationsManager = ((BaseNavigationDrawerFragmentActivity) getActivity()).getNotificationsManager();
		// A new receiver is made on each resume and unregistered in onPause, so only one is active
		// while the fragment is visible.
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if(intent.getAction().equalsIgnoreCase("notification_event")){
					// A missing extra gives an empty list instead of null, so the adapter always
					// has a backing list.
					ArrayList<Notification> notifications =  intent.getSerializableExtra("notification_list") == null ? new ArrayList<Notification>() : (ArrayList<Notification>)intent.getSerializableExtra("notification_list");

					notificationsAdapter = new NotificationsAdapter(mContext, R.layout.generic_listview, notifications);
					notificationsView.setAdapter(notificationsAdapter);
					// Applied after setAdapter, because resetting the adapter returns the list to
					// the top.
					if(mCurrentScrollPositionArray != null && mCurrentScrollPositionArray.length >= 2){
						notificationsView.setSelectionFromTop(mCurrentScrollPositionArray[0], mCurrentScrollPositionArray[1]);
					}
				} else if(intent.getAction().equalsIgnoreCase("notification_count_event")){
					mNotificationCount = intent.getIntExtra("notification_count", 0);
					// Causes onPrepareOptionsMenu to run again with the new count.
					getActivity().supportInvalidateOptionsMenu();
				}
			}
		};
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, createIntentFiltersForReceiver());
		updateEvents();
		DDTracker.getInstance().trackViewWithValue("notifications");
	}

	private IntentFilter createIntentFiltersForReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notification_event");
		intentFilter.addAction("notification_count_event");
		return intentFilter;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stays null until the first tap. onCreate then reads back null and no scroll restore
		// happens.
		outState.putIntArray(LIST_SCROLL_POSITION, mCurrentScrollPositionArray);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver so broadcasts stop reaching this fragment while it is paused.
		if(mBroadcastReceiver != null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Row views are recycled through convertView, and each recycled view brings its ViewCache in
	 * the tag.
	 */
	public class NotificationsAdapter	extends ArrayAdapter<Notification> {

		public NotificationsAdapter(Context context, int resourceId, List<Notification> notifications) {
			super(context, resourceId, notifications);
		}

		/**
		 * Only passes the call to the superclass.
		 */
		@Override
		public boolean isEmpty(){
			return super.isEmpty();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) { // list item root view
			ViewCache viewCache;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so the row is not attached to the list here.
				view = inflater.inflate(R.layout.notification_list_item, null);
				viewCache = new ViewCache(view);
				view.setTag(viewCache);
			} else {
				viewCache = (ViewCache) view.getTag();
			}
			
			final Notification notification = getItem(position);
			final View overlay = view.findViewById(R.id.notification_list_item_overlay);
			// Both branches set visibility because a recycled view may still carry the overlay
			// state of an earlier row.
			if (notification.isHidden()) {
				overlay.setVisibility(View.VISIBLE);
			}
			else {
				overlay.setVisibility(View.GONE);
			}
			// The Intent is worked out again on every bind, so a recycled row never keeps the
			// previous item's target.
			Intent intent = createListItemValues(notification, viewCache, this);
			viewCache.setIntent(intent);
			return view;
		}
	}

	/**
	 * Looks up each child view on first use and then reuses it. It also carries the current row's
	 * Intent from getView to the item click listener.
	 */
	public class ViewCache {
		private View baseView;
		private TextView textView;
		private TextView subtitleTextView;
		private Intent intent;
		private CircularPersonView imageView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.notification_list_item_text);
			}
			return textView;
		}
		public TextView getSubtitleTextView() {
			if (subtitleTextView == null) {
				subtitleTextView = (TextView) baseView.findViewById(R.id.notification_list_item_time);
			}
			return subtitleTextView;
		}
		public CircularPersonView getImageView() {
			if (imageView == null) {
				imageView = (CircularPersonView) baseView.findViewById(R.id.notification_list_item_icon);
			}
			return imageView;
		}

		public Intent getIntent() {
			return intent;
		}

		public void setIntent(Intent intent) {
			this.intent = intent;
		}

	}

}
