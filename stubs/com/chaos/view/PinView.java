/*
 * The code length is fixed at six digits whatever the layout's attributes say, whereas the library
 * takes it from its item-count attribute.
 */
package com.chaos.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Stand-in for the PinView code entry library (not served by any registry): a digits-only text
 * field for a verification code, read through getEditableText().
 */
public class PinView extends AppCompatEditText {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}
