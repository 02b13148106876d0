/*
 * TextView subclass with no behaviour of its own; its (Context, AttributeSet) constructor is the
 * one layout inflation calls.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JallavoTextView extends TextView {
    public JallavoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
