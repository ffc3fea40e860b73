/*
 * A TextView with no behaviour of its own; layout inflation builds it through the attribute
 * constructor.
 */
package com.cyreno.freeluckwheel.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HomeCustomTextView extends TextView {

    public HomeCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
