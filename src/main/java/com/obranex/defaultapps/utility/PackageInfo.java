/*
 * Gathers the intent filters registered for one package and turns them into readable summaries: a
 * display label, a description loaded on demand, and sorted sets of categories, URI schemes,
 * hosts, MIME types and path patterns. init must run first because it sets the context and package
 * manager and creates the filter list that add appends to. Each derived set is built from all
 * filters on its first getter call and then cached, so filters added afterwards do not change an
 * existing set. checkDetails fills categories, schemes and hosts together, checkPatterns combines
 * those cached sets with each filter's paths, and toSimpleString joins them into one line.
 */
package com.obranex.defaultapps.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.AuthorityEntry;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.PatternMatcher;

import com.obranex.defaultapps.pro.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class PackageInfo {
    private Context mContext;
    private PackageManager mPm;

    private ArrayList<IntentFilter> mIntentFilters;
    private TreeSet<String> mAuthorities;
    private TreeSet<String> mCategories;
    private TreeSet<String> mDataPaths;
    private TreeSet<String> mDataTypes;
    private TreeSet<String> mSchemes;
    private String mDescription;
    private String mLabel;
    private String mPackageName;
    /**
     * Only stored by setClearFlag and returned by getClearFlag; nothing else in this class reads
     * it.
     */
    private boolean mClearFlag;

    /**
     * Needs init to have run, since the list is created there, and it leaves any cached sets in
     * place.
     */
    public void add(IntentFilter intentFilter) {
        mIntentFilters.add(intentFilter);
    }

    /**
     * Merges the MIME types of every filter into a fresh TreeSet and then swaps it in, so a type
     * declared by several filters appears once and the set stays in natural string order.
     */
    private void checkDataTypes() {
        TreeSet<String> dataTypes = new TreeSet<>();
        for (IntentFilter intentFilter : mIntentFilters) {
            checkDataTypes(intentFilter, dataTypes);
        }
        mDataTypes = dataTypes;
    }

    @SuppressWarnings("null")
    private void checkDataTypes(IntentFilter intentFilter, TreeSet<String> dataTypes) {
        Iterator<String> iterator = intentFilter.typesIterator();
        // A filter that declares no data types yields no iterator, and it then adds nothing.
        if (iterator != null) {
            while (iterator.hasNext()) {
                dataTypes.add(iterator.next());
            }
        }
    }

    /**
     * Builds all three sets in one pass over the filters and assigns them together, so the getters
     * that test just one of them for null still see a matching trio.
     */
    @SuppressWarnings("null")
    private void checkDetails() {
        TreeSet<String> categories = new TreeSet<>();
        TreeSet<String> schemes = new TreeSet<>();
        TreeSet<String> authorities = new TreeSet<>();
        for (IntentFilter intentFilter : mIntentFilters) {
            checkDetails(intentFilter, categories, schemes, authorities);
        }
        mCategories = categories;
        mSchemes = schemes;
        mAuthorities = authorities;
    }

    @SuppressWarnings("null")
    private void checkDetails(IntentFilter intentFilter, TreeSet<String> categories, TreeSet<String> schemes, TreeSet<String> authorities) {
        // Schemes and hosts are read only when the filter has the DEFAULT or BROWSABLE category;
        // HOME, dock and other categories alone leave them out.
        boolean browsable = false;
        Iterator<String> iterator = intentFilter.categoriesIterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String category = iterator.next();
                if (category.equals(Intent.CATEGORY_HOME)) {
                    categories.add("Home Launcher");
                } else if (category.equals(Intent.CATEGORY_DEFAULT)) {
                    // A DEFAULT filter that also lists the web search action adds the web search
                    // label, and it is then still treated as browsable below.
                    if (intentFilter.countActions() > 0) {
                        Iterator<String> actions = intentFilter.actionsIterator();
                        if (actions != null) {
                            while (actions.hasNext()) {
                                if (actions.next().equals(Intent.ACTION_WEB_SEARCH)) {
                                    categories.add(mContext.getString(R.string.mimetype_category_websearch));
                                }
                            }
                        }
                    }
                    // Default-category filters are inspected for schemes and hosts as well
                    browsable = true;
                } else if (category.equals(Intent.CATEGORY_BROWSABLE)) {
                    browsable = true;
                } else if (category.equals(Intent.CATEGORY_CAR_DOCK)) {
                    categories.add("Car Dock");
                } else if (category.equals(Intent.CATEGORY_DESK_DOCK)) {
                    categories.add("Desk Dock");
                }
            }
        }
        if (browsable) {
            Iterator<AuthorityEntry> authorityEntries = intentFilter.authoritiesIterator();
            if (authorityEntries != null) {
                while (authorityEntries.hasNext()) {
                    AuthorityEntry entry = authorityEntries.next();
                    String host = entry.getHost();
                    int port = entry.getPort();
                    // A port below zero means the filter gave none, so the host stands alone; host
                    // "h" with port 8080 is stored as "h:8080".
                    if (port >= 0) {
                        host += ":" + port;
                    }
                    authorities.add(host);
                }
            }
            Iterator<String> schemeNames = intentFilter.schemesIterator();
            if (schemeNames != null) {
                while (schemeNames.hasNext()) {
                    String scheme = schemeNames.next();
                    schemes.add(scheme);
                    // For http and https, only a data type equal to "audio" or "video", ignoring
                    // case, counts as multimedia; a filter with neither gets the web browser
                    // label, and one with both gets both media labels.
                    if (scheme.equals("http") || scheme.equals("https")) {
                        Iterator<String> types = intentFilter.typesIterator();
                        boolean multimedia = false;
                        if (types != null) {
                            while (types.hasNext()) {
                                String type = types.next();
                                if (type.equalsIgnoreCase("audio")) {
                                    categories.add("Audio (.mp3)");
                                    multimedia = true;
                                }
                                if (type.equalsIgnoreCase("video")) {
                                    categories.add("Video (.mp4)");
                                    multimedia = true;
                                }
                            }
                        }
                        if (!multimedia) {
                            categories.add(mContext.getString(R.string.mimetype_category_webbrowser));
                        }
                    } else if (scheme.equals("ftp")) {
                        categories.add(mContext.getString(R.string.mimetype_category_ftpclient));
                    } else if (scheme.equals("ssh")) {
                        categories.add(mContext.getString(R.string.mimetype_category_sshclient));
                    } else if (scheme.equals("mailto")) {
                        categories.add(mContext.getString(R.string.mimetype_category_mailer));
                    } else if (scheme.equals("tel")) {
                        categories.add(mContext.getString(R.string.mimetype_category_phonedialer));
                    } else if (scheme.equals("vnd.android.cursor.item/event")) {
                        categories.add("Calendar");
                    }
                }
            }
            // schemes is the set shared by all filters in this pass, so once any earlier filter
            // has added a scheme, later filters without schemes skip this MIME lookup.
            // checkDataTypes rebuilds mDataTypes from every filter, and a negative resource id
            // means no category matched.
            if (schemes.size() == 0) {
                checkDataTypes();
                int id = MimeType.getSingleton().getCategoryResId(mDataTypes);
                if (id >= 0) {
                    categories.add(mContext.getString(id));
                }
            }
        }
    }

    private void checkPatterns() {
        TreeSet<String> dataPaths = new TreeSet<>();
        for (IntentFilter intentFilter : mIntentFilters) {
            checkPatterns(intentFilter, dataPaths);
        }
        mDataPaths = dataPaths;
    }

    @SuppressWarnings("null")
    private void checkPatterns(IntentFilter intentFilter, TreeSet<String> dataPaths) {
        // Schemes and hosts are package-wide, so every path of this filter is paired with every
        // scheme and host of the package, not only those of its own filter.
        if (mCategories == null || mSchemes == null || mAuthorities == null) {
            checkDetails();
        }
        if (mSchemes.size() > 0) {
            Iterator<PatternMatcher> paths = intentFilter.pathsIterator();
            if (paths != null) {
                while (paths.hasNext()) {
                    PatternMatcher matcher = paths.next();
                    String path = matcher.getPath();
                    if (matcher.getType() == PatternMatcher.PATTERN_LITERAL) {
                        path = "*" + path + "*";
                    }
                    Iterator<String> schemesIter = mSchemes.iterator();
                    if (schemesIter != null) {
                        while (schemesIter.hasNext()) {
                            String schemePrefix = schemesIter.next() + "://";
                            if (mAuthorities.size() == 0) {
                                if (path.startsWith("*")) {
                                    dataPaths.add(schemePrefix + "*/" + path);
                                } else {
                                    dataPaths.add(schemePrefix + "*" + path);
                                }
                            } else {
                                Iterator<String> authoritiesIter = mAuthorities.iterator();
                                if (authoritiesIter != null) {
                                    while (authoritiesIter.hasNext()) {
                                        dataPaths.add(schemePrefix + authoritiesIter.next() + path);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This getter and the other derived-set getters compute their set once, on first use, and
     * return the cached set from then on.
     */
    public TreeSet<String> getAuthorities() {
        if (mAuthorities == null) {
            checkDetails();
        }
        return mAuthorities;
    }

    public TreeSet<String> getCatetories() {
        if (mCategories == null) {
            checkDetails();
        }
        return mCategories;
    }

    public boolean getClearFlag() {
        return mClearFlag;
    }

    public TreeSet<String> getDataPaths() {
        if (mDataPaths == null) {
            checkPatterns();
        }
        return mDataPaths;
    }

    public TreeSet<String> getDataTypes() {
        if (mDataTypes == null) {
            checkDataTypes();
        }
        return mDataTypes;
    }

    /**
     * A package that is not found or has no description is cached as an empty string, so the
     * lookup is not tried again.
     */
    public String getDescription() {
        if (mDescription == null) {
            try {
                ApplicationInfo applicationInfo = mPm.getApplicationInfo(mPackageName, 0);
                CharSequence text = applicationInfo.loadDescription(mPm);
                mDescription = text == null ? "" : text.toString();
            } catch (NameNotFoundException e) {
                mDescription = "";
            }
        }
        return mDescription;
    }

    public ArrayList<IntentFilter> getIntentFilters() {
        return mIntentFilters;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public TreeSet<String> getSchemes() {
        if (mSchemes == null) {
            checkDetails();
        }
        return mSchemes;
    }

    /**
     * Calling init again replaces the filter list but not the cached sets, which then still
     * describe the earlier filters.
     */
    public void init(Context context, String pkg) {
        mContext = context;
        mPm = context.getPackageManager();
        mPackageName = pkg;
        mIntentFilters = new ArrayList<>();
        try {
            mLabel = mPm.getApplicationInfo(pkg, 0).loadLabel(mPm).toString();
        } catch (NameNotFoundException e) {
            // An uninstalled package shows its package name as its label.
            mLabel = pkg;
        }
    }

    public void setClearFlag(boolean flag) {
        mClearFlag = flag;
    }

    /**
     * Categories are listed first, and schemes are used only when no category was found. The list
     * is followed by " - " and the hosts, all comma-joined. Categories {"Car Dock", "Home
     * Launcher"} and host {"h:8080"} give "Car Dock,Home Launcher - h:8080"; with nothing found
     * the result is empty.
     */
    public String toSimpleString() {
        if (mCategories == null || mSchemes == null || mAuthorities == null) {
            checkDetails();
        }
        int count = 0;
        String details = "";
        Iterator<String> iter = null;
        if (mCategories.size() > 0) {
            count = mCategories.size();
            iter = mCategories.iterator();
        } else if (mSchemes.size() > 0) {
            count = mSchemes.size();
            iter = mSchemes.iterator();
        }
        if (iter != null) {
            // Takes count minus one items with a trailing comma and then the last one bare, so no
            // comma is left at the end; this needs count of at least one, which the size checks
            // above ensure.
            for (int i = 0; i < count - 1; i++) {
                details += iter.next() + ",";
            }
            details += iter.next();
        }
        String hosts = "";
        if (mAuthorities.size() > 0) {
            count = mAuthorities.size();
            iter = mAuthorities.iterator();
            for (int i = 0; i < count - 1; i++) {
                hosts += iter.next() + ",";
            }
            hosts += iter.next();
        }
        if (hosts.length() > 0) {
            details += " - " + hosts;
        }
        return details;
    }
}
