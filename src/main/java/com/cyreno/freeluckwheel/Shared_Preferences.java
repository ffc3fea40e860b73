/*
 * Keeps the user's session, ad unit ids and task counters in one private preferences file. Every
 * screen reaches it through typed read and write helpers, passing a context and one of the key
 * constants. Writes go through apply, so they land in memory at once and on disk later; a read
 * right after a write in the same process sees the new value.
 */
package com.cyreno.freeluckwheel;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared_Preferences {

    /**
     * Every helper opens this same file, so keys from all screens share one namespace; renaming it
     * would leave previously stored values in the old file.
     */
    private static final String PREF_NAME = "freeluckwheel";

    public static final String user_id = "user_id";
    public static final String unique_id = "unique_id";
    public static final String Mobile_No = "Mobile_No";
    public static final String username = "username";
    public static final String referral_id = "referral_id";
    public static final String my_referral = "my_referral";
    public static final String appid = "appid";
    public static final String imei_id = "imei_id";
    public static final String banner_id = "banner_id";
    public static final String banner2_id = "banner2_id";
    public static final String banner3_id = "banner3_id";
    public static final String interstrial_id = "interstrial_id";
    public static final String max_install = "max_install";
    public static final String app_id = "app_id";
    public static final String tele_link = "tele_link";
    /**
     * Sign-up sets this to true, as SignupActivityTest checks, and MainActivity reads it to skip
     * the sign-up screen.
     */
    public static final String islogin = "islogin";
    public static final String Tot_Apps = "Tot_Apps";
    public static final String New_Apps = "New_Apps";
    public static final String Timer = "Timer";
    /**
     * TaskActivity reads this as the delay in milliseconds before reporting the impression task;
     * when it is unset the delay is 0, so the report is posted at once.
     */
    public static final String Timer_imp = "Timer_imp";
    public static final String Cur_Task = "Cur_Task";
    public static final String Today_Click = "Today_Click";
    public static final String Today_Impression = "Today_Impression";
    public static final String Today_Install = "Today_Install";
    public static final String Compl_Click = "Compl_Click";
    public static final String Compl_Impression = "Compl_Impression";
    public static final String Compl_Install = "Compl_Install";
    public static final String Reamming_Click = "Reamming_Click";
    public static final String Reamming_Impression = "Reamming_Impression";
    public static final String Reamming_Install = "Reamming_Install";
    public static final String Earn_Click = "Earn_Click";
    public static final String Earn_Impression = "Earn_Impression";
    public static final String Earn_Install = "Earn_Install";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        // The default comes back when the key is missing; a key stored with a different type makes
        // the getter throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
