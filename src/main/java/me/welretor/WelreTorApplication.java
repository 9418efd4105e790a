/*
 * Sets up app-wide state when the process starts. It publishes itself and its Resources through
 * statics, builds the Dagger object graph from AppModule and creates the single
 * ApiDoNotCallManager. Anything that reads these statics or getters before onCreate runs sees
 * null.
 */
package me.welretor;

import android.app.Application;
import android.content.res.Resources;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import me.welretor.api.ApiDoNotCallManager;
import me.welretor.cache.UserContextCache;
import me.welretor.cache.UserContextCacheImpl;
import me.welretor.ui.poll.PollFragment;

/**
 * Holds what the whole app shares: its resources (read by the table classes when they load), the
 * Dagger object graph and the API do-not-call manager.
 */
public class WelreTorApplication extends Application {

    public static Resources resources;

    private static WelreTorApplication sInstance;

    private ObjectGraph mObjectGraph;
    private ApiDoNotCallManager mApiDoNotCallManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        resources = getResources();
        // AppModule lets the graph inject PollFragment, handing it the shared UserContextCacheImpl
        // singleton as its UserContextCache.
        mObjectGraph = ObjectGraph.create(new AppModule());
        mApiDoNotCallManager = new ApiDoNotCallManager();
    }

    public static WelreTorApplication getInstance() {
        return sInstance;
    }

    public ObjectGraph getObjectGraph() {
        return mObjectGraph;
    }

    public ApiDoNotCallManager getApiDoNotCallManager() {
        return mApiDoNotCallManager;
    }

    @Module(injects = PollFragment.class)
    static class AppModule {
        @Provides UserContextCache provideUserContextCache() {
            return UserContextCacheImpl.getInstance();
        }
    }
}
