/*
 * Describes the local user table and the content URIs that address it. Constants give the MIME
 * types, the base user and leaderboard URIs, the sort orders and the column names. The build
 * methods append path segments to those URIs, and the isXxx methods test the first two segments of
 * a received URI against the same path constants. createTable builds the table and its user_id
 * index in one call, and dropTable removes the table so that createTable can run again.
 */
package me.welretor.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import me.welretor.R;

public class UserTable extends BaseDatabaseTable {

    public final static String CONTENT_TYPE = resources.getString(R.string.provider_users_mimeType_dir);
    public final static String CONTENT_ITEM_TYPE = resources.getString(R.string.provider_users_mimeType_item);
    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USER).build();
    public static final Uri LEADERBOARD_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_LEADERBOARD).build();
    public static final String NEW_DEFAULT_SORT_ALPHA = UserColumns.LAST_NAME + " ASC";
    /**
     * Orders by last name ignoring case, with user_id as the tie-break so that equal names keep a
     * stable order.
     */
    public static final String DEFAULT_SORT_ALPHA = UserColumns.LAST_NAME + " COLLATE NOCASE, " + UserColumns.USER_ID;
    /**
     * COLLATE binds only to the term before it, so last_name uses the localized collation while
     * first_name, the primary key, uses the column's default.
     */
    public static final String NAME_SORT_LOCALIZED = UserColumns.FIRST_NAME + ","+ UserColumns.LAST_NAME + " COLLATE LOCALIZED";
    /**
     * Highest score first.
     */
    public static final String SCORE_SORT = UserColumns.SCORE + " DESC";

    /**
     * Column names; _ID comes from BaseColumns through BaseDatabaseTable.
     */
    public interface UserColumns{
        public static final String USER_ID = "user_id";
        public static final String CITY = "city";
        public static final String BIO = "bio";
        public static final String FACEBOOK_USER_ID = "facebook_user_id";
        public static final String EMAIL_ADDRESS ="email_address";
        public static final String USER_NAME = "user_name";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String PHONE ="phone";
        public static final String TITLE = "title";
        public static final String COMPANY = "company";
        public static final String TWITTER_USER_NAME = "twitter_user_name";
        public static final String IMAGE_URL = "image_url";
        public static final String WANTS_MESSAGE = "wants_message";
        public static final String POINTS = "points";
        public static final String LINKED_IN_ID = "linked_in_id";
        public static final String REGISTRATION_ID= "registration_id";
        public static final String IS_CONNECTED_FACEBOOK = "is_oauth_connected_to_facebook";
        public static final String IS_CONNECTED_TWITTER = "is_oauth_connected_to_twitter";
        public static final String IS_CONNECTED_LINKEDIN = "is_oauth_connected_to_linkedin";
        public static final String IS_FOLLOWED_BY_CURRENT_USER = "is_followed_by_current_user";
        public static final String IS_FOLLOWING_CURRENT_USER = "is_following_current_user";
        public static final String IS_GUEST = "is_guest";
        public static final String IS_COMPLETE = "is_complete";
        public static final String IS_DISABLED = "is_disabled";
        public static final String SCORE= "score";
        public static final String RANK = "rank";
    }


    /**
     * Gives user/search/<searchString>; appendPath encodes the text, so spaces or slashes stay
     * within one segment.
     */
    public static Uri buildSearchUri(String searchString){
        return CONTENT_URI.buildUpon().appendPath(PATH_SEARCH).appendPath(searchString).build();
    }

    /**
     * Gives user/ids/<csv>, e.g. ids ["4","8"] give user/ids/4,8. Unlike createIdsCSV, this does
     * not turn an empty list into "0"; the csv string stays empty.
     */
    public static Uri buildUserListApi(List<String> userIds){
        String csvString = "";
        for(int i = 0; i < userIds.size(); i++){
            csvString+=userIds.get(i);
            if(i < userIds.size()-1){
                csvString+=",";
            }
        }
        return CONTENT_URI.buildUpon().appendPath(PATH_IDS).appendPath(csvString).build();
    }

    /**
     * Gives user/<userId>.
     */
    public static Uri buildGetByUserId(String userId) {
        return CONTENT_URI.buildUpon().appendPath(userId).build();
    }

    /**
     * Gives user/group/point/<groupId>; buildGetUserInGroup below builds the same URI without the
     * point segment.
     */
    public static Uri buildGetUserPointsInGroup(String groupId) {
        return CONTENT_URI.buildUpon().appendPath(UserTable.PATH_GROUP).appendPath(PATH_POINT).appendPath(groupId).build();
    }
    
    public static Uri buildGetUserInGroup(String groupId) {
        return CONTENT_URI.buildUpon().appendPath(UserTable.PATH_GROUP).appendPath(groupId).build();
    }
    
    /**
     * Gives leaderboard/group/<groupId>, built on LEADERBOARD_URI instead of CONTENT_URI.
     */
    public static Uri buildLeaderboardForUserGroupUri(String groupId){
        return LEADERBOARD_URI.buildUpon().appendPath(PATH_GROUP).appendPath(groupId).build();
    }

    /**
     * Checks segment 1 before segment 0 and has no size check, so a URI with fewer than two
     * segments, such as user alone, throws IndexOutOfBoundsException instead of returning false.
     */
    public static boolean isUserSearch(Uri uri){
        List<String> segments = uri.getPathSegments();
        return PATH_SEARCH.equals(segments.get(1)) &&
                PATH_USER.equals(segments.get(0));
    }
    
    /**
     * True for every URI under user, including the search, ids and follow URIs, so where both are
     * tested the narrower matchers have to come first to tell the cases apart.
     */
    public static boolean isUserUri(Uri uri) {
        return PATH_USER.equals(uri.getPathSegments().get(0));
    }

    /**
     * Like isUserSearch, this needs at least two segments; user/ids/4,8 matches.
     */
    public static boolean isUserListUri(Uri uri) {
        final List<String> segments = uri.getPathSegments();
        return PATH_USER.equals(segments.get(0)) && PATH_IDS.equals(segments.get(1));
    }

    /**
     * Gives user/followed_by/<userId>, which isUserFollowedBy matches.
     */
    public static Uri buildUserFollowedByUri(String userId){
        return CONTENT_URI.buildUpon().appendPath(PATH_USER_FOLLOWED_BY).appendPath(userId).build();
    }

    public static Uri buildUserFollowingUri(String userId){
        return CONTENT_URI.buildUpon().appendPath(PATH_USER_FOLLOWING).appendPath(userId).build();
    }

    /**
     * The size check keeps get(1) from throwing, so a bare user URI returns false.
     */
    public static boolean isUserFollowedBy(Uri uri){
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size()>1
                && PATH_USER_FOLLOWED_BY.equals(pathSegments.get(1)) && PATH_USER.equals(pathSegments.get(0));
    }


    /**
     * Same shape of check for user/following/<userId>.
     */
    public static boolean isUserFollowing(Uri uri){
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size()>1
                && PATH_USER_FOLLOWING.equals(pathSegments.get(1)) && PATH_USER.equals(pathSegments.get(0));
    }





    /**
     * Runs plain CREATE TABLE and CREATE INDEX without IF NOT EXISTS, so calling this while the
     * table exists throws; dropTable has to run first. The UNIQUE (user_id, is_complete) ON
     * CONFLICT REPLACE clause makes an insert with an existing pair delete the old row and keep
     * the new one, so a user_id holds one row per is_complete value, e.g. one row with 0 and one
     * with the default 1.
     */
    public static void createTable (SQLiteDatabase sqLiteDatabase){
        /*
            Creates the attendee table
        */
        sqLiteDatabase.execSQL("CREATE TABLE " + Tables.USER + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UserColumns.USER_ID + " TEXT NOT NULL,"
                + UserColumns.CITY + " TEXT,"
                + UserColumns.BIO + " TEXT, "
                + UserColumns.COMPANY + " TEXT, "
                + UserColumns.EMAIL_ADDRESS + " TEXT, "
                + UserColumns.FACEBOOK_USER_ID + " TEXT, "
                + UserColumns.LINKED_IN_ID + " TEXT, "
                + UserColumns.FIRST_NAME + " TEXT, "
                + UserColumns.IMAGE_URL + " TEXT, "
                + UserColumns.IS_CONNECTED_FACEBOOK + " TEXT, "
                + UserColumns.IS_CONNECTED_TWITTER + " TEXT ,"
                + UserColumns.IS_CONNECTED_LINKEDIN + " TEXT ,"
                + UserColumns.IS_FOLLOWED_BY_CURRENT_USER + " TEXT ,"
                + UserColumns.IS_FOLLOWING_CURRENT_USER + " TEXT ,"
                + UserColumns.IS_GUEST + " INTEGER DEFAULT 0,"
                + UserColumns.IS_DISABLED + " TEXT, "
                + UserColumns.LAST_NAME + " TEXT,"
                + UserColumns.PHONE + " TEXT,"
                + UserColumns.REGISTRATION_ID + " TEXT,"
                + UserColumns.TITLE + " TEXT,"
                + UserColumns.TWITTER_USER_NAME + " TEXT,"
                + UserColumns.IS_COMPLETE + " INTEGER DEFAULT 1, "+ UserColumns.USER_NAME + " TEXT,"
                + UserColumns.WANTS_MESSAGE + " INTEGER,"
                + UserColumns.POINTS + " INTEGER,"
                + UserColumns.RANK + " INTEGER,"
                + UserColumns.SCORE + " INTEGER,"
                + "UNIQUE ("+ UserColumns.USER_ID+" ,  "+UserColumns.IS_COMPLETE+") "
                + "ON CONFLICT REPLACE)");
        // Runs after the table exists, since the index refers to it; the index is named
        // user_user_id.
        createIndex(sqLiteDatabase);
        //TODO CONFIRM if USER_NAME can also be CONSTRANTED TO NOT NULLL
    }

    private static void createIndex(SQLiteDatabase db){
        db.execSQL("CREATE INDEX  "+Tables.USER+"_"+UserColumns.USER_ID+" ON "+Tables.USER+"( "+ UserColumns.USER_ID+" )");
    }

    /**
     * IF EXISTS lets this run on a database that lacks the table; SQLite drops the table's
     * user_user_id index along with it.
     */
    public static void dropTable (SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.USER);
    }
}
