/*
 * Holds the server's base URL and the endpoint names that callers append to it, and hands out one
 * lazily built Volley request queue.
 */
package com.cyreno.freeluckwheel;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Utils {

    // The backend server; the stand-in in stubs/ listens here by default.
    public static String HOST_URL = "http://localhost:8080/";

    /**
     * Endpoint paths are appended straight to HOST_URL, which must therefore end in a slash.
     */
    public static final String Referral_API = "referral";
    public static final String FBLogin_API = "register";
    public static final String Ads_API = "ads";
    public static final String getcoin_API = "getcoin";
    public static final String WorkSheet_API = "worksheet";
    public static final String get_selfAds = "selfads";
    public static final String Appinstall_API = "appinstall";
    public static final String Task_API = "task";
    public static final String Work_API = "work";
    public static final String Version_API = "version";

    private static RequestQueue requestQueue;

    /** The app's one request queue: each queue keeps its dispatcher threads running until stopped. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The method lock means two first callers on different threads still end up with one
        // queue.
        if (requestQueue == null) {
            // The application context keeps the queue from holding any activity alive after that
            // activity closes.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
