/*
 * Base application that stores itself as a static context and keeps a rate-prompt state in a
 * private preference file. shouldAskForRate reads the rated flag, the postpone date, the start of
 * the current use window and a use count, and writes back either a bumped count or a new window;
 * setRated and setLater record the user's answer in the same file. Every static method needs
 * onCreate to have run first, because each one reads preferences through the stored context.
 */
package com.peltenor.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public abstract class LibBaseApplication extends MultiDexApplication {

    /**
     * Shared preference key that keeps the number of times this app has been opened,
     * the date this app has been last used.
     */
    private static final String SHARED_PREF = "app_exp_pref";
    private static final String USED_COUNT_PREF_KEY = "used_count";
    private static final String LAST_USED_DATE_PREF_KEY = "last_used";
    private static final String LATER_DATE_PREF_KEY = "later_date";
    private static final String HAS_RATED_PREF_KEY = "has_rated";

    /**
     * Set in onCreate, so getAppContext returns null before that.
     */
    protected static Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before any other application code runs.
        MultiDex.install(this);
    }


    public static Context getAppContext() {
        return mContext;
    }


    public static boolean shouldAskForRate() {
        boolean shouldAskForRate = false;

        SharedPreferences prefs = getAppContext().getSharedPreferences(
                SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        boolean hasRated = prefs.getBoolean(HAS_RATED_PREF_KEY, false);

        if (!hasRated) {
            long laterDay = prefs.getLong(LATER_DATE_PREF_KEY, 0);

            long currDateInMillis = System.currentTimeMillis();
            long spanSinceLater = currDateInMillis - laterDay;
            // Whole days since the last postpone, by integer division by 86,400,000 ms; with no
            // postpone saved, the date is 0, so the count is huge and passes the check below.
            long numDays = spanSinceLater / (24 * 60 * 60 * 1000);

            // Only 11 or more full days after setLater does counting start again.
            if (numDays > 10) {
                // A missing last-used date defaults to now, so the span is zero and the call is
                // counted in a window that starts now and is stored below.
                long savedTimeInMillis = prefs.getLong(LAST_USED_DATE_PREF_KEY,
                        System.currentTimeMillis());

                int count = prefs.getInt(USED_COUNT_PREF_KEY, 0);

                long span = currDateInMillis - savedTimeInMillis;
                numDays = span / (24 * 60 * 60 * 1000);

                // Example: the first call stores count 1, and calls 2 to 6 raise it to 6; on the
                // seventh call within 24 hours of the window start, count is 6, so it returns
                // true, and keeps doing so in that window.
                if (numDays == 0) {
                    if (count > 5) {
                        shouldAskForRate = true;
                    }
                    count++;

                    // The window start is kept, so the 24 hours are measured from the first
                    // counted call.
                    editor.putLong(LAST_USED_DATE_PREF_KEY, savedTimeInMillis);
                    editor.putInt(USED_COUNT_PREF_KEY, count);
                } else {
                    // Once 24 hours or more have passed, a new window starts now with the count at
                    // 0, and this call returns false.
                    editor.putLong(LAST_USED_DATE_PREF_KEY, currDateInMillis);
                    editor.putInt(USED_COUNT_PREF_KEY, 0);
                }
                editor.commit();
            }
        }
        return shouldAskForRate;
    }

    /**
     * Once this flag is set, shouldAskForRate returns false for good.
     */
    public static void setRated() {
        SharedPreferences prefs = getAppContext().getSharedPreferences(
                SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(HAS_RATED_PREF_KEY, true);
        editor.commit();
    }

    /**
     * Resetting the count means the prompt needs seven more calls in one window even after the
     * 11-day pause.
     */
    public static void setLater() {
        SharedPreferences prefs = getAppContext().getSharedPreferences(
                SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(LATER_DATE_PREF_KEY, System.currentTimeMillis());
        editor.putInt(USED_COUNT_PREF_KEY, 0);
        editor.commit();
    }

}
