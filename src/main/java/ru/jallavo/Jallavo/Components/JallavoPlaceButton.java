/*
 * Labelled button with an optional count badge that passes taps on to an
 * OnPlaceButtonClickListener. onFinishInflate inflates the layout and binds both labels, so
 * setText and setCount need the view to come from XML first.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoPlaceButton extends LinearLayout {
    private OnPlaceButtonClickListener listener;

    private TextView m_Label;
    private TextView m_Count;

    public JallavoPlaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlaceButtonClick(OnPlaceButtonClickListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        m_Label.setText(text);
    }

    /**
     * The count label becomes visible only once a count is set, and nothing in this class hides it
     * again.
     */
    public void setCount(int count) {
        m_Count.setText(String.valueOf(count));
        m_Count.setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_place_button, this);
        setupViewItems();
    }

    private void setupViewItems() {
        m_Label = (TextView) findViewById(R.id.lblPlaceButton);
        m_Count = (TextView) findViewById(R.id.lblCount);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set or replaced after inflation;
                // without one, taps are ignored.
                if(listener != null)
                    listener.handle();
            }
        });
    }
}
