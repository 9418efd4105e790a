/*
 * Holds the string constants for analytics: view and screen names, metadata keys and values, state
 * names, user action names and checkpoint names. Comment headings group the constants, but all of
 * them are the same kind of public static final String, and nothing in the class checks or limits
 * them. The values are short lowercase words, mostly with no separators.
 */
package me.welretor.analytics;

/**
 * Every member is a compile-time constant, so Java copies its value into each class that uses it;
 * changing a value takes effect there only after that class is recompiled.
 */
public class TrackerConstants {

    // Users
    public static final String USERS = "users";
    public static final String FOLLOWERS = "followers";
    public static final String FOLLOWING = "following";
    /**
     * The value is plural, "usergroups", even though the name is singular; any code matching on
     * the string must use the plural form.
     */
    public static final String USER_GROUP = "usergroups";

    // Activities
    public static final String ACTIVITIES = "activities";

    // Signin
    public static final String ACCOUNT_PICKER = "accountpicker";
    public static final String EVENT_PICKER = "eventpicker";

    // Profile Filler
    public static final String PROFILE_FILLER = "profilefiller";

    // Bookmarks
    public static final String BOOKMARKS = "bookmarks";

    // Activity
    public static final String ACTIVITY = "activity";

    // Profile
    public static final String PROFILE = "profile";

    // Map
    public static final String MAP = "map";

    // Navigation
    public static final String NOTIFICATIONS = "notifications";
    public static final String LIST = "list";
    public static final String SETTINGS = "settings";
    public static final String WEB = "web";
    public static final String PHOTOFEED = "photofeed";
    public static final String BADGES = "badges";
    public static final String LEADERBOARD = "leaderboard";
    public static final String LEADS = "leads";
    public static final String SURVEYS = "surveys";

    // Metadata Keys
    public static final String VIEW_METADATA_KEY = "view";
    /**
     * Used as keys in a HashMap given to DDTracker's metadata methods, these strings become field
     * names in the JSON that Gson writes into the metric.
     */
    public static final String TYPE_METADATA_KEY = "type";
    public static final String ROWINDEX_METADATA_KEY = "rowindex";
    public static final String LISTID_METADATA_KEY = "listid";
    public static final String ITEMID_METADATA_KEY = "itemid";
    public static final String SUBJECTID_METADATA_KEY = "subjectid";
    public static final String NETWORK_METADATA_KEY = "network";
    public static final String NEW_PROFILE_METADATA_KEY = "newprofile";
    public static final String EVENTTIME_METADATA_KEY = "eventtime";
    public static final String DIRECTION_METADATA_KEY = "direction";

    // Metadata Values
    public static final String ITEM_METADATA = "item";
    public static final String AGENDA_METADATA = "agenda";
    public static final String EXHIBITOR_METADATA = "exhibitor";
    public static final String SPEAKER_METADATA = "speaker";
    /**
     * Has the same value "agenda" as AGENDA_METADATA, so anything that reads only the string
     * cannot tell the two apart.
     */
    public static final String GLOBAL_AGENDA_BOOKMARKS_METADATA = "agenda";
    public static final String GLOBAL_ACTIVITIES_METADATA = "global";
    /**
     * The value is "file", which differs from the word "list" in the name.
     */
    public static final String FILE_LIST_METADATA = "file";

    // Item Types
    public static final String SURVEY_QUESTIONS = "survey_question";

    // States
    public static final String STATE = "state";
    /**
     * Only the constant names tie these bare "on" and "off" strings to bluetooth; the values have
     * no prefix, and any other constant with the same text would be equal to them.
     */
    public static final String BLUETOOTH_ON = "on";
    public static final String BLUETOOTH_OFF = "off";
    public static final String BLUETOOTH_STATE = "bluetooth";
    public static final String HEADCOUNT_STATE = "headcount";

    // Identifiers
    public static final String IDENTIFIER = "identifier";
    public static final String MESSAGE = "message";
    public static final String RATING = "rating";

    // Other
    public static final String METADATA = "metadata";
    public static final String LIST_GROUP = "listgroup";
    public static final String SURVEY = "survey";
    /**
     * Has the same value "item" as ITEM_METADATA.
     */
    public static final String ITEM = "item";

    // -------------------- Actions -----------------------------------//

    public static final String SIDE_MENU_BUTTON_USER_ACTION = "menubutton";
    public static final String SIDE_MENU_CANCEL_USER_ACTION = "menucancel";
    public static final String SIDE_MENU_SLIDE_USER_ACTION = "menuslide";
    public static final String OPTIONS_BUTTON_USER_ACTION = "optionsbutton";
    public static final String REFRESH_BUTTON_USER_ACTION = "refreshbutton";
    public static final String EVENT_SELECT_BUTTON_USER_ACTION = "eventselectbutton";
    public static final String LOGOUT_BUTTON_USER_ACTION = "logoutbutton";
    public static final String ENTER_MAIL = "enteremail";
    public static final String ENTER_PASSWORD = "enterpassword";
    public static final String SUBMIT_EMAIL_BUTTON_USER_ACTION = "submitemailbutton";
    public static final String SUBMIT_PASSWORD_BUTTON_USER_ACTION = "submitpasswordbutton";
    public static final String SETTINGS_OPTIONS_BUTTON_USER_ACTION = "settingsoption";
    public static final String ACCOUNT_SELECT_BUTTON = "accountselectbutton";
    public static final String SUBMIT_PROFILE_BUTTON_USER_ACTION = "submitprofilebutton";
    public static final String CHANGE_PROFILE_PHOTO_BUTTON_USER_ACTION = "changeprofilephotobutton";
    public static final String ENTER_FIRST_NAME_TEXT_FIELD_USER_ACTION = "enterfirstnametextfield";
    public static final String ENTER_LAST_NAME_TEXT_FIELD_USER_ACTION = "enterlastnametextfield";
    public static final String ENTER_COMPANY_TEXT_FIELD_USER_ACTION = "entercompanytextfield";
    public static final String ANOTHER_ACCOUNT_BUTTON = "anotheraccountbutton";
    /**
     * These two values use underscores, unlike the other action values.
     */
    public static final String EXHIBITOR_FILTER_GROUP = "exhibitor_filter_group";
    public static final String EXHIBITOR_FILTER = "exhibitor_filter";
    public static final String NEW_POST_BUTTON_USER_ACTION = "newpostbutton";
    public static final String CANCEL_POST_BUTTON_USER_ACTION = "cancelpostbutton";
    public static final String NEW_POST = "newpost";
    public static final String SELECT_ITEM_BUTTON_USER_ACTION = "selectitembutton";
    public static final String EMAIL_SUPPORT_USER_ACTION = "emailsupport";
    public static final String PRIVACY_POLICY_USER_ACTION = "privacypolicy";
    public static final String UPLOAD_PHOTO_BUTTON_USER_ACTION = "uploadphotobutton";
    public static final String CANCEL_PHOTO_UPLOAD_ACTION_USER_ACTION = "canceluploadphotoaction";
    public static final String CANCEL_PROFILE_PHOTO_ACTION_USER_ACTION = "cancelprofilephotoaction";
    /**
     * The name reads TILTLE while the value is "entertitletextfield"; code must use the name
     * exactly as declared.
     */
    public static final String ENTER_TILTLE_TEXT_FIELD_USER_ACTION = "entertitletextfield";
    public static final String SELECT_LIST_BUTTON_USER_ACTION = "selectlistbutton";
    public static final String ADD_ITEM_BUTTON_USER_ACTION = "additembutton";
    public static final String REMOVE_ITEM_BUTTON_USER_ACTION = "removeitembutton";
    public static final String CANCEL_REMOVE_ITEM_USER_ACTION = "cancelremoveitem";
    public static final String CONFIRM_REMOVE_ITEM_USER_ACTION = "confirmremoveitem";
    public static final String ENTER_PASSWORD_TEXT_FIELD_USER_ACTION = "enterpasswordtextfield";
    public static final String ENTER_EMAIL_TEXT_FIELD_USER_ACTION = "enteremailtextfield";
    public static final String SUPPORT_OPTIONS_BUTTON_USER_ACTION = "supportoption";
    public static final String RESET_PASSWORD_BUTTON_USER_ACTION = "resetpasswordbutton";
    public static final String SWITCH_EVENTS_OPTION_BUTTON_USER_ACTION = "switcheventoption";
    public static final String ENTER_POST_TEXT_FIELD_BUTTON_USER_ACTION = "enterposttextfield";
    public static final String SUBMIT_RESET_PASSWORD_BUTTON_USER_ACTION = "submitresetpasswordbutton";
    /**
     * The name ends in USE_ACTION while the value is "cancelresetpasswordbutton".
     */
    public static final String CANCEL_RESET_BUTTON_USE_ACTION = "cancelresetpasswordbutton";
    public static final String CHECK_INTO_LIST = "checkintolist";
    public static final String PROMOTED_POST_USER_ACTION = "promotedpost";
    /**
     * Sits under the actions heading even though its name ends in CHECKPOINT; the headings have no
     * effect on behavior.
     */
    public static final String LINK_EVENT_SUCCESS_CHECKPOINT = "linkeventsuccess";

    // -------------------- Actions -----------------------------------//

    // -------------------- Checkpoints -----------------------------------//
    public static final String GLOBAL_LOGIN_SUCCESS_CHECKPOINT = "globalloginsuccess";
    public static final String GLOBAL_LOGIN_START_CHECKPOINT = "globalloginstart";
    public static final String POST_SUCCESS_CHECKPOINT = "postsuccess";
    public static final String POST_CANCEL_CHECKPOINT = "postcancel";
    public static final String POST_START_CHECKPOINT = "poststart";
    public static final String POST_NOTHING_CHECKPOINT = "postnothing";
    public static final String UPLOAD_PHOTO_CHECKPOINT = "uploadphoto";
    public static final String PROFILE_COMPLETE_CHECKPOINT = "profilecomplete";
    public static final String SELECT_ITEM_CHECKPOINT = "selectitem";
    /**
     * The name reads SUCESS while the value ends in "success".
     */
    public static final String ADD_SOCIAL_NETWORK_PROFILE_SUCESS_CHECKPOINT = "addsocialnetworktoprofilesuccess";
    // -------------------- Checkpoints -----------------------------------//
    
}
