package com.obranex.defaultapps.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.obranex.defaultapps.pro.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers, through the PackageManager, which apps handle each function (a key of R.array.categories
 * or R.array.filetypes) and which of them is the default.
 */
public class DefaultAppHandler {
    /** One key's intent, whose handler is the default, its icon and, for a file type, its MIME type. */
    private static class Function {
        final Intent intent;
        final int icon;
        final String mimeType;

        Function(Intent intent, int icon, String mimeType) {
            this.intent = intent;
            this.icon = icon;
            this.mimeType = mimeType;
        }
    }

    private static final Map<String, Function> FUNCTIONS = new HashMap<>();

    static {
        addCategory("Web Browser", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"))
                .addCategory(Intent.CATEGORY_BROWSABLE), R.drawable.ic_web_browser);
        addCategory("Home Launcher", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                R.drawable.ic_home_launcher);
        addCategory("Phone Dialer", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), R.drawable.ic_phone_dialer);
        addCategory("SMS", new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), R.drawable.ic_sms);
        addCategory("Email", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), R.drawable.ic_email);
        addCategory("Camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE), R.drawable.ic_camera);
        addCategory("Calendar", new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"),
                R.drawable.ic_calendar);
        addCategory("Web Search", new Intent(Intent.ACTION_WEB_SEARCH), R.drawable.ic_web_search);
        addFileType("Audio (.mp3)", "audio/mpeg", R.drawable.ic_audio);
        addFileType("Video (.mp4)", "video/mp4", R.drawable.ic_video);
        addFileType("Image (.jpg)", "image/jpeg", R.drawable.ic_image);
        addFileType("PDF (.pdf)", "application/pdf", R.drawable.ic_pdf);
        addFileType("Text (.txt)", "text/plain", R.drawable.ic_text);
    }

    private static void addCategory(String key, Intent intent, int icon) {
        FUNCTIONS.put(key, new Function(intent, icon, ""));
    }

    private static void addFileType(String key, String mimeType, int icon) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://com.obranex.defaultapps/file"), mimeType);
        FUNCTIONS.put(key, new Function(intent, icon, mimeType));
    }

    /** True for the keys of R.array.filetypes. */
    static boolean isFileType(String key) {
        Function function = FUNCTIONS.get(key);
        return function != null && !function.mimeType.isEmpty();
    }

    private final PackageManager packageManager;

    public DefaultAppHandler(Context context) {
        packageManager = context.getPackageManager();
    }

    public Intent getIntentForFunction(String key) {
        return new Intent(FUNCTIONS.get(key).intent);
    }

    /**
     * Null when no app handles the key, the system resolver (package "android") when several do and
     * none is the default, else the default app.
     */
    public ResolveInfo getCurrentDefaultAppForFunction(String key) {
        return packageManager.resolveActivity(getIntentForFunction(key), PackageManager.MATCH_DEFAULT_ONLY);
    }

    public List<ResolveInfo> getApplicationsForFunction(String key) {
        return packageManager.queryIntentActivities(getIntentForFunction(key), PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** The system's app-details screen of the package, where its defaults are cleared. */
    public Intent getIntentForApplicationInfo(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }

    public int getIconForFunction(String key) {
        return FUNCTIONS.get(key).icon;
    }

    /** The MIME type of a file type, "" for the other categories. */
    public String getMimeTypeForFunction(String key) {
        return FUNCTIONS.get(key).mimeType;
    }

    public String getApplicationNameFromResolveInfo(ResolveInfo resolveInfo) {
        return resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
    }

    public Drawable getApplicationIconFromResolveInfo(ResolveInfo resolveInfo) {
        return resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager);
    }
}
