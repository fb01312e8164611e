/*
 * Defines a flat set of public string constants and nothing else. Most values join this class's
 * simple name, a dot and an upper-case suffix; the rest are bare literals. There is no method or
 * instance state. Every value is fixed once, when the class is initialized, and is read through
 * the static fields. Initializers run in textual order, so PREFIX must be set before any field
 * that concatenates it. As written, no two constants hold the same string, so each one names a
 * distinct entry.
 */
package com.alravik.android.news.staticvalues;

/**
 * Only the implicit public constructor exists besides the constants, so an instance adds nothing
 * and all access goes through the class name.
 */
public class StringTags {

    /**
     * getSimpleName returns the name without its package, so PREFIX is "StringTags" and REQUEST
     * below becomes "StringTags.REQUEST_TYPE_KEY". Because this is a method call rather than a
     * literal, PREFIX and every field built from it are not compile-time constants. They are
     * computed at class initialization and are not inlined into callers. Renaming the class
     * changes every prefixed value, so anything stored under an old value would no longer match.
     */
    public static final String PREFIX = StringTags.class.getSimpleName();

    /**
     * The suffix need not repeat the field name. This value ends in ".REQUEST_TYPE_KEY", and
     * ARTICLE_ID ends in ".ARTICLE_ID_KEY". Code that writes the raw string instead of using the
     * field must copy the suffix, not the field name.
     */
    public static final String REQUEST = PREFIX+".REQUEST_TYPE_KEY";
    public static final String ARTICLE_ID = PREFIX+".ARTICLE_ID_KEY";

    /**
     * SCROLL_INDEX's value is a leading part of SCROLL_INDEX_POSITION's value. They stay separate
     * entries only while lookups compare whole strings.
     */
    public static final String SCROLL_INDEX = PREFIX+".SCROLL_INDEX";
    public static final String SCROLL_INDEX_POSITION = PREFIX+".SCROLL_INDEX_POSITION";

    public static final String IMAGE_TYPE = PREFIX + ".IMAGE_TYPE";
    public static final String IMAGE_URL = PREFIX + ".IMAGE_URL";
    public static final String WIDTH = PREFIX + ".WIDTH";
    public static final String HEIGHT = PREFIX + ".HEIGHT";
    public static final String CANCEL_REQUEST = PREFIX + ".CANCEL_REQUEST";
    public static final String KILL_REQUEST = PREFIX + ".KILL_REQUEST";
    public static final String VIDEO_ID = PREFIX + ".VIDEO_ID";
    public static final String VIDEO_URL = PREFIX + ".VIDEO_URL";
    public static final String GALLERY = PREFIX + ".GALLERY";
    public static final String GALLERY_ID = PREFIX + ".GALLERY_ID";
    public static final String POSITION_INDEX = PREFIX + ".POSITION_INDEX";
    public static final String URL = PREFIX + ".URL";
    public static final String SUB_POSITION_INDEX = PREFIX + ".SUB_POSITION_INDEX";
    public static final String MEDIA_COLLECTIONS = PREFIX + ".MEDIA_COLLECTIONS";

    public static final String IMAGE_RESIZE_TYPE = PREFIX + ".IMAGE_RESIZE_TYPE";


    // used to determine an Intent's source
    public static final String ORIGIN_ACTIVITY = PREFIX+".ORIGIN_ACTIVITY";


    public static final String TWITTER_ONLY = PREFIX+".TWITTER_ONLY";
    public static final String TEXT_SHOWING = PREFIX+".TEXT_SHOWING";

    public static final String MODULE = PREFIX+".MODULE";
    public static final String TITLE = PREFIX+".TITLE";
    public static final String GENERIC_INT = PREFIX+".GENERIC_INT";

    //used for drawer navigation items
    public static final String NAV_ITEM_TYPE = PREFIX+".NAV_ITEM_TYPE";
    public static final String NAV_ITEM_IDENTIFIER = PREFIX+".NAV_ITEM_IDENTIFIER";
    /**
     * Unlike NAV_ITEM_TYPE and NAV_ITEM_IDENTIFIER on either side, this value carries no prefix
     * and a different suffix. It is exactly "NAV_ITEM_DISPLAY_NAME".
     */
    public static final String NAV_ITEM_NAME = "NAV_ITEM_DISPLAY_NAME";
    public static final String SECTION = PREFIX+".SECTION";

    public static final String DIALOG_FRAGMENT = PREFIX+".DIALOG_FRAGMENT";
    public static final String NAVIGATION_FRAGMENT = PREFIX+".NAVIGATION_FRAGMENT";
    public static final String ENLARGED_PHOTO_FRAGMENT= PREFIX+".ENLARGED_PHOTO_FRAGMENT";


    public static final String AD_POSITIONS = PREFIX+".AD_POSITIONS";
    public static final String BYLINE = PREFIX+".BYLINE";
    public static final String CAPTION = PREFIX+".CAPTION";
    public static final String PREFERENCES = PREFIX+".PREFERENCES";
    public static final String SEARCH_RESULTS = PREFIX+".SEARCH_RESULTS";

    public static final String LOCATION = PREFIX+".LOCATION";
    public static final String ERROR_TOO_MANY_LOCATIONS = PREFIX+".ERROR_TOO_MANY_LOCATIONS";
    public static final String CACHED_WEATHER = PREFIX+".CACHED_WEATHER";

    public static final String SNAPSHOT = PREFIX+".SNAPSHOT";

    public static final String VOTINGRESPONSE = PREFIX+".VOTINGRESPONSE";

    public static final String INLOADINGSTATE = PREFIX+".INLOADINGSTATE";

    public static final String SECTIONSERIALIZED = PREFIX+".SECTIONSERIALIZED";
    public static final String QUICKQUESTION = PREFIX+".QUICKQUESTION";

    public static final String FROM_INITIAL_LAUNCH = PREFIX+".FROM_INITIAL_LAUNCH";
    public static final String STORY_ORIGINATION_SECTION = PREFIX+".STORY_ORIGINATION_SECTION";

    public static final String BREAKING_NEWS_DISMISSED = PREFIX+".BREAKING_NEWS_DISMISSED";
    public static final String IS_BREAKING_NEWS = PREFIX+".IS_BREAKING_NEWS";
    public static final String LATEST_BREAKING_NEWS_ID = PREFIX+".LATEST_BREAKING_NEWS_ID";
    public static final String FROM_WIDGET_STORY = PREFIX+".FROM_WIDGET_STORY";

    public static final String CST = PREFIX+".CST";

    public static final String TOPIC = PREFIX+".TOPIC";

    public static final String SAME_ACTIVITY = PREFIX+".SAME_ACTIVITY";

    public static final String GALLERY_IMAGE_ID = PREFIX+".GALLERY_IMAGE_ID";
    public static final String GALLERY_DISPLAY_STATE = PREFIX+".GALLERY_DISPLAY_STATE";

    /**
     * The suffix differs from the field name, so the full value is
     * "StringTags.SOME_DOWNLOADS_FAILED".
     */
    public static final String DOWNLOAD_FAILURES = PREFIX + ".SOME_DOWNLOADS_FAILED";

    public static final String GALLERY_ORIGINATION_SECTION = PREFIX+".GALLERY_ORIGINATION_SECTION";
    public static final String GALLERY_SSTS = PREFIX+".GALLERY_SSTS";

    public static final String MAIN_GALLERY = PREFIX+".MAIN_GALLERY";

    public static final String CONTENT_TYPE = PREFIX+".CONTENT_TYPE";
    public static final String ARTICLE_TEXT_SIZE = PREFIX+".ARTICLE_TEXT_SIZE";

    public static final String ALERT_ID = PREFIX+".ALERT_ID";
    public static final String ALERT_DESCRIPTION = PREFIX+".ALERT_DESCRIPTION";
    public static final String ALERT_TOPIC_TAG = PREFIX+".ALERT_TOPIC_TAG";
    public static final String ALERT_TOPIC_DISPLAY_NAME = PREFIX+".ALERT_TOPIC_DISPLAY_NAME";
    public static final String ALERT_MY_TOPICS_TAG = PREFIX+".ALERT_MY_TOPICS_TAG";
    public static final String ALERT_MANAGE_TOPICS_TAG = PREFIX+".ALERT_MANAGE_TOPICS_TAG";
    public static final String ALERT_CANCEL = PREFIX+".ALERT_CANCEL";
    public static final String ALERT_NOTIFICATION_ID = PREFIX+".ALERT_NOTIFICATION_ID";
    public static final String ALERT_IS_TOPICS_TYPE = PREFIX+".ALERT_IS_TOPICS_TYPE";
    public static final String ALERT_CATEGORY = PREFIX+".ALERT_CATEGORY";
    public static final String ASSOCIATED_URL = PREFIX + ".ASSOCIATED_URL";

    public static final String ALERT_ACTION = PREFIX + ".ALERT_ACTION";
    public static final String ALERT_TARGET_INTENT = PREFIX + ".ALERT_TARGET_INTENT";
    public static final String ALERT_UA_BUNDLE = PREFIX+".ALERT_UA_BUNDLE";
    public static final String ALERT_ACTION_IS_DELETE = PREFIX+".ALERT_ACTION_IS_DELETE";
    public static final String ALERT_EVENT_IS_ACTION = PREFIX+".ALERT_EVENT_IS_ACTION";

    public static final String VIDEO_PLAYLIST_ID = PREFIX+".VIDEO_PLAYLIST_ID";
    /**
     * VIDEO_POSITION and VIDEO_PLAYLIST_ID use underscores, while VIDEOPLAYLIST_SCROLL_POSITION on
     * the next line writes "VIDEOPLAYLIST" as one word. A raw literal must follow each spelling
     * exactly.
     */
    public static final String VIDEO_POSITION= PREFIX+".VIDEO_POSITION";
    public static final String VIDEOPLAYLIST_SCROLL_POSITION = PREFIX+".VIDEOPLAYLIST_SCROLL_POSITION";
    public static final String FRAGMENT_PLAYLIST_DETAILS = PREFIX+".FRAGMENT_PLAYLIST_DETAILS";
    public static final String VIDEO_PLAYLIST_SHARE = PREFIX+".VIDEO_PLAYLIST_SHARE";
    public static final String USER_INVOKED = PREFIX+".USER_INVOKED";
    public static final String FORCED_TO_PORTRAIT = PREFIX+".FORCED_TO_PORTRAIT";

    public static final String DEEP_LINK = PREFIX+".DEEP_LINK";
    public static final String DEEP_LINK_TITLE = PREFIX+".DEEP_LINK_TITLE";
    public static final String FROM_FRONT = PREFIX+".FROM_FRONT";

    public static final String SHARE_FROM = PREFIX+".SHARE_FROM";

    /**
     * Like REQUEST and ARTICLE_ID, this one ends in "_KEY", giving "StringTags.ASSET_ID_KEY". It
     * differs from the unprefixed FEEDBACK_ASSETID just below.
     */
    public static final String ASSET_ID = PREFIX+".ASSET_ID_KEY";

    //intent keys for feedback
    public static final String FEEDBACK_ASSETID = "FEEDBACK_ASSETID";
    public static final String FEEDBACK_LOCATION = "FEEDBACK_LOCATION";

    /**
     * These two are the last prefixed values. Every constant after them is a plain literal.
     */
    public static final String SUBSECTION_POSITIONS = PREFIX+".SUBSECTION_POSITIONS";
    public static final String SECTION_MODULE = PREFIX+".SECTION_MODULE";

    //more string tags for activities in this module
    public static final String FROM_ARTICLE = "FROM_ARTICLE";
    /**
     * From here to the end, each value is a bare literal that does not depend on the class name.
     * None can equal a prefixed value, because every prefixed value begins with "StringTags.".
     */
    public static final String IS_FROM_ARTICLE = "IS_FROM_ARTICLE";
    public static final String DAY_GALLERY_ID = "DAY_GALLERY_ID";
    /**
     * The value "FROM_GALLERY_ID" does not echo the field name FROM_DAY_GALLERY. Any literal
     * comparison must use the value.
     */
    public static final String FROM_DAY_GALLERY = "FROM_GALLERY_ID";
    public static final String VIDEO_PLAYLIST = "VIDEO_PLAYLIST";
    public static final String ALERTS_TARGET="ALERTS_TARGET";
    public static final String SEARCH_TARGET="SEARCH_TARGET";
    public static final String SECTION_NAV_TARGET="SECTION_NAV_TARGET";
    public static final String FRONT_TARGET="FRONT_TARGET";
    public static final String SETTINGS_TARGET="SETTINGS_TARGET";
    /**
     * The value is just "BOX_SCORE", shorter than the field name.
     */
    public static final String FROM_BOX_SCORE_LINK="BOX_SCORE";
    public static final String PARENT_ARTICLE_ID="PARENT_ARTICLE_ID";
    public static final String PAGE_TYPE="PAGE_TYPE";
    public static final String NEW_TOPIC_CONTENT="NEW_TOPIC_CONTENT";
    public static final String SEARCH_QUERY="SEARCH_QUERY";
    public static final String NEXT_SECTION="NEXT_SECTION";
    public static final String CURRENT_SECTION="CURRENT_SECTION";

    public static final String SHORTCUT_MODULE_NAME = "SHORTCUT_MODULE_NAME";

    public static final String AR_EXPERIENCE_ID = "AR_EXPERIENCE_ID";
    public static final String ARTICLE_FROM_WEAR = "ARTICLE_FROM_WEAR";

    public static final String SAVED_ARTICLES_TARGET = "SAVED_ARTICLES_TARGET";
    public static final String SAVED_ARTICLE_ID = "SAVED_ARTICLE_ID";

    public static final String GALLERY_TYPE = "GALLERY_TYPE";

    /**
     * This value is "SAVED_ARTICLES_TAG_FILE_NAME". It differs from SAVED_ARTICLES
     * ("SAVED_ARTICLES_TAG_ARRAY_NAME") and SAVED_ARTICLES_ALL ("SAVED_ARTICLES_TAG") further
     * down, so swapping one field for another reads or writes under a different name.
     */
    public static final String SAVED_ARTICLES_FILE_NAME = "SAVED_ARTICLES_TAG_FILE_NAME";

    public static final String IMAGE = "IMAGE";
    public static final String VIDEO = "VIDEO";

    /**
     * ARTICLE_TO_DISPLAY, ARTICLE_TO_DISPLAY_TEXT_SIZE and ARTICLE_TO_DISPLAY_ID all end their
     * values in "_TAG", which the field names omit. The prefixed ARTICLE_TEXT_SIZE above is a
     * separate string.
     */
    public static final String ARTICLE_TO_DISPLAY = "ARTICLE_TO_DISPLAY_TAG";

    public static final String ARTICLE_TO_DISPLAY_TEXT_SIZE = "ARTICLE_TO_DISPLAY_TEXT_SIZE_TAG";

    public static final String FRONT_ASSIGNMENT = "FRONT_ASSIGNMENT";
    public static final String STANDALONE="STANDALONE";
    public static final String FEATURED_TOPICS_TAG = "FEATURED_TOPICS_TAG";
    public static final String ARTICLES_ALL = "ARTICLES_ALL_TAG";
    public static final String ARTICLE_TO_DISPLAY_ID = "ARTICLE_TO_DISPLAY_ID_TAG";

    public static final String PERSONALIZE_MODULE_ASSET_POSITION = "PERSONALIZE_MODULE_ASSET_POSITION";

    public static final String SAVED_ARTICLES = "SAVED_ARTICLES_TAG_ARRAY_NAME";
    public static final String SAVED_ARTICLES_ALL = "SAVED_ARTICLES_TAG";

    /**
     * The value is the short literal itself, not a name built from the field. It sits beside
     * PUBLICATION, whose value is its own name.
     */
    public static final String USAT_SITE_CODE = "USAT";
    public static final String PUBLICATION = "PUBLICATION";
    /**
     * A single comma rather than a name. If strings are joined and later split on it, any piece
     * that already holds a comma splits into extra pieces. For example, "A,B" joined with "C"
     * gives "A,B,C", which splits into three parts instead of two.
     */
    public static final String PUBLICATIONS_SERIALIZATION_DELIMITER = ",";

    public static final String SHARE_DESCRIPTION = "SHARE_DESCRIPTION";
    public static final String SHARE_SHORT_URL = "SHARE_SHORT_URL";

    public static final String SHARE_SHORT_HEADLINE = "SHARE_SHORT_HEADLINE";
    public static final String SHARE_PUBLICATION_NAME = "SHARE_PUBLICATION_NAME";


    /**
     * The value matches the field name, as do all the constants from here down.
     */
    public static final String FORCE_REFRESH = "FORCE_REFRESH";

    public static final String SUGGESTED_TOPICS_PAGE_TYPE = "SUGGESTED_TOPICS_PAGE_TYPE";
    public static final String TOPIC_ID = "TOPIC_ID";
    public static final String TOPIC_NAME = "TOPIC_NAME";

    public static final String EXCLUSIONS="EXCLUSIONS";

    public static final String CATEGORY="CATEGORY";
    public static final String RELATION_TYPE="RELATION_TYPE";

    public static final String NO_SAVED_ARTICLES  = "NO_SAVED_ARTICLES";

    public static final String CONNECTIVITY_ERROR  = "CONNECTIVITY_ERROR";

    /**
     * TARGET_CLASS holds the plain string "TARGET_CLASS", not a class name. Any class reference
     * must travel as a separate value stored under this name.
     */
    public static final String TARGET_CLASS  = "TARGET_CLASS";

    public static final String SEARCH_ENABLED = "SEARCH_ENABLED";

    public static final String IS_FEATURED_TOPICS_PAGE = "IS_FEATURED_TOPICS_PAGE";

    /**
     * SITE_CODE holds its own name and differs from USAT_SITE_CODE above, whose value is a short
     * literal.
     */
    public static final String SITE_CODE = "SITE_CODE";
    public static final String SITE_ID = "SITE_ID";

    public static final String GOOGLE_PLAY_SERVICES_NEEDED = "GOOGLE_PLAY_SERVICES_NEEDED";

    /**
     * Unlike the other keys, this value starts with "SETTINGS_EXTRA_". A lookup must use that full
     * string.
     */
    public static final String SETTINGS_EXTRA_NIGHT_MODE = "SETTINGS_EXTRA_NIGHT_MODE";

    public static final String CURRENT_LEAGUE_NAME  = "CURRENT_LEAGUE_NAME";

    public static final String SAVED_ARTICLES_SAVE_TYPE  = "SAVED_ARTICLES_SAVE_TYPE";
    /**
     * Ends the list. A constant added later should keep a string distinct from all values above,
     * prefixed or not, so no two names collide.
     */
    public static final String NO_LOCATIONS_SELECTED  = "NO_LOCATIONS_SELECTED";

}
