package com.cyreno.freeluckwheel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sdsmdg.tastytoast.TastyToast;
import com.cyreno.freeluckwheel.AppUtils.HomeCustomTextView;
import com.cyreno.freeluckwheel.AppUtils.HomeCustomTextView1;
import com.cyreno.freeluckwheel.CustomRequest;
import com.cyreno.freeluckwheel.MCrypt;
import com.cyreno.freeluckwheel.NetworkCheck;
import com.cyreno.freeluckwheel.R;
import com.cyreno.freeluckwheel.Shared_Preferences;
import com.cyreno.freeluckwheel.TaskActivity;
import com.cyreno.freeluckwheel.TokenHandler;
import com.cyreno.freeluckwheel.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTaskFragment extends AppCompatActivity {


    public static volatile boolean isInstalling = false;
    public static volatile boolean isClick = false;
    HomeCustomTextView lblClick, lblImpression, lblRemainClick, lblRemainImpression,lblImressComplete,lblClikComplete,lblInstallComplete;
    TextView lblInstall,lblRemainInstall;
    HomeCustomTextView1 btnTask;
    private AdView mAdView;
    RelativeLayout rlAds;
    InterstitialAd mInterstitialAd;
    Timer timer;
    HomeCustomTextView1 txtImpresCoin,txtClikCoin,txtDownCoin;
    ProgressDialog progressDoalog;
    int delay;
    String fullscreen;
    int task=1;
    CountDownTimer timer1=null;
    RelativeLayout ll1;
    MCrypt mcrypt;
    HurlStack hurlStack;
    public static int pos;
    AlertDialog alert;
    @Override
    public void onResume() {
        super.onResume();

        if (task==3) {
        List<ResolveInfo> pkgAppsList = null;
        ApplicationInfo ai;
        String packageName = null;
        long lastUpdateTime = 0;
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

            Log.e("package",""+pkgAppsList.size()+"size");

            Shared_Preferences.writeInteger(TodayTaskFragment.this,Shared_Preferences.New_Apps,pkgAppsList.size());

            if (Shared_Preferences.readInteger(TodayTaskFragment.this,Shared_Preferences.Tot_Apps,0)<Shared_Preferences.readInteger(TodayTaskFragment.this,Shared_Preferences.New_Apps,0))
            {

                        isInstalling=true;

            }else {
                isInstalling=false;
            }

        if (isInstalling) {

           if (isClick) {

               if (NetworkCheck.isNetworkConnected(this)) {

                   PackageManager packageManager = getPackageManager();
                   List<ApplicationInfo> packageList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

                   // The most recently modified package is taken as the newly installed app
                   for (ApplicationInfo packageInfo : packageList) {
                       String sourceDir = packageInfo.sourceDir;
                       File file = new File(sourceDir);
                       long l = file.lastModified();
                       if (l > lastUpdateTime) {
                           packageName = packageInfo.packageName;
                           lastUpdateTime = l;
                       }
                   }


                   try {
                       ai = packageManager.getApplicationInfo(packageName, 0);
                       File finalj = new File(ai.publicSourceDir);

                       // In MB, the unit of max_install.
                       float fileSize = finalj.length() / (1024f * 1024f);

                       int max_app_size= Integer.parseInt(Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.max_install,""));

                       if ( fileSize > max_app_size) {

                           Toast.makeText(TodayTaskFragment.this, "App install Done", Toast.LENGTH_LONG).show();
                           Shared_Preferences.writeInteger(TodayTaskFragment.this,Shared_Preferences.Tot_Apps,pkgAppsList.size());
                           isClick=false;
                           callInstallTaskComplete("1");

                           isInstalling=false;
                       } else {
                           Toast.makeText(this, "Not Valid App install", Toast.LENGTH_LONG).show();
                       }

                   } catch (PackageManager.NameNotFoundException e) {
                       e.printStackTrace();

                   }
               } else {
                   Toast.makeText(this, "Fail,Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
               }
           }
           else {
                   Toast.makeText(this, "Not Valid Try Again", Toast.LENGTH_LONG).show();
              } }
        else {

                if (isClick) {
                    isClick=false;
                    isInstalling=false;
                    Toast.makeText(TodayTaskFragment.this, "Your Task Rejected", Toast.LENGTH_LONG).show();
                    callInstallTaskComplete("0");
                }
            }
        }
        else {
            if (NetworkCheck.isNetworkConnected(TodayTaskFragment.this)) {

                getTodayTask();
            } else {
                Toast.makeText(TodayTaskFragment.this, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_today_task);


        mcrypt = new MCrypt(TodayTaskFragment.this);

        hurlStack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);
                try {
                    httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory());
                    httpsURLConnection.setHostnameVerifier(getHostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return httpsURLConnection;
            }
        };

        lblClick = findViewById(R.id.lblclcik);
        lblImpression = findViewById(R.id.lblimpression);
        lblRemainClick = findViewById(R.id.lblremainclick);
        lblRemainImpression = findViewById(R.id.lblremainimpression);
        lblImressComplete= findViewById(R.id.txtImressCompleteValue);
        lblClikComplete= findViewById(R.id.txtClikCompleteValue);
        lblInstallComplete= findViewById(R.id.txtDownCompleteValue);

        lblInstall= findViewById(R.id.lblinstall);
        lblRemainInstall= findViewById(R.id.lblremaininstall);

        txtImpresCoin= findViewById(R.id.txtImpresCoin);
        txtClikCoin= findViewById(R.id.txtClikCoin);
        txtDownCoin= findViewById(R.id.txtDownCoin);

        btnTask= findViewById(R.id.btnlogin);
        ll1= findViewById(R.id.rl1);

        ll1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        rlAds= findViewById(R.id.rlads);

        if (isOnline())
        {
            mAdView=new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Shared_Preferences.readString(this,Shared_Preferences.banner_id,""));
            mAdView.setAdListener(new adlisterner());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            rlAds.addView(mAdView);

        }

        delay=Shared_Preferences.readInteger(TodayTaskFragment.this,Shared_Preferences.Timer,60000);

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

        Shared_Preferences.writeInteger(TodayTaskFragment.this,Shared_Preferences.Tot_Apps,pkgAppsList.size());

        btnTask.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                task=Shared_Preferences.readInteger(TodayTaskFragment.this,Shared_Preferences.Cur_Task,1);

                if (task == 1)
                {

                    Intent i=new Intent(TodayTaskFragment.this,TaskActivity.class);
                    startActivity(i);

                }
                else if (task == 2)
                {
                    TastyToast.makeText(TodayTaskFragment.this, "This Task For Click", TastyToast.LENGTH_LONG, TastyToast.INFO);
                    openAd();
                }
                else if (task == 3)
                {
                    TastyToast.makeText(TodayTaskFragment.this, "This Task For Install", TastyToast.LENGTH_LONG, TastyToast.INFO);
                    openAd();
                }
                else if (task == 0)
                {
                    TastyToast.makeText(TodayTaskFragment.this, "Your Today Task Completed", TastyToast.LENGTH_LONG, TastyToast.INFO);
                    openAd();
                }
            }
        });
        getVersion();
    }

    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups));
    }

    public boolean isOnline()
    {
        ConnectivityManager cm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo=cm.getActiveNetworkInfo();

        if (netInfo!=null && netInfo.isConnectedOrConnecting())
        {

           return true;
        }
        else
        {
            return false;
        }
    }
    class adlisterner extends AdListener
    {
        @Override
        public void onAdLeftApplication()
        {
            super.onAdLeftApplication();
        }
    }
    public void onclick_back(View view)
    {
        finish();
    }

    public void openAd()
    {
        fullscreen =Shared_Preferences.readString(this,Shared_Preferences.interstrial_id,"");
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(fullscreen);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);

                Log.i("admob","adfail"+i);

            }

            @Override
            public void onAdClosed()
            {


                Log.i("admob","adclose");



                if (task==2)
                {
                    if (timer!=null)
                    {
                        timer.cancel();

                    }

                }
                else if (task==0)
                {

                }
                else {
                    if (timer!=null) {
                        timer.cancel();

                    }
                }
            }

            @Override
            public void onAdLeftApplication()
            {
                Log.i("admob","adleft");

                 super.onAdLeftApplication();

                  if (task==2)
                  {
                      timer=new Timer();
                      timer.schedule(new TimerTask() {
                          @Override
                          public void run() {

                              Log.i("admob", "fun_call");

                              if (NetworkCheck.isNetworkConnected(TodayTaskFragment.this)) {
                                  callClickTaskComplete();
                              } else {
                                  runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          Toast.makeText(TodayTaskFragment.this, "Fail,Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                                      }
                                  });
                              }
                          }
                      }, delay);
                  }


                else if (task==3) {


                    isClick=true;
                    isInstalling=false;
                }
            }

            @Override
            public void onAdLoaded()
            {

                 super.onAdLoaded();

                    if (mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                  Log.i("admob","adload");

            }

            @Override
            public void onAdImpression()
            {

                super.onAdImpression();

                  Log.i("admob","adimpression");

            }

            @Override
            public void onAdClicked()
            {

                 super.onAdClicked();

                  Log.i("admob","adclick");

            }

            @Override
            public void onAdOpened()
            {

                 super.onAdOpened();

                  Log.i("admob","adopen");

            }
        });
    }



    private void callInstallTaskComplete( final String dump)
    {

            RequestQueue requestQueue = Utils.getRequestQueue(TodayTaskFragment.this);
            String URL = Utils.HOST_URL + Utils.Work_API;

            final String android_id = Settings.Secure.getString(TodayTaskFragment.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.user_id, ""));
            params.put("unique_id", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.unique_id, ""));
            params.put("task", "3");
            params.put("dump", dump);
            params.put("referral", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.referral_id, ""));
            params.put("imei", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.imei_id, ""));
            params.put("imei1", android_id.toString());
            params.put("app_id",Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.appid,""));
            CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONObject jsondata = response.getJSONObject("data");
                                final String status = jsondata.getString("status");


                                TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));

                                if (status.equals("1")) {

                                    if (dump.toString().equals("1")) {

                                        Toast.makeText(TodayTaskFragment.this, "Your Task Completed Successfully !", Toast.LENGTH_LONG).show();
                                    }
                                    if (NetworkCheck.isNetworkConnected(TodayTaskFragment.this)) {

                                        getTodayTask();
                                    }

                                } else if (status.equals("9")) {
                                    callInstallTaskComplete(dump);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }

                    Toast.makeText(TodayTaskFragment.this, message + "", Toast.LENGTH_SHORT).show();

                }

            });
            jsonRequest.setShouldCache(false);
            int socketTimeout = 5000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(jsonRequest);


    }


    private void callClickTaskComplete()
    {
            RequestQueue requestQueue = Utils.getRequestQueue(TodayTaskFragment.this);
            String URL = Utils.HOST_URL + Utils.Work_API;

            final String android_id = Settings.Secure.getString(TodayTaskFragment.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.user_id, ""));
            params.put("unique_id", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.unique_id, ""));
            params.put("task", "2");
            params.put("referral", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.referral_id, ""));
            params.put("imei", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.imei_id, ""));
            params.put("imei1", android_id.toString());
            params.put("app_id",Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.appid, ""));
            CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONObject jsondata = response.getJSONObject("data");
                                final String status = jsondata.getString("status");


                                TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));

                                if (status.equals("1")) {

                                    Toast.makeText(TodayTaskFragment.this, "Your Task Completed Successfully !", Toast.LENGTH_LONG).show();

                                    if (NetworkCheck.isNetworkConnected(TodayTaskFragment.this)) {

                                        getTodayTask();
                                    }

                                } else if (status.equals("9")) {
                                    callClickTaskComplete();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(TodayTaskFragment.this, message + "", Toast.LENGTH_SHORT).show();

                }

            });
            jsonRequest.setShouldCache(false);
            int socketTimeout = 5000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(jsonRequest);
    }

    private void getTodayTask()
    {

        RequestQueue requestQueue = Utils.getRequestQueue(TodayTaskFragment.this);
        String URL = Utils.HOST_URL + Utils.Task_API;

        final String android_id = Settings.Secure.getString(TodayTaskFragment.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.unique_id, ""));
        params.put("imei", Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.imei_id, ""));
        params.put("imei1", android_id.toString());
        params.put("app_id",Shared_Preferences.readString(TodayTaskFragment.this, Shared_Preferences.appid, ""));
            CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONObject jsondata = response.getJSONObject("data");
                                final String status = jsondata.getString("status");


                                TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));

                                if (status.equals("1")) {

                                    JSONObject today_task=jsondata.getJSONObject("task");
                                   try {


                                      Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Today_Click,new String(mcrypt.decrypt(today_task.getString("click"))));
                                      Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Today_Impression,new String(mcrypt.decrypt(today_task.getString("impression"))));
                                      Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Today_Install,new String(mcrypt.decrypt(today_task.getString("installed"))));


                                       int totclick=Integer.parseInt(new String(mcrypt.decrypt(today_task.getString("click"))));
                                       int totimpression=Integer.parseInt(new String(mcrypt.decrypt(today_task.getString("impression"))));
                                       int totinstall=Integer.parseInt(new String(mcrypt.decrypt(today_task.getString("installed"))));


                                       JSONObject complete_task=jsondata.getJSONObject("completed");
                                       int complclick=Integer.parseInt(new String(mcrypt.decrypt(complete_task.getString("click"))));
                                       int complimpression=Integer.parseInt(new String(mcrypt.decrypt(complete_task.getString("impression"))));
                                       int complinstall=Integer.parseInt(new String(mcrypt.decrypt(complete_task.getString("installed"))));

                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Compl_Click,""+complclick);
                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Compl_Impression,""+complimpression);
                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Compl_Install,""+complinstall);

                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Reamming_Click,""+(totclick - complclick));
                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Reamming_Impression,""+(totimpression - complimpression));
                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Reamming_Install,""+(totinstall - complinstall));


                                        Shared_Preferences.writeInteger(TodayTaskFragment.this,Shared_Preferences.Timer, Integer.parseInt(""+new String(mcrypt.decrypt(jsondata.getString("timer")))));
                                        Shared_Preferences.writeInteger(TodayTaskFragment.this,Shared_Preferences.Timer_imp, Integer.parseInt(""+new String(mcrypt.decrypt(jsondata.getString("timer1")))));

                                        delay=Shared_Preferences.readInteger(TodayTaskFragment.this,Shared_Preferences.Timer,0);

                                        Shared_Preferences.writeInteger(TodayTaskFragment.this,Shared_Preferences.Cur_Task, Integer.parseInt(""+new String(mcrypt.decrypt(jsondata.getString("currunt_task")))));

                                        task=Shared_Preferences.readInteger(TodayTaskFragment.this,Shared_Preferences.Cur_Task,1);

                                      JSONObject earning_task=jsondata.getJSONObject("earning_price");

                                        String impression=new String(mcrypt.decrypt(earning_task.getString("impression_earn")));
                                        String click=new String(mcrypt.decrypt(earning_task.getString("click_earn")));
                                        String install=new String(mcrypt.decrypt(earning_task.getString("install_earn")));

                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Earn_Click,""+click);
                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Earn_Impression,""+impression);
                                       Shared_Preferences.writeString(TodayTaskFragment.this,Shared_Preferences.Earn_Install,""+install);


                                        String totclick_text=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Today_Click,"5");
                                        String totimpression_text=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Today_Impression,"5");

                                        String reamingclick=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Reamming_Click,"5");
                                        String reamingimpression=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Reamming_Impression,"5");

                                        String totalinstall=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Today_Install,"0");
                                        String reamminginstall=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Reamming_Install,"0");

                                        String completeimpression=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Compl_Impression,"0");
                                        String completeclick=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Compl_Click,"0");
                                        String completeinstall=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Compl_Install,"0");


                                        String coinimpresh=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Earn_Impression,"0");
                                        String coinclick=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Earn_Click,"0");
                                        String coininstall=Shared_Preferences.readString(TodayTaskFragment.this,Shared_Preferences.Earn_Install,"0");





                                        lblClick.setText(""+ totclick_text);
                                        lblImpression.setText(""+ totimpression_text);
                                        lblRemainClick.setText(""+reamingclick);
                                        lblRemainImpression.setText(""+reamingimpression);

                                        lblInstall.setText(""+totalinstall );
                                        lblRemainInstall.setText(""+reamminginstall );

                                        lblImressComplete.setText(""+ completeimpression);
                                        lblClikComplete.setText(""+ completeclick);
                                        lblInstallComplete.setText(""+ completeinstall);

                                        txtImpresCoin.setText(""+coinimpresh);
                                        txtClikCoin.setText(""+ coinclick);
                                        txtDownCoin.setText(""+ coininstall);


                                    }
                                    catch (Exception e)
                                   {
                                       Log.i("exception","e-->"+e.getMessage());
                                       Toast.makeText(TodayTaskFragment.this, "Try Again...", Toast.LENGTH_SHORT).show();

                                   }

                                } else if (status.equals("9")) {
                                    getTodayTask();
                                } else {
                                    Toast.makeText(TodayTaskFragment.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(TodayTaskFragment.this, "Try Again...", Toast.LENGTH_SHORT).show();
                }

            });
            jsonRequest.setShouldCache(false);
            int socketTimeout = 5000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(jsonRequest);


    }

    private SSLSocketFactory getSSLSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = null;
        try {

            cf = CertificateFactory.getInstance("X.509","BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, wrappedTrustManagers, null);

        return sslContext.getSocketFactory();
    }

    private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(hostname, session);
            }
        };
    }

    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[] {
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0) {
                                certs[0].checkValidity();
                            } else {
                                originalTrustManager.checkClientTrusted(certs, authType);
                            }
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                        }
                    }
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }

    private void getVersion()
    {
        PackageInfo pInfo = null;
        try {

            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            RequestQueue rq = Utils.getRequestQueue(TodayTaskFragment.this);

            String URL = Utils.HOST_URL + Utils.Version_API;
            Map<String, String> params = new HashMap<String, String>();
            params.put("version", "" + version);

            CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                JSONObject jmain = response.getJSONObject("data");
                                String status = jmain.getString("status");
                                TokenHandler.setToken(response.getJSONObject("headers").getString("rendom"));
                                if (status.equals("1")) {

                                } else if (status.equals("0")) {
                                    showUpdateDialog();
                                } else if (status.equals("9")) {

                                    getVersion();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            jsonRequest.setShouldCache(false);
            int socketTimeout = 5000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonRequest.setRetryPolicy(retryPolicy);
            rq.add(jsonRequest);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



    }

    private void showUpdateDialog() {

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(TodayTaskFragment.this);

        localBuilder.setIcon(R.drawable.logo);
        localBuilder.setTitle("New Update Available");
        localBuilder
                .setMessage("Download the latest update you will get latest feature, improvements and bug fixes of Festival Planning App.");
        localBuilder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id"
                                        + "=" + getPackageName())));
                        dialog.dismiss();
                    }
                });
        localBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        localBuilder.setCancelable(false);
        localBuilder.show();
    }

}
