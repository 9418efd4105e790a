/*
 * Names the SQLite tables that the table classes use, so CREATE, DROP and index statements refer
 * to one shared constant, as UserTable does with USER.
 */
package me.welretor.db.tables;

public interface Tables {
    String ITEMS = "items";
    String SEARCH_SUGGEST = "search_suggest";
    String USER = "user";
    String ATTRIBUTES = "attributes";
    String USER_GROUP = "user_group";
    /**
     * GROUP is an SQL keyword, so this name can appear unquoted in statements where a table named
     * group could not.
     */
    String GROUP = "group_app";
    String CONNECTION = "connection";
    String ACTIVITY = "activity";
    String GLOBAL_SEARCH_TABLE ="global_search_table";
    String NOTIFICATIONS = "notifications";
    String SHOWUPS = "showups";
    String ACTIVITY_GROUP = "activity_group";
    String USER_SYNC = "user_sync";
    String ITEM_RELATIONSHIP = "item_relationship";
    String CHECKIN_ASSOCIATION = "checkin_associations";
    String ITEM_FILE = "item_file";
    String FILE = "file";
    String CHECKIN = "checkin";
    String BADGES = "badges";
    String ITEM_RATINGS = "item_ratings";
    String BOOTH = "booth";
    String FILTER = "filter";
    String FILTER_REFERENCE = "filter_reference";
    String LIST = "list";
    String LEAD = "lead";
    String SURVEYS = "surveys";
    String SURVEY_REFERENCE = "survey_reference";
    String POLL = "poll";
    String SURVEY_QUESTIONS = "survey_questions";
}
