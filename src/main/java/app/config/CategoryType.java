package app.config;

/**
 * Category types as the server sends them in "CategoryType" and in a push's CTID. Several names
 * stand for one type, so they share a value.
 */
public class CategoryType {
    /**
     * These values are compared with the numbers the server sends, so they cannot be renumbered.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int PDF = 3;
    public static final int AUDIO = 4;

    // Opened as a link in the in-app browser.
    public static final int WEB = 5;
    /**
     * Names that share a value cannot appear together as switch cases; Java rejects duplicate
     * labels.
     */
    public static final int BROWSER = 5;
    public static final int LINK = 5;

    public static final int SEARCH = 6;
    public static final int APP = 7;

    // Redirections are promoted apps: their keyword is a package name.
    public static final int ITEM = 7;
    public static final int REDIRECTION = 7;

    // Native ad rows in a category list; also used as their view types.
    public static final int ADMOB = 8;
    public static final int FACEBOOK = 9;

    // Push notification types, each opening FromNotificationActivity.
    public static final int LIVE_TYPE = 10;
    public static final int CHANNEL_TYPE = 11;
    public static final int EVENT_TYPE = 12;
    public static final int PLAYLIST_TYPE = 13;
}
