/*
 * Another TextView with no added behaviour; its one constructor passes the layout attributes
 * straight to TextView.
 */
package com.cyreno.freeluckwheel.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HomeCustomTextView1 extends TextView {

    public HomeCustomTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
