/*
 * Adds or removes an item from the user's favorites in two steps. First it changes the local
 * favorites cache at once, then it sends the matching server request through an ApiCaller. The
 * optional callback hears only how the server call ended. Nothing in the error path restores the
 * cache, so the local change stays even when the request fails.
 */
package me.welretor.action;

import android.content.Context;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Item;
import me.welretor.api.services.ResponseException;
import me.welretor.cache.UserContextCacheImpl;

public class Bookmarker {

	/**
	 * Either method may be called at most once per request, and neither is called if the caller
	 * passed a null callback.
	 */
	public interface BookmarkCallback {
		public void onBookmarkSuccess();
		public void onBookmarkError();
	}

	/**
	 * Returns before the server answers; the outcome arrives later through the callback.
	 */
	public static void addToBookmarks(final Context context, final String itemId, final BookmarkCallback callback){
		
		//Update cached favorites immediately
		UserContextCacheImpl.getInstance().storeFavorite(itemId);
		
		// The string resource is the label handed to ApiCaller for this request.
		ApiCaller<Item> caller = new ApiCaller<Item>(context,context.getString(R.string.create_favorite)){

			@Override
			protected Item callApi(Object... params)
					throws ResponseException {
				// The user id is read when the request runs, not when addToBookmarks is called, so
				// it reflects the state at that later moment.
				String userId = StateManager.getUserId(context);
				return ServerApi.createFavorite(userId, itemId, null);
			}

			@Override
			protected void onCallback(Item result, Object... params) {
				if(callback != null){
					callback.onBookmarkSuccess();
				}
			}
			@Override
			protected void onError(ResponseException exception) {
				// The base handling runs before the callback so that ApiCaller's own error
				// behavior is kept.
				super.onError(exception);
				if(callback != null){
					callback.onBookmarkError();
				}
			}
		};
		// doCall is given no arguments, and callApi ignores its params.
		caller.doCall();
	}
	/**
	 * Mirrors addToBookmarks but deletes the favorite from the cache and from the server.
	 */
	public static void removeFromBookmarks(final Context context, final String itemId, final BookmarkCallback callback){
		
		//Update cached favorites immediately
		UserContextCacheImpl.getInstance().deleteFavorite(itemId);
		
		ApiCaller<Item> caller = new ApiCaller<Item>(context,context.getString(R.string.remove_bookmark)){

			@Override
			protected Item callApi(Object... params)
					throws ResponseException {
				String userId = StateManager.getUserId(context);
				return ServerApi.deleteFavorite(userId, itemId, null);
			}

			@Override
			protected void onCallback(Item result, Object... params) {
				if(callback != null){
					callback.onBookmarkSuccess();
				}
			}
			@Override
			protected void onError(ResponseException exception) {
				super.onError(exception);
				if(callback != null){
					callback.onBookmarkError();
				}
			}
		};
		caller.doCall();
	}
}
