/*
 * Queues analytics metrics on disk and uploads them to the server in batches. Each tracked event
 * becomes a Metric carrying the time, session data, user or anonymous id and event id. It is
 * written as JSON to its own file in a cache subdirectory, and the file is named by a nanosecond
 * timestamp. When 30 or more files are waiting, or when a caller forces it, up to 30 files are
 * sorted by path, parsed and sent in one ApiCaller request. A successful send, or any error other
 * than no connection, deletes that batch and checks again for a full batch. The synchronized
 * mIsProcessing flag lets only one batch be in flight at a time.
 */
package me.welretor.analytics;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.welretor.WelreTorApplication;
import me.welretor.EventConfigManager;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Admin;
import me.welretor.api.model.GlobalUser;
import me.welretor.api.model.v2.Metric;
import me.welretor.api.model.v2.ViewData;
import me.welretor.api.model.v2.requests.CheckPointData;
import me.welretor.api.model.v2.requests.SessionData;
import me.welretor.api.model.v2.requests.UserActionData;
import me.welretor.api.services.ResponseException;
import me.welretor.image.Utils;
import me.welretor.util.ISO8601;
import me.welretor.util.LogUtils;

import org.apache.commons.lang.StringUtils;

public class DDTracker implements IDDAnalyticsManager{
	private static final String TAG = LogUtils.getTag(DDTracker.class);

	private static Gson sGsonSerializer = Utils.createV2GsonParser();
	
	/**
	 * Lazily created singleton, always built with the application instance as its context.
	 */
	private static DDTracker sAnalytics = null;

	/**
	 * Both the trigger threshold for an upload and the largest number of files sent in one
	 * request.
	 */
	private static final int MAX_REQUEST_BATCH = 30;

	private static final String ANON_ID = "anon_id";

	/**
	 * Field initializers run before the constructor body, so makeAnonymousId sees the value
	 * already persisted under anon_id.
	 */
	String mAnonymousId = StateManager.getPersistedString(WelreTorApplication.getInstance(), ANON_ID);
	private Context mContext;
	/**
	 * The file name given to the last metric, used to keep two metrics written at the same
	 * nanoTime from sharing a file.
	 */
	private long mCurrentTimeStamp;
	private boolean mIsProcessing;

	private DDTracker(Context context) {
		this.mContext = context;
		makeAnonymousId();
	}

	public static DDTracker getInstance() {
		if (sAnalytics == null) {
			sAnalytics = new DDTracker(WelreTorApplication.getInstance());
		}
		return sAnalytics;
	}

	private boolean track(Metric metric) {
		return track(metric, false);
	}

	/**
	 * Returns true once the file is written, whether or not an upload starts. It returns false for
	 * a null or invalid metric, or when writing fails.
	 */
	private boolean track(Metric metric, boolean forceSync) {

		if ((metric == null) || !isValidMetric(metric)) {
			return false;
		}

		File metricFile = getFileForMetric(metric);
		try {
			JsonWriter jw = new JsonWriter(new FileWriter(metricFile));
			sGsonSerializer.toJson(metric, new TypeToken<Metric>() {
			}.getType(), jw);
			jw.flush();
			jw.close();
			processApiSync(forceSync);
			return true;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return false;
	}

	private void processApiSync(boolean forceSync) {


		File dir = getDeviceCacheDirectory();
		File[] files = getFilesInDir(dir);
		int size = files.length;

		// Example: with 29 files already queued, the 30th tracked metric reaches the threshold and
		// starts an upload. trackEndSession forces an upload even with a single file.
		if ((forceSync || (size >= MAX_REQUEST_BATCH)) && !isProcessing()) {
			setIsProcessing(true);
			File[] toProcessFiles = getFilesToSync(dir, files);
			List<Metric> metrics = getMetricListFromFiles(toProcessFiles);
			syncMetric(metrics, toProcessFiles);
		}
	}

	private void syncMetric(List<Metric> metrics, final File[] processedFiles) {
		ApiCaller<Boolean> caller = new ApiCaller<Boolean>(mContext,
				"Syncing Metric") {
			@Override
			protected Boolean callApi(Object... params)
					throws ResponseException {
				// params[0] is the metric list passed to doCall.
				return ServerApi.syncMetric((List<Metric>) params[0]);
			}

			@Override
			protected void onCallback(Boolean result, Object... params) {
				// Runs whatever Boolean the server returned.
				deleteSyncedFiles(processedFiles);
			}

			@Override
			protected void onError(ResponseException exception) {
				Log.e(TAG, exception.getMessage(), exception);
				// No connection keeps the files for a later attempt. Any other error deletes the
				// batch, so it is never sent again.
				if(exception.getErrorCode() == ResponseException.NO_CONNECTION){
					setIsProcessing(false);
				}else{
					deleteSyncedFiles(processedFiles);
				}
			}
		};
		caller.doCall(metrics);
	}

	private void deleteSyncedFiles(File[] processedFiles) {
		int length = processedFiles.length;
		for (int i = 0; i < length; i++) {
			File f = processedFiles[i];
			// A failed delete throws before the flag is cleared.
			if (!f.delete()) {
				throw new RuntimeException(
						"Can't delete files.Analytics will not work");
			}
		}
		setIsProcessing(false);
		// Drains any backlog. Example: with 65 files queued, 30 are sent, then the next 30, and
		// the last 5 wait for more metrics or a forced sync.
		processApiSync(false);

	}

	@Override
	public void trackViewWithValue(String type, String targetId) {
		trackViewWithValue(type, targetId, null);

	}

	@Override
	public void trackViewWithValue(String type, String targetId, HashMap<String, String> metadata) {
		// The literal text "null" is treated like a real null, so no target id is set.
		if (StringUtils.equals(targetId, "null")) {
			targetId = null;
		}
		Metric metric = createBaseMetric();
		metric.setMetricType(3);

		if (metadata != null && !metadata.isEmpty()) {
			metric.setMetadata(sGsonSerializer.toJson(metadata));
		}

		ViewData viewData = new ViewData();
		viewData.setController(type);
		if (!StringUtils.isBlank(targetId)) {
			viewData.setTargetId(targetId);
		}
		metric.setViewData(viewData);

		track(metric);

	}

	@Override
	public void trackViewWithValue(String type) {
		trackViewWithValue(type, null);

	}

	@Override
	public void trackStartSession() {
		Metric metric = createBaseMetric();
		metric.setMetricType(1);
		metric.setSessionData(SessionData.generateDefault());
		track(metric);
	}

	@Override
	public void trackEndSession() {
		Metric metric = createBaseMetric();
		metric.setMetricType(2);

		track(metric, true);
	}

	@Override
	public void trackAction(String type, String targetId) {

		trackActionWithMetadata(type, targetId, null);

	}

	@Override
	public void trackActionWithMetadata(String type, String targetId,
			HashMap<String, String> metaData) {
		Metric metric = createBaseMetric();
		metric.setMetricType(5);

		if (metaData != null && !metaData.isEmpty()) {
			metric.setMetadata(sGsonSerializer.toJson(metaData));
		}

		UserActionData userActionData = new UserActionData();
		userActionData.setType(type);
		userActionData.setTargetId(targetId);
		metric.setUserActionData(userActionData);

		track(metric);

	}
	
	public void trackStateWithMetadata(String type, HashMap<String, String> metaData) {
		Metric metric = createBaseMetric();
		metric.setMetricType(8);

		if (metaData != null && !metaData.isEmpty()) {
			// State metadata goes into the context data field, unlike the other tracking methods,
			// which use the metadata field.
			metric.setContextData(sGsonSerializer.toJson(metaData));
		}

		track(metric);

	}

	@Override
	public void trackCheckpoint(String type, HashMap<String, String> metadata) {
		Metric metric = createBaseMetric();
		metric.setMetricType(6);
		if (metadata != null && !metadata.isEmpty()) {
			metric.setMetadata(sGsonSerializer.toJson(metadata));
		}
		CheckPointData checkPointData = new CheckPointData();
		checkPointData.setType(type);
		metric.setCheckPointData(checkPointData);
		track(metric);

	}

	private Metric createBaseMetric() {
		Metric metric = new Metric();
		metric.setCreated(ISO8601.now());
		
		metric.setSessionData(SessionData.generateDefault());
		
		
		GlobalUser globalUser = StateManager.getGlobalUser(WelreTorApplication.getInstance());
		
		// Only one id is set. A signed-in user gets the global user id and no anonymous id. Such a
		// metric then passes isValidMetric only if that user's id is not blank.
		if(globalUser != null){
			metric.setGlobalUserId(globalUser.getId());
		}else{
			metric.setAnonymousId(mAnonymousId);
		}
		Admin selectedEvent = EventConfigManager.getInstance(mContext).getEventConfig();
		if(selectedEvent != null){
			metric.setApplicationId(selectedEvent.getId());
		}
		return metric;
	}

	/**
	 * The id is generated once and persisted, so later instances reuse the same value.
	 */
	private void makeAnonymousId() {

		if (StringUtils.isEmpty(mAnonymousId)) {
			mAnonymousId = UUID.randomUUID().toString();
			StateManager.keepString(mContext, ANON_ID, mAnonymousId);
		}

	}

	private boolean isValidMetric(Metric metric) {
		boolean isValidMetric = true;
		if (StringUtils.isBlank(metric.getAnonymousId())
				&& StringUtils.isBlank(metric.getGlobalUserId())) {
			Log.e(TAG, "Either annoymous id or global user id must be given");
			isValidMetric = false;
		}

		return isValidMetric;
	}

	/**
	 * The directory is created on first use. If it cannot be created, a RuntimeException is
	 * thrown, which stops tracking and syncing.
	 */
	private File getDeviceCacheDirectory() {
		File file = new File(mContext.getCacheDir(), "Welretor");
		if (!file.exists()) {
			boolean dirMade = file.mkdir();
			if (!dirMade) {
				throw new RuntimeException(
						"Could not make keen cache directory at: "
								+ file.getAbsolutePath());
			}
		}
		return file;
	}

	/**
	 * Files that could not be read or parsed are left out of the list. They are still in the
	 * batch's file array, so they are deleted along with the sent files.
	 */
	private List<Metric> getMetricListFromFiles(File[] files) {
		List<Metric> metricList = new ArrayList<Metric>();
		int numberOfFiles = files.length;
		for (int i = 0; i < numberOfFiles; i++) {
			Metric metric = getMetricFromFile(files[i]);
			if (metric != null) {
				metricList.add(metric);
			}
		}
		return metricList;
	}

	private Metric getMetricFromFile(File file) {
		try (FileReader fileReader = new FileReader(file)) {
			JsonReader jsonReader = new JsonReader(fileReader);
			Metric metric = sGsonSerializer.fromJson(jsonReader,
					new TypeToken<Metric>() {
					}.getType());
			jsonReader.close();
			return metric;
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (JsonParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;

	}

	private File getFileForMetric(Metric metric) {
		// file name is a system timestamp, bumped if it repeats the previous one
		long timeNow = System.nanoTime();
		// Example: if the previous name was 500 and nanoTime returns 500 again, the file is named
		// 501. Only the immediately previous name is compared.
		if (mCurrentTimeStamp == timeNow) {
			timeNow = timeNow + 1;
		}
		mCurrentTimeStamp = timeNow;

		return new File(getDeviceCacheDirectory(), String.valueOf(mCurrentTimeStamp));
	}

	private File[] getFilesToSync(File dir, File[] allFiles) {
		List<File> fileList = Arrays.asList(allFiles);
		// Names are compared as text, not as numbers. For example, "1000" sorts before "999"
		// because '1' is less than '9'.
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				String lhsName = lhs.getAbsolutePath();
				String rhsName = rhs.getAbsolutePath();
				return lhsName.compareToIgnoreCase(rhsName);
			}

		});

		int numfilesToSync = Math.min(MAX_REQUEST_BATCH, fileList.size());

		File[] toBatchFiles = new File[numfilesToSync];

		for (int i = 0; i < numfilesToSync; i++) {
			toBatchFiles[i] = fileList.get(i);
		}

		return toBatchFiles;
	}

	private File[] getFilesInDir(File dir) {
		return dir.listFiles(new NonDirFileFilter());
	}

	public synchronized boolean isProcessing() {
		return mIsProcessing;
	}

	public synchronized void setIsProcessing(boolean isProcessing) {
		mIsProcessing = isProcessing;
	}

	/**
	 * Keeps subdirectories of the cache directory out of the file count and the batch.
	 */
	static class NonDirFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return pathname.isFile();
		}
	}

}
