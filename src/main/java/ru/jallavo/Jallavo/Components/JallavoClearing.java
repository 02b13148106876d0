package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Плашка "оплата картой"; скрыта, пока место не принимает карты.
 */
public class JallavoClearing extends LinearLayout {
    public JallavoClearing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
