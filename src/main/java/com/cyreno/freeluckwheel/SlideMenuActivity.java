/*
 * The home menu shown after login. Its layout's buttons call the two public handlers, which open
 * the spin screen or the task board on top of the menu, leaving the menu in the back stack.
 */
package com.cyreno.freeluckwheel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyreno.freeluckwheel.fragment.TodayTaskFragment;

public class SlideMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_menu);
    }

    public void onclick_spin(View v) {
        startActivity(new Intent(this, SpinActivity.class));
    }

    public void onclick_task(View v) {
        startActivity(new Intent(this, TodayTaskFragment.class));
    }
}
