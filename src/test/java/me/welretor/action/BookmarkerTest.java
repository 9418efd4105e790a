/*
 * Checks that adding and removing a bookmark changes the user context cache at once and the user's
 * favourites on the sample server afterwards. It also checks that, with the server stopped, the
 * error callback runs and the local change stays. The callback counts each outcome, and the tests
 * wait on those counts.
 */
package me.welretor.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.welretor.AppTestCase;
import me.welretor.cache.UserContextCacheImpl;

public class BookmarkerTest extends AppTestCase {

    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger errors = new AtomicInteger();
    private final Bookmarker.BookmarkCallback callback = new Bookmarker.BookmarkCallback() {
        @Override
        public void onBookmarkSuccess() {
            successes.incrementAndGet();
        }

        @Override
        public void onBookmarkError() {
            // The base handling has told the user already.
            assertEquals("Remove bookmark failed", ShadowToast.getTextOfLatestToast());
            errors.incrementAndGet();
        }
    };

    @Test
    public void bookmarkChangesTheCacheAtOnceAndTheUsersFavoritesOnTheServer() throws Exception {
        signIn("u1");
        Bookmarker.addToBookmarks(app, "103", callback);
        assertTrue(UserContextCacheImpl.getInstance().isFavorite("103"));
        // The cache assertion runs before any wait, so the cache must change during the call
        // itself; the server's set is checked only once the success callback has run.
        waitFor(() -> successes.get() == 1);
        assertEquals(Collections.singleton("103"), server.getFavorites("u1"));

        Bookmarker.removeFromBookmarks(app, "103", callback);
        assertFalse(UserContextCacheImpl.getInstance().isFavorite("103"));
        waitFor(() -> successes.get() == 2);
        assertTrue(server.getFavorites("u1").isEmpty());
    }

    @Test
    public void withTheServerDownTheErrorCallbackRunsAndTheCacheKeepsTheChange() throws Exception {
        signIn("u1");
        // The favourite is put straight into the cache, so it exists locally without ever having
        // been on the server.
        UserContextCacheImpl.getInstance().storeFavorite("104");
        server.stop();
        Bookmarker.removeFromBookmarks(app, "104", callback);
        waitFor(() -> errors.get() == 1);
        assertFalse(UserContextCacheImpl.getInstance().isFavorite("104"));
        assertEquals(0, successes.get());
    }
}
