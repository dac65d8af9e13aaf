package com.obranex.defaultapps.utility;

public class AppConstants {
    private static final String EXTENSION_HINT = " (.";

    /**
     * The title shown for a key: a file type's key without its " (.ext)" hint, since its MIME type
     * is shown beside it. Any other text comes back unchanged.
     */
    public static String getDisplayName(String key) {
        int hint = key.indexOf(EXTENSION_HINT);
        return hint < 0 ? key : key.substring(0, hint);
    }

    /** The file types are what the free build locks behind Get Pro / Unlock. */
    public static boolean isProCategory(String key) {
        return DefaultAppHandler.isFileType(key);
    }
}
