/*
 * Routes each app start: a stored islogin flag sends the user to the home menu, otherwise to
 * sign-up. It then finishes itself, so Back never returns to it.
 */
package com.cyreno.freeluckwheel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Shared_Preferences.readBoolean(this, Shared_Preferences.islogin, false)) {
            startActivity(new Intent(this, SlideMenuActivity.class));
        } else {
            startActivity(new Intent(this, SignupActivity.class));
        }
        finish();
    }
}
