package com.obranex.defaultapps.utility;

import com.obranex.defaultapps.pro.R;

import java.util.Set;

/** Maps intent-filter MIME types to the file type they belong to. */
public class MimeType {
    private static final MimeType SINGLETON = new MimeType();

    public static MimeType getSingleton() {
        return SINGLETON;
    }

    /**
     * The string resource of the file type that the first matching type belongs to, -1 when none
     * does. A filter's wildcard type such as audio/* comes as its base type alone ("audio").
     */
    public int getCategoryResId(Set<String> types) {
        for (String type : types) {
            String lower = type.toLowerCase();
            String base = lower.split("/")[0];
            if (base.equals("audio")) {
                return R.string.mimetype_category_audio;
            } else if (base.equals("video")) {
                return R.string.mimetype_category_video;
            } else if (base.equals("image")) {
                return R.string.mimetype_category_image;
            } else if (base.equals("text")) {
                return R.string.mimetype_category_text;
            } else if (lower.equals("application/pdf")) {
                return R.string.mimetype_category_pdf;
            }
        }
        return -1;
    }
}
