/*
 * Header view whose only changing part is the place-type label, which is bound after
 * onFinishInflate inflates place_header, so setType needs that inflation to have happened.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoPlaceHeader extends RelativeLayout {
    private TextView type;

    public JallavoPlaceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(String type) {
        this.type.setText(type);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.place_header, this);
        setupViewItems();
    }

    private void setupViewItems() {
        type = (TextView) findViewById(R.id.lblPlaceType);
    }
}
