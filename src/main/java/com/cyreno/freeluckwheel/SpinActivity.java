/*
 * Runs a prize-wheel screen: a tap on the arrow picks one of ten segments at random, plays an
 * arrow animation and then a decelerating wheel rotation, maps the segment to a coin amount, and
 * then loads a full-screen interstitial ad whose outcome triggers the upload of that amount. Three
 * POST requests through Volley send the same identity parameters and read the same response shape:
 * a data object with a status, and a headers object whose rendom value is handed to TokenHandler.
 * A status of 9 makes each request resend itself. The task value returned by the server gates
 * spinning: at 3, spins are refused and an install button appears, which fetches a promoted app
 * into a sliding panel. Closing that panel reports the install if the promoted package is now
 * present on the device. The fields app_name, appid, jsonObject1, coins, task and the shared
 * progress dialog carry state between these callbacks.
 */
package com.cyreno.freeluckwheel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyreno.freeluckwheel.AppUtils.HomeCustomTextView;
import com.cyreno.freeluckwheel.AppUtils.HomeCustomTextView1;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinActivity extends AppCompatActivity {

    ImageView spinnWheel;
    ImageView spinArrow;
    /**
     * Cool-down length in milliseconds passed to startTimer after an interstitial is closed; 10000
     * keeps the arrow unclickable for ten seconds.
     */
    long INTERVAL = 10000;
    HomeCustomTextView lblCoin;
    private CountDownTimer countDownTimer;
    TextView timer;

    /**
     * Stops a second spin while one is running. spinNow clears it, and only the interstitial
     * callbacks set it again, once the ad is shown or has failed to load.
     */
    private boolean spinClickabe = true;
    /**
     * Coin amount of the last finished spin, kept as the exact string sent in the points
     * parameter; it is set when the wheel animation ends and read by the ad listener.
     */
    String coins = "0";
    /**
     * One dialog field is reused by every request method; each call replaces it with a new dialog,
     * so a response dismisses whichever dialog was created last.
     */
    ProgressDialog progressDoalog;

    HomeCustomTextView lblTotal, lblComplete;
    /**
     * Total and completed spin counts as returned through mcrypt.decrypt, used only to fill
     * lblTotal and lblComplete.
     */
    String tot_spin, com_spin;

    /**
     * Current task code from the server; 3 blocks spinning and shows the install button. It starts
     * at 1, so spinning is allowed before getTodayCoin answers or when it never runs.
     */
    int task = 1;
    /**
     * Package name and id of the promoted app. They are set when its icon is tapped and cleared
     * once DoTodayWork gets status 1 or 0. An empty app_name stops closeAds_action from claiming
     * an install.
     */
    String app_name = "", appid = "";

    Animation animMoveToTop;
    RelativeLayout rlAds, ll1, rlMyAds;
    ImageView imgAd;

    /**
     * Promoted-app record from the last successful getTodayAds; it stays null until then and is
     * read by the icon click handler.
     */
    JSONObject jsonObject1;

    HomeCustomTextView1 lblInstall;

    private AdView mAdView;

    private InterstitialAd mInterstitialAd;

    int delay;


    /**
     * Built in onCreate with this activity; every balance, spin count and task value from the
     * server goes through its decrypt before display or parsing.
     */
    MCrypt mcrypt;

    /**
     * Binds the views, asks the server for the current counts when online, builds the banner ad,
     * and wires the install button and the promoted-app icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        lblCoin = findViewById(R.id.lblCoins);
        lblComplete = findViewById(R.id.lblComplete);
        lblTotal = findViewById(R.id.lblTotal);

        lblInstall = findViewById(R.id.btninstall);

        rlMyAds = findViewById(R.id.rlmyads);

        spinArrow = findViewById(R.id.spinArrow);
        spinnWheel = findViewById(R.id.spinnWheel);
        imgAd = findViewById(R.id.imgad);
        timer = findViewById(R.id.timer);


        spinArrow.setOnClickListener(new SpinClickListener());
        mcrypt = new MCrypt(this);

        // Without a connection nothing is fetched and task stays at 1, so spinning is still
        // allowed.
        if (NetworkCheck.isNetworkConnected(this))
        {
            getTodayCoin();
        }
        else
        {
            Toast.makeText(SpinActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        ll1 = findViewById(R.id.rl1);
        // Swallow clicks on this layout
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rlAds = findViewById(R.id.rlads);
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        // The banner unit id comes from shared preferences, with an empty string as the default
        // when nothing is stored.
        mAdView.setAdUnitId(Shared_Preferences.readString(this, Shared_Preferences.banner_id, ""));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        rlAds.addView(mAdView);

        lblInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The install button only fetches and shows the promoted app; credit is claimed
                // later, when the panel is closed.
                if (NetworkCheck.isNetworkConnected(SpinActivity.this)) {
                    getTodayAds();
                }
                else {
                    Toast.makeText(SpinActivity.this,
                            "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });


        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // Both keys are read first, so a missing key or a null jsonObject1 (no ad
                    // fetched yet) throws into the catch below and nothing is opened.
                    app_name = jsonObject1.getString("application_link");

                    appid = jsonObject1.getString("app_id");

                    // An app that is already installed only gets a toast; otherwise its store
                    // details page is opened with ACTION_VIEW for that package name.
                    if (appInstalledOrNot(app_name)) {
                        Toast.makeText(SpinActivity.this, "Alreday Installed this App", Toast.LENGTH_LONG).show();
                    }
                    else {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + app_name)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info, with
     * NameNotFoundException meaning absent; the returned info itself is discarded.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the promoted-app panel is showing, back closes the panel instead of leaving the
        // screen.
        if (rlMyAds.getVisibility() == View.VISIBLE) {
            closeAds_action();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Slides the panel out and hides it when the animation ends. Then, if an app was opened from
     * the panel and is now installed, it claims the install credit through DoTodayWork.
     */
    private void closeAds_action()
    {

        Animation slide_out_left = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_out_left);
        slide_out_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the panel's space in the layout, and it makes
                // onBackPressed fall through to the default again.
                rlMyAds.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlMyAds.startAnimation(slide_out_left);

        // app_name is empty until the icon is tapped and is emptied again after DoTodayWork gets
        // status 1 or 0, so closing the panel without tapping the icon claims nothing.
        if (!app_name.equals(""))
        {
            if (appInstalledOrNot(app_name))
            {
                if (NetworkCheck.isNetworkConnected(this))
                {
                    DoTodayWork();
                }
                else
                {
                    Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        }


    }

    /**
     * Fetches one promoted app; on status 1 it stores the record in jsonObject1, loads its icon
     * with Picasso and slides the panel in from the right.
     */
    private void getTodayAds()
    {

        RequestQueue rq = Utils.getRequestQueue(this);
        String url = Utils.HOST_URL + Utils.get_selfAds;

        progressDoalog = new ProgressDialog(this);
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setMessage("Please Wait....");
        progressDoalog.show();

        // ANDROID_ID is sent as imei1 alongside the stored imei, the same way as in the other
        // requests.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap();


        params.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        params.put("imei", Shared_Preferences.readString(this, Shared_Preferences.imei_id, ""));

        params.put("imei1", android_id.toString());
        params.put("app_id", Shared_Preferences.readString(this, Shared_Preferences.appid, ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    progressDoalog.dismiss();
                    Log.i("response", "res-->" + response.toString());
                    JSONObject jsonObject = response.getJSONObject("data");
                    String status = jsonObject.getString("status");

                    // The rendom header value is stored in TokenHandler on every parsed response
                    // before the status is acted on, so a status 9 resend goes out after the token
                    // update.
                    JSONObject jsoHeaders = response.getJSONObject("headers");
                    String rendom = jsoHeaders.getString("rendom");
                    TokenHandler.setToken(rendom);

                    if (status.equals("1"))
                    {

                        jsonObject1 = jsonObject.getJSONObject("data");
                        // The icon URL is the IMAGE_URL from the outer data object joined directly
                        // to the icon from the inner one, with nothing inserted between them.
                        String image = jsonObject.getString("IMAGE_URL") + jsonObject1.getString("icon");
                        Log.i("url", "u-->" + image);
                        Picasso.with(SpinActivity.this).load(image).into(imgAd);

                        animMoveToTop = AnimationUtils.loadAnimation(SpinActivity.this.getApplicationContext(), R.anim.slide_in_right);
                        animMoveToTop.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The panel becomes visible as the slide-in starts, so the
                                // animation is seen; onBackPressed relies on this visibility.
                                rlMyAds.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rlMyAds.startAnimation(animMoveToTop);
                    } else if (status.equals("9")) {

                        getTodayAds();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network failure only the dialog is dismissed; no message is shown and the
                // panel does not open.
                progressDoalog.dismiss();
            }
        });

        // Responses are not cached, and each attempt gets a 20-second initial timeout with
        // Volley's default retry count and backoff multiplier.
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(jsObjRequest);
    }

    /**
     * Close handler taking the clicked view; it runs the same closing path as the back button.
     */
    public void onclick_close(View v) {
        closeAds_action();
    }

    /**
     * Spin entry point: it refuses while task is 3, ignores taps while spinClickabe is false, and
     * otherwise draws a segment from 0 to 9 inclusive.
     */
    class SpinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (task == 3) {

                Toast.makeText(SpinActivity.this, "Please First Complete Install Task", Toast.LENGTH_LONG).show();
            } else {
                if (spinClickabe) {
                    int randomInt = new Random().nextInt(10);
                    spinNow(randomInt);
                }
            }
        }
    }

    /**
     * Plays the arrow animation on the wheel view first. Its end starts the wheel rotation, and
     * the rotation's end picks the prize and starts the ad step.
     */
    private void spinNow(final int randomInt) {

        spinClickabe = false;
        // Each of the ten wheel segments spans 36 degrees
        final RotateAnimation wheelRotation = new RotateAnimation(0, 360 - (36 * randomInt), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Example: randomInt 3 rotates from 0 to 360 - 108 = 252 degrees about the view centre
        // over 1000 + 7 * 36 = 1252 ms; randomInt 0 turns a full 360 in 1360 ms.
        wheelRotation.setDuration(1000 + (10 - randomInt) * 36);
        wheelRotation.setInterpolator(new DecelerateInterpolator());
        // FillAfter keeps the wheel at its end angle after the animation, but each new spin starts
        // again from 0 degrees.
        wheelRotation.setFillAfter(true);
        spinnWheel.setDrawingCacheEnabled(true);
        final Animation arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.spinrotate);
        arrowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spinnWheel.startAnimation(wheelRotation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        wheelRotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The segment index maps linearly to the prize: index n gives (n + 1) / 100, so 3
                // gives 0.04 and 9 gives 0.10. Because nextInt(10) only returns 0 to 9, one case
                // always matches.
                switch (randomInt) {
                    case 0:
                        coins = "0.01";
                        break;
                    case 1:
                        coins = "0.02";
                        break;
                    case 2:
                        coins = "0.03";
                        break;
                    case 3:
                        coins = "0.04";
                        break;
                    case 4:
                        coins = "0.05";
                        break;
                    case 5:
                        coins = "0.06";
                        break;
                    case 6:
                        coins = "0.07";
                        break;
                    case 7:
                        coins = "0.08";
                        break;
                    case 8:
                        coins = "0.09";
                        break;
                    case 9:
                        coins = "0.10";
                        break;
                }

                // The points are not sent here; showFbFull sends them from its ad callbacks.
                showFbFull();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        spinnWheel.startAnimation(arrowAnimation);
    }

    /**
     * Loads a fresh interstitial for each spin, using the unit id from shared preferences, and
     * shows it as soon as it loads; the points upload waits for the ad to fail or to be closed.
     */
    private void showFbFull() {
        String FbFull = Shared_Preferences.readString(this, Shared_Preferences.interstrial_id, "");


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(FbFull);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());



        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load re-enables spinning at once and sends the points without starting
                // the cool-down timer.
                spinClickabe = true;
                sendSpinPoints(coins);
            }

            @Override
            public void onAdClosed() {
                // Closing the ad sends the points and starts the INTERVAL cool-down, which blocks
                // the arrow through its clickability.
                sendSpinPoints(coins);
                startTimer(INTERVAL);


            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // isLoaded is checked again before showing. spinClickabe is restored while the ad
                // is on screen, so the timer started on close is what blocks further taps.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    spinClickabe = true;
                }

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
    }


    /**
     * Fetches the user's balance and counts and sets task; onCreate calls it once when a
     * connection is present.
     */
    private void getTodayCoin() {
        RequestQueue rq = Utils.getRequestQueue(this);
        String url = Utils.HOST_URL + Utils.getcoin_API;

        progressDoalog = new ProgressDialog(this);
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setMessage("Please Wait....");
        progressDoalog.show();

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap();


        params.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        params.put("imei", Shared_Preferences.readString(this, Shared_Preferences.imei_id, ""));

        params.put("imei1", android_id.toString());
        params.put("app_id", Shared_Preferences.readString(this, Shared_Preferences.appid, ""));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    progressDoalog.dismiss();
                    JSONObject jsonObject = response.getJSONObject("data");
                    String status = jsonObject.getString("status");

                    JSONObject jsoHeaders = response.getJSONObject("headers");
                    String rendom = jsoHeaders.getString("rendom");
                    TokenHandler.setToken(rendom);

                    if (status.equals("1"))
                    {

                        JSONObject jsonObject1 = jsonObject.getJSONObject("total");


                        // Each value is read as a string, run through mcrypt.decrypt and wrapped
                        // in a new String before it is displayed.
                        tot_spin = new String(mcrypt.decrypt(jsonObject1.getString("total_spin")));
                        JSONObject jsonObject2 = jsonObject.getJSONObject("completed");


                        com_spin = new String(mcrypt.decrypt(jsonObject2.getString("spin")));
                        lblTotal.setText("Spin : " + tot_spin);
                        lblCoin.setText("" + new String(mcrypt.decrypt(jsonObject2.getString("balance"))));


                        // A decrypted currunt_task that is not an integer throws
                        // NumberFormatException, caught below, which leaves task unchanged and
                        // lblComplete not updated.
                        task = Integer.parseInt("" + new String( mcrypt.decrypt(jsonObject2.getString("currunt_task"))));

                        // task 3 shows the install button here, and SpinClickListener then refuses
                        // spins until the server reports another task.
                        if (task == 3) {
                            lblInstall.setVisibility(View.VISIBLE);
                        } else {
                            lblInstall.setVisibility(View.GONE);
                        }
                        lblComplete.setText("Complete : " + com_spin);

                    } else if (status.equals("9")) {
                        // Status 9 reissues the request after the token update; other statuses
                        // change nothing on screen.
                        getTodayCoin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDoalog.dismiss();

            }
        });

        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(jsObjRequest);
    }


    /**
     * Uploads the prize string as points and, on status 1, refreshes the same labels and task as
     * getTodayCoin from the returned totals.
     */
    private void sendSpinPoints(final String coins) {
        RequestQueue rq = Utils.getRequestQueue(this);
        String url = Utils.HOST_URL + Utils.WorkSheet_API;

        progressDoalog = new ProgressDialog(this);
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setMessage("Please Wait....");
        progressDoalog.show();

        Map<String, String> params = new HashMap();

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        // points carries the string exactly as chosen in spinNow, such as 0.04.
        params.put("points", coins);

        params.put("imei1", android_id.toString());
        params.put("imei", Shared_Preferences.readString(this, Shared_Preferences.imei_id, ""));
        params.put("app_id", Shared_Preferences.readString(this, Shared_Preferences.appid, ""));


        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.i("response", "res-->" + response.toString());
                    progressDoalog.dismiss();
                    JSONObject jsonObject = response.getJSONObject("data");
                    String status = jsonObject.getString("status");

                    JSONObject jsoHeaders = response.getJSONObject("headers");
                    String rendom = jsoHeaders.getString("rendom");
                    TokenHandler.setToken(rendom);

                    if (status.equals("1"))
                    {
                        Toast.makeText(SpinActivity.this, "Bonus Add Successfully", Toast.LENGTH_SHORT).show();

                        JSONObject jsonObject1 = jsonObject.getJSONObject("total");


                        tot_spin = new String(mcrypt.decrypt(jsonObject1.getString("total_spin")));
                        JSONObject jsonObject2 = jsonObject.getJSONObject("completed");


                        com_spin = new String(mcrypt.decrypt(jsonObject2.getString("spin")));
                        lblTotal.setText("Spin : " + tot_spin);
                        lblCoin.setText("" + new String(mcrypt.decrypt(jsonObject2.getString("balance"))));


                        // Parsed the same way as in getTodayCoin, so a spin that moves the user to
                        // task 3 shows the install button at once.
                        task = Integer.parseInt("" + new String( mcrypt.decrypt(jsonObject2.getString("currunt_task"))));

                        if (task == 3) {
                            lblInstall.setVisibility(View.VISIBLE);
                        } else {
                            lblInstall.setVisibility(View.GONE);
                        }
                        lblComplete.setText("Complete : " + com_spin);

                    } else if (status.equals("0")) {
                        // Status 0 only shows the daily-limit toast; the labels keep their
                        // previous values.
                        Toast.makeText(SpinActivity.this, "Your Today Task Completed", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("9")) {

                        // Status 9 resends the same coins only while a connection is present; when
                        // offline, the spin result is dropped after a toast.
                        if (NetworkCheck.isNetworkConnected(SpinActivity.this)) {
                            sendSpinPoints(coins);
                        } else {
                            Toast.makeText(SpinActivity.this,
                                    "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the dialog, so the amount for that spin is not
                // resent.
                progressDoalog.dismiss();

            }
        });

        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(jsObjRequest);
    }


    /**
     * Counts down finishTime milliseconds in one-second ticks, showing mm:ss. The arrow stays
     * unclickable until onFinish clears the text and restores clicks.
     */
    private void startTimer(long finishTime) {
        countDownTimer = new CountDownTimer(finishTime, 1000) {
            public void onTick(long millisUntilFinished) {

                // Example: 75000 ms left gives minutes 1 and seconds (75000 - 60000) / 1000 = 15,
                // shown as 01:15; with INTERVAL at 10000, minutes is always 0.
                long minutes = millisUntilFinished / 60000;
                long seconds = (millisUntilFinished - 60000 * minutes) / 1000;
                Log.d("TIME **** ", minutes + ":" + seconds);
                timer.setText(String.format("%02d:%02d", minutes, seconds));
                // Because clickability is set on every tick, the arrow stays blocked for the whole
                // countdown.
                spinArrow.setClickable(false);

            }

            public void onFinish() {
                timer.setText("");
                // This only undoes the ticks' block; spinClickabe is separate and is handled by
                // the ad callbacks.
                spinArrow.setClickable(true);

            }

        }.start();
    }


    /**
     * Claims credit for installing the promoted app, sending the stored appid under appid and the
     * promoted app's id under app_id. Unlike the other requests, it shows no progress dialog.
     */
    public void DoTodayWork()
    {
        RequestQueue rq = Utils.getRequestQueue(this);

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = Utils.HOST_URL + Utils.Appinstall_API;

        Map<String, String> params = new HashMap();

        params.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        params.put("appid", ""+ Shared_Preferences.readString(this, Shared_Preferences.appid, ""));
        params.put("app_id", "" + appid);
        params.put("imei", "" +  Shared_Preferences.readString(this, Shared_Preferences.imei_id, ""));
        params.put("imei1", android_id.toString());



        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("data");
                    String status = jsonObject.getString("status");

                    JSONObject jsoHeaders = response.getJSONObject("headers");
                    String rendom = jsoHeaders.getString("rendom");
                    // The token is updated before the status is checked, matching the other
                    // requests, so a status 9 resend uses the new token.
                    TokenHandler.setToken(rendom);

                    if (status.equals("1"))
                    {

                        Toast.makeText(SpinActivity.this, "Successfully Get Credit...", Toast.LENGTH_LONG).show();

                        // Clearing app_name and appid on status 1 or 0 means a later panel close
                        // does not call DoTodayWork again for this app.
                        app_name = "";
                        appid = "";

                        JSONObject jsonObject1 = jsonObject.getJSONObject("completed");
                        lblCoin.setText("" + new String(mcrypt.decrypt(jsonObject1.getString("balance"))));
                        // task is refreshed here too, so finishing the install task can hide the
                        // install button and allow spinning again.
                        task = Integer.parseInt("" + new String(mcrypt.decrypt(jsonObject1.getString("currunt_task"))));
                        if (task == 3)
                        {
                            lblInstall.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            lblInstall.setVisibility(View.GONE);
                        }

                    } else if (status.equals("0")) {
                        Toast.makeText(SpinActivity.this, "You already get credit for this app.", Toast.LENGTH_LONG).show();
                        app_name = "";
                        appid = "";
                    }
                    else if (status.equals("9"))
                    {
                        // Status 9 resends the claim with the same app_name and appid.
                        DoTodayWork();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed; app_name stays set, so a later panel close calls
                // DoTodayWork again while the app is installed.
                System.out.println("volley Error ................." + error.getMessage());
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);

        rq.add(jsObjRequest);

    }

}
