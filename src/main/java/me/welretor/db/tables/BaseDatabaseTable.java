/*
 * Holds the content URI scheme that the app's table classes share: the provider authority read
 * from string resources, the base content URI built from it, and the path segment names that
 * subclasses such as UserTable append to form URIs and match them. It also offers createIdsCSV to
 * subclasses that need a comma-separated list of ids. Every static field here is set when the
 * class is first initialised, so the application's resources must already be available by then.
 */
package me.welretor.db.tables;

import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;

public class BaseDatabaseTable implements BaseColumns {

    /**
     * Copied from the application when the class initialises; if WelreTorApplication.resources is
     * still null at that point, reading CONTENT_AUTHORITY below throws and the class fails to
     * initialise.
     */
    public static Resources resources = WelreTorApplication.resources;

    /**
     * Authority string from resources; BASE_CONTENT_URI and every URI that subclasses build start
     * from it.
     */
    public static final String CONTENT_AUTHORITY = resources.getString(R.string.provider_authority);

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_NO_YOUR_MATCHES="no_your_matches";

    /**
     * Joins the ids in list order with commas and no spaces: ["3","7","9"] gives "3,7,9" and ["5"]
     * gives "5". An empty list gives "0" instead of an empty string, so callers always get a
     * non-empty value; a null list throws.
     */
    protected static String createIdsCSV(List<String> itemIds){
        String csvString = "";

        if(itemIds.isEmpty()){
            csvString="0";
        }
        else {
            for(int i = 0; i < itemIds.size(); i++){
                csvString+=itemIds.get(i);
                //Size()-1 to exclude last Comma
                if(i < itemIds.size()-1){
                    csvString+=",";
                }
            }
        }

        return csvString;
    }

    /**
     * Path segment names that the isXxx matchers in subclasses compare with getPathSegments()
     * values, so changing a value changes which URIs match.
     */
    public static final String PATH_ALL = "all";
    public static final String PATH_FAVORITES = "favorites";
    public static final String PATH_FOLLOWING = "following";
    public static final String PATH_COMPLETE = "complete";
    public static final String PATH_EXCLUDE = "exclude";
    public static final String PATH_UNANSWERED = "unanswered";
    public static final String PATH_ALL_EXCEPT_UNSYNCED = "all_expect_unsynced";
    public static final String PATH_SURVEYS = "surveys";
    public static final String PATH_EVENT_UPDATION = "event_changed";
    public static final String PATH_USER = "user";

    // sesssion track
    public static final String PATH_SESSION_TRACKS = "session_track";
    public static final String PATH_BOOTH = "booth";

    // other path
    public static final String PATH_AGENDA = "agenda";
    public static final String PATH_USER_POINTS = "user_points";    
    public static final String PATH_LEVEL = "level";
    public static final String PATH_ACTIVITY = "activity";
    public static final String PATH_POINT = "point";    
    public static final String PATH_BADGE = "badge";
    public static final String PATH_USER_GROUP = "user_group";
    public static final String PATH_GROUP = "group";
    public static final String PATH_ACTIVITY_GROUP = "activity_group";
    public static final String PATH_USER_SYNC = "user_sync";
    public static final String PATH_IDS = "ids";
    /**
     * Same string as PATH_FOLLOWING, so a segment "following" equals both constants.
     */
    public static final String PATH_USER_FOLLOWING = "following";
    public static final String PATH_USER_FOLLOWED_BY = "followed_by";
    public static final String PATH_LOCAL = "local";   
    public static final String PATH_GLOBAL = "global";
    public static final String PATH_GLOBAL_SEARCH = "global_search";
    public static final String PATH_FILE = "file";
    public static final String PATH_DAYS = "days";
    public static final String PATH_LEADERBOARD = "leaderboard";
    public static final String PATH_NOTIFICATIONS = "notification";
    public static final String PATH_NOTIFICATIONS_COUNT = "count";
    public static final String PATH_ITEM_FILE = "item_file";
    public static final String PATH_CHEKIN = "checkin";
    public static final String PATH_SHOWUP = "showup";

    // filter paths
    public static final String PATH_FILTER = "filter";
    public static final String PATH_FRIEND = "friends";
    public static final String PATH_ITEM_RATINGS = "item_ratings";
    public static final String PATH_LEAD = "lead";
    public static final String PATH_SEARCH = "search";
    public static final String PATH_ITEM_TIMING = "item_timing";
    public static final String PATH_LIST = "list";
    public static final String PATH_FILTER_ITEM_COUNT = "filter_item_count";
    public static final String PATH_FILTER_REFERENCE = "filter_reference";
    public static final String PATH_SESSION_TRACK_REFERENCE = "session_track_reference";
    public static final String PATH_ITEM = "item";
    public static final String PATH_LIST_TYPE = "listtype";
    public static final String PATH_SUBJECT = "subject";
    public static final String PATH_LEAD_TEMP = "temp" ;
    public static final String PATH_SURVEY = "survey";
    public static final String PATH_SURVEY_ID = "survey_id";
    public static final String PATH_UPDATED_COMPLETED_SURVEYS = "update_completed_surveys";
    public static final String PATH_POLL = "poll";

    public static final String PATH_SURVEY_REFERENCE = "survey_reference";
    public static final String PATH_POLL_REFERENCE = "poll_reference";
    public static final String PATH_GROUP_NOT_HARDCODED = "not_hardcoded";
    public static final String PATH_SURVEY_QUESTIONS = "survey_questions";

}
