/*
 * Registers a new user through a chain of three POST requests on the shared Volley queue, then
 * opens the menu screen. onclick_register checks that four input fields are filled and shows a
 * progress dialog, and CheckReferralCode, setFbLogin and getAdsId then run in that order, each
 * started only from the previous one's status 1 branch. Every response must carry data.status and
 * headers.rendom, and the rendom value is handed to TokenHandler before the status is examined.
 * Account and ad values come back encrypted, are decrypted with MCrypt and stored in
 * Shared_Preferences, where getAdsId reads the user ids written one step earlier. The activity
 * also builds an HTTPS stack whose server trust rests on a certificate bundled as a raw resource.
 */
package com.cyreno.freeluckwheel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cyreno.freeluckwheel.AppUtils.HomeCustomEditText;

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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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

public class SignupActivity extends AppCompatActivity {
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * txtEmail holds the user name: its error asks for a name and its text is sent as uname.
     * txtRefer is bound to the txtconfirmpwd view but holds the referral code.
     */
    HomeCustomEditText txtEmail, txtMobile, txtPwd, txtRefer;
    /**
     * One dialog is shared by the whole request chain. Each failure or final branch dismisses it,
     * while a status 1 branch leaves it showing for the next request.
     */
    ProgressDialog progressDoalog;
    MCrypt mcrypt;
    /**
     * Set by setFbLogin from TelephonyManager, or to an empty string when the device returns null
     * or refuses access. It is saved as imei_id for getAdsId to read.
     */
    String imei = "";
    HurlStack hurlStack;
    String token = "";
    private String imei1 = "";
    /**
     * A new random UUID is made on each setFbLogin call. getAdsId sends this field directly rather
     * than the saved copy, so it must run after setFbLogin in the same activity instance.
     */
    private String appid = "";
    /**
     * setFbLogin needs this permission before it can read the device id.
     */
    String[] perms = {"android.permission.READ_PHONE_STATE"};

    public String user_name = "test" ;
    /**
     * Sent unchanged as the fbid parameter, just as pic_url goes out as profile.
     */
    public String fbid = "YOUR_FACEBOOK_ID" ;
    public String pic_url = "testing" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mcrypt = new MCrypt(this);
        // Connections opened through this stack get the bundled-certificate socket factory and the
        // default host name check. The cast means only https URLs can pass through it. If building
        // the factory throws, the stack trace is printed and the connection is returned with the
        // platform defaults.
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
        // Asked for early so the permission can be in place by the time setFbLogin runs. The
        // request is asynchronous, and nothing here waits for the answer.
        checkPermissions();
        txtEmail = findViewById(R.id.txtemail);
        txtMobile = findViewById(R.id.txtmobile);
        txtPwd = findViewById(R.id.txtpwd);
        txtRefer = findViewById(R.id.txtconfirmpwd);
    }

    /**
     * Finishing removes the signup screen from the back stack, so pressing back from MainActivity
     * does not return here.
     */
    public void onclick_login(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Fields are checked in a fixed order, and only the first one that is blank after trimming
     * gets an error and focus. For example, with mobile and password both blank, only mobile is
     * marked. The chain starts only when all four are filled, and it receives the trimmed referral
     * code.
     */
    public void onclick_register(View v) {
        if (txtEmail.getText().toString().trim().equals("")) {
            txtEmail.setError("Please Enter Name");
            txtEmail.requestFocus();
        } else if (txtMobile.getText().toString().trim().equals("")) {
            txtMobile.setError("Please Enter Mobile number");
            txtMobile.requestFocus();
        } else if (txtPwd.getText().toString().trim().equals("")) {
            txtPwd.setError("Please Enter Password");
            txtPwd.requestFocus();
        } else if (txtRefer.getText().toString().trim().equals("")) {
            txtRefer.setError("Please Enter Refer code");
            txtRefer.requestFocus();
        } else {
            // Non-cancelable, so the user cannot dismiss it or tap through while requests are
            // running. Every path below must dismiss it.
            progressDoalog = new ProgressDialog(this);
            progressDoalog.setCancelable(false);
            progressDoalog.setCanceledOnTouchOutside(false);
            progressDoalog.setMessage("Please Wait....");
            progressDoalog.show();
            if (NetworkCheck.isNetworkConnected(this)) {
                CheckReferralCode(txtRefer.getText().toString().trim());
            } else {
                // No request was queued, so the dialog is dismissed here directly.
                progressDoalog.dismiss();
                Toast.makeText(this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the referral code with the server. Status 1 moves on to setFbLogin with the dialog
     * still up. Status 9 dismisses the dialog and sends the same code again. Any other status
     * shows an invalid-code toast.
     */
    private void CheckReferralCode(final String code) {
        // Each call uses the app's one request queue. The custom hurlStack is not passed to it.
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        String url = Utils.HOST_URL + Utils.Referral_API;
        Map<String, String> jsonParams = new HashMap<String, String>();

        jsonParams.put("referral", code.toString());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, jsonParams, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both data.status and headers.rendom must be present. A missing key throws
                    // JSONException, which ends the chain with a retry toast before any token is
                    // stored.
                    JSONObject body = response.getJSONObject("data");
                    String status = body.getString("status");
                    JSONObject object1 = response.getJSONObject("headers");
                    String st = object1.getString("rendom");
                    // The token is saved before the status is checked, so even a failing status
                    // updates it.
                    TokenHandler.setToken(st);
                    if (status.equals("1")) {
                        setFbLogin();
                    } else if (status.equals("9")) {
                        progressDoalog.dismiss();
                        // The repeated request runs without a visible dialog, because it was just
                        // dismissed.
                        CheckReferralCode(code);
                    } else {
                        progressDoalog.dismiss();
                        Toast.makeText(SignupActivity.this, "Enter Valid Referral Code", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDoalog.dismiss();
                    Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // In Volley, NoConnectionError is a subclass of NetworkError, so this first branch
                // catches it, and both give the same text. An error of none of these types leaves
                // message null, and the toast then reads null.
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
                progressDoalog.dismiss();
                Toast.makeText(SignupActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off so that every call, including a repeat on status 9, reaches the server.
        jsObjRequest.setShouldCache(false);
        // Timeout 5000 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by itself
        // times the multiplier, so the retry waits 5000 + 5000 × 1.0 = 10000 ms. An unanswered
        // request therefore fails after about 15 s.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsObjRequest.setRetryPolicy(policy);

// add the request object to the queue to be executed
        requestQueue.add(jsObjRequest);
    }

    /**
     * Sends the registration form together with device identifiers. If READ_PHONE_STATE is
     * missing, it dismisses the dialog, asks for the permission again and returns, so the user
     * must tap register again after granting it. Field text is sent untrimmed except for uname.
     */
    private void setFbLogin() {
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        String url = Utils.HOST_URL + Utils.FBLogin_API;
        Map<String, String> jsonParams = new HashMap<String, String>();

        // getToken can return null before Firebase has issued a token. That case is sent as an
        // empty string below.
        token = FirebaseInstanceId.getInstance().getToken();
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            progressDoalog.dismiss();
            checkPermissions();
            return;
        }
        // getDeviceId may throw SecurityException or return null when no device id is available.
        // Both cases end up as an empty string.
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (imei == null) {
            imei = "";
        }
        imei1 = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        appid = UUID.randomUUID().toString();

        jsonParams.put("referral", txtRefer.getText().toString());
        jsonParams.put("mobile", txtMobile.getText().toString());
        jsonParams.put("fbid", fbid.toString());
        jsonParams.put("uname", txtEmail.getText().toString().trim());
        // email is always sent empty, because the name typed into txtEmail goes out as uname.
        jsonParams.put("email", "");
        jsonParams.put("password", txtPwd.getText().toString());
        jsonParams.put("imei", imei.toString());
        jsonParams.put("profile", pic_url.toString());
        if (token != null) {
            jsonParams.put("token", token.toString());
        } else {
            jsonParams.put("token", "");
        }
        jsonParams.put("imei1", imei1.toString());
        jsonParams.put("app_id", appid.toString());
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, jsonParams, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // message is read before branching, so a response without it fails through
                    // JSONException even on status 1.
                    JSONObject body = response.getJSONObject("data");
                    String status = body.getString("status");
                    JSONObject object = response.getJSONObject("headers");
                    String st = object.getString("rendom");
                    TokenHandler.setToken(st);
                    String message = body.getString("message");
                    if (status.equals("1")) {
                        // Each user_data value is decrypted and stored as text, and a failing
                        // decrypt lands in the generic Exception catch below. The user_id,
                        // unique_id and imei_id stored here are exactly what getAdsId reads, so
                        // these writes have to come before that call.
                        JSONObject data = body.getJSONObject("user_data");
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.user_id, ""
                                + new String(mcrypt.decrypt(data.getString("user_id"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.unique_id, ""
                                + new String(mcrypt.decrypt(data.getString("unique_id"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.Mobile_No, ""
                                + new String(mcrypt.decrypt(data.getString("mobile"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.username, ""
                                + new String(mcrypt.decrypt(data.getString("username"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.referral_id, ""
                                + new String(mcrypt.decrypt(data.getString("referral"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.my_referral, ""
                                + new String(mcrypt.decrypt(data.getString("refferal_key"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.appid, ""
                                + appid);
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.imei_id, ""
                                + imei);
                        getAdsId();
                    } else if (status.equals("9")) {
                        progressDoalog.dismiss();
                        Toast.makeText(SignupActivity.this, "Fail,Please Try Again", Toast.LENGTH_SHORT).show();
                    } else {
                        progressDoalog.dismiss();
                        // Any other status shows the server's own message text.
                        Toast.makeText(SignupActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDoalog.dismiss();
                    Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDoalog.dismiss();
                    Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDoalog.dismiss();
                Log.i("error", "e-->" + error.getMessage());
                Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setShouldCache(false);
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
// add the request object to the queue to be executed
        requestQueue.add(jsObjRequest);
    }

    /**
     * Fetches ad settings for the newly registered user. It sends the ids saved in
     * Shared_Preferences (empty strings if absent), ANDROID_ID read again, and the appid field. On
     * status 1 it stores the decrypted ad values, marks the user logged in and replaces this
     * screen with SlideMenuActivity.
     */
    private void getAdsId() {
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        String url = Utils.HOST_URL + Utils.Ads_API;
        String u_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        jsonParams.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        jsonParams.put("imei", Shared_Preferences.readString(this, Shared_Preferences.imei_id, ""));
        jsonParams.put("imei1", u_id.toString());
        jsonParams.put("app_id", appid.toString());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, jsonParams, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject body = response.getJSONObject("data");
                    String status = body.getString("status");
                    JSONObject object = response.getJSONObject("headers");
                    String st = object.getString("rendom");
                    TokenHandler.setToken(st);
                    if (status.equals("1")) {
                        JSONObject data = body.getJSONObject("ads");

                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.banner_id, ""
                                + new String(mcrypt.decrypt(data.getString("banner"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.banner2_id, ""
                                + new String(mcrypt.decrypt(data.getString("banner2"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.banner3_id, ""
                                + new String(mcrypt.decrypt(data.getString("banner3"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.interstrial_id, ""
                                + new String(mcrypt.decrypt(data.getString("interstrial"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.max_install, ""
                                + new String(mcrypt.decrypt(data.getString("max_size"))));
                        // The fb_bannerid value is stored under the app_id key, and
                        // fb_fullscreenid under tele_link.
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.app_id, ""
                                + new String(mcrypt.decrypt(data.getString("fb_bannerid"))));
                        Shared_Preferences.writeString(SignupActivity.this, Shared_Preferences.tele_link, ""
                                + new String(mcrypt.decrypt(data.getString("fb_fullscreenid"))));
                        // The dialog is dismissed before finish, so its window is not left
                        // attached to a finishing activity.
                        progressDoalog.dismiss();
                        // islogin is written only after every ad value is stored. A decrypt
                        // failure above therefore leaves this flag unset by this step, even though
                        // the account data from setFbLogin is already saved.
                        Shared_Preferences.writeBoolean(SignupActivity.this, Shared_Preferences.islogin, true);
                        Intent login = new Intent(SignupActivity.this, SlideMenuActivity.class);
                        startActivity(login);
                        finish();
                        // Called right after startActivity so the slide animation applies to that
                        // transition.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (status.equals("9")) {
                        progressDoalog.dismiss();
                        // Sent again with the same parameters after dismissing the dialog, as in
                        // CheckReferralCode.
                        getAdsId();
                    } else {
                        progressDoalog.dismiss();
                        Toast.makeText(SignupActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDoalog.dismiss();
                    Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDoalog.dismiss();
                    Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDoalog.dismiss();
                Toast.makeText(SignupActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setShouldCache(false);
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
// add the request object to the queue to be executed
        requestQueue.add(jsObjRequest);
    }

    /**
     * Builds a TLS socket factory whose trust comes from the one certificate in res/raw/my_cert.
     * The certificate is parsed with the BC provider, stored as the only entry, alias ca, in an
     * empty in-memory BKS keystore, and fed to the platform's default TrustManagerFactory. If the
     * BC provider is absent, cf stays null and generateCertificate throws a NullPointerException,
     * which createConnection's catch absorbs.
     */
    private SSLSocketFactory getSSLSocketFactory()
            throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with a null stream and null password creates an empty keystore instead of
        // reading one.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With null key managers, no client certificate is offered. With a null random source, the
        // default SecureRandom is used.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * The platform default verifier is fetched on every verify call rather than once, so a later
     * change to the default takes effect here.
     */
    private HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                // The session's certificate is checked against the host name s that the
                // connection was opened for.
                return hv.verify(s, sslSession);
            }
        };
    }

    /**
     * Wraps only the first trust manager, which must be an X509TrustManager or the cast throws
     * ClassCastException. Accepted issuers and server checks are passed straight to it.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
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

                    // Server chain must validate against the bundled certificate
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }

    /**
     * InlinedApi is suppressed because Activity.requestPermissions is an API 23 method. Nothing is
     * requested when the permission is already granted. Otherwise the system prompt opens with
     * request code 1234, and the call returns at once.
     */
    @SuppressLint("InlinedApi")
    private void checkPermissions() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(perms, 1234);
        }
    }
}
