/*
 * Runs the impression task: onCreate shows a banner and an interstitial with ad unit ids from
 * preferences, then posts a completion report to the server after the stored delay. The report
 * goes through CustomRequest, and each answer replaces the shared token before its status is read.
 * Status 1 thanks the user and closes the screen, status 9 sends the same report again, and any
 * other status leaves the screen open silently.
 */
package com.cyreno.freeluckwheel;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The impression task: a banner and an interstitial shown for Timer_imp ms, then Work_API task 1. */
public class TaskActivity extends AppCompatActivity {

    /**
     * This is a field so the load listener can check and show this same ad.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        // The banner is built in code so the unit id read from preferences can be set before the
        // ad loads.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Shared_Preferences.readString(this, Shared_Preferences.banner_id, ""));
        mAdView.loadAd(new AdRequest.Builder().build());
        ((RelativeLayout) findViewById(R.id.rlads)).addView(mAdView);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Shared_Preferences.readString(this, Shared_Preferences.interstrial_id, ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The interstitial shows itself as soon as it loads; nothing else shows it, so a failed
        // load means no interstitial at all.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // The delay starts in onCreate and does not wait for either ad to load; with Timer_imp
        // unset it is 0, and the report runs on the next main-looper pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callTaskComplete();
            }
        }, Shared_Preferences.readInteger(this, Shared_Preferences.Timer_imp, 0));
    }

    private void callTaskComplete() {
        // ANDROID_ID is read fresh on every call, while the other parameters come from preferences
        // written at sign-up.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        params.put("task", "1");
        params.put("referral", Shared_Preferences.readString(this, Shared_Preferences.referral_id, ""));
        params.put("imei", Shared_Preferences.readString(this, Shared_Preferences.imei_id, ""));
        params.put("imei1", android_id);
        params.put("app_id", Shared_Preferences.readString(this, Shared_Preferences.appid, ""));
        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, Utils.HOST_URL + Utils.Work_API, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both reads throw JSONException when data has no status or the
                            // headers have no rendom; the catch only logs, so the token stays
                            // unchanged and the screen stays open.
                            String status = response.getJSONObject("data").getString("status");
                            // The token is stored before the status check, so every later request,
                            // including the retry below, sends this reply's token.
                            TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));
                            if (status.equals("1")) {
                                Toast.makeText(TaskActivity.this, "Your Task Completed Successfully !", Toast.LENGTH_LONG).show();
                                finish();
                            } else if (status.equals("9")) {
                                // Each status 9 starts another complete request, built fresh so
                                // that it carries the token just stored.
                                callTaskComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // Volley's NoConnectionError is a subclass of NetworkError, so the first test
                // catches both; auth failures get the same text.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                // The + "" lets an error type that matched nothing, whose message stays null,
                // still produce a toast.
                Toast.makeText(TaskActivity.this, message + "", Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off so every report reaches the server rather than being answered from a
        // stored reply.
        jsonRequest.setShouldCache(false);
        // Each attempt gets 5000 ms, with Volley's default retry count and backoff multiplier
        // stretching the timeout on each retry.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared queue, so this screen starts no dispatcher threads of its
        // own.
        Utils.getRequestQueue(this).add(jsonRequest);
    }
}
