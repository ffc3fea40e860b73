/*
 * An EditText with no behaviour of its own; layout inflation builds it through the attribute
 * constructor.
 */
package com.cyreno.freeluckwheel.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HomeCustomEditText extends EditText {

    public HomeCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
