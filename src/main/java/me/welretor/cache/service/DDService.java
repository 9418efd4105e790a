/*
 * Runs one ServerApi call per intent on the IntentService worker thread, picking the method by
 * reflection from its name and parameter count. It reports RUNNING, then FINISHED or ERROR, to an
 * optional ResultReceiver, with the method name in the result bundle. A poll array goes to
 * PollViewModelLoader with the flag true, and a single poll with the flag false. An item array is
 * inserted row by row through the content provider, and any other result is dropped.
 */
package me.welretor.cache.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Item;
import me.welretor.api.model.v2.Poll;
import me.welretor.db.tables.ItemTable;
import me.welretor.ui.SyncStatusUpdaterFragment;
import me.welretor.ui.poll.PollViewModelLoader;

/**
 * Runs the ServerApi call named in "method_name" with the parameters in "method_param", keeps
 * its result where the app reads it (polls for PollViewModelLoader, items in the item table),
 * and reports to the ResultReceiver in "me.dd.cache.service", if any.
 */
public class DDService extends IntentService {

    public static final String METHOD_NAME = "method_name";
    public static final String METHOD_PARAM = "method_param";
    public static final String RECEIVER = "me.dd.cache.service";

    public DDService() {
        super("DDService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        String methodName = intent.getStringExtra(METHOD_NAME);
        // The extra must be a Serializable List whose size and order match the target method's
        // parameters. If it is missing, params is null and the size check below throws.
        List<?> params = (List<?>) intent.getSerializableExtra(METHOD_PARAM);
        Bundle resultData = new Bundle();
        resultData.putString(METHOD_NAME, methodName);
        // Sent before the call, so a receiver sees RUNNING even when the call then fails.
        send(receiver, SyncStatusUpdaterFragment.STATUS_RUNNING, resultData);
        try {
            // invoke takes a null target because every ServerApi call is static. A
            // ResponseException thrown by the call arrives wrapped in InvocationTargetException
            // and becomes STATUS_ERROR. FINISHED is sent only after keep returns.
            keep(findMethod(methodName, params.size()).invoke(null, params.toArray()));
            send(receiver, SyncStatusUpdaterFragment.STATUS_FINISHED, resultData);
        } catch (InvocationTargetException e) {
            send(receiver, SyncStatusUpdaterFragment.STATUS_ERROR, resultData);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getMethods lists only public methods, so the private helpers are never chosen. The first
     * match on name and count wins and parameter types are not compared; for example,
     * "getPollById" with one parameter matches getPollById(String).
     */
    private static Method findMethod(String name, int paramCount) {
        for (Method method : ServerApi.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == paramCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("ServerApi has no " + name + " with " + paramCount + " parameters");
    }

    private void keep(Object result) {
        // Results other than polls and item arrays, such as a Boolean or an Integer, are not kept;
        // only the receiver learns that the call ended.
        if (result instanceof Poll[]) {
            PollViewModelLoader.keepPolls(this, Arrays.asList((Poll[]) result), true);
        } else if (result instanceof Poll) {
            PollViewModelLoader.keepPolls(this, Collections.singletonList((Poll) result), false);
        } else if (result instanceof Item[]) {
            for (Item item : (Item[]) result) {
                // One provider insert per item, and each insert notifies observers of the items
                // URI.
                getContentResolver().insert(ItemTable.CONTENT_URI, ItemTable.toContentValues(item));
            }
        }
    }

    private static void send(ResultReceiver receiver, int status, Bundle resultData) {
        // A null receiver is allowed, in which case no status is sent.
        if (receiver != null) {
            receiver.send(status, resultData);
        }
    }
}
