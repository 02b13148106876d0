/*
 * Clickable row that shows a phone number and calls it on tap. Layout inflation and the click
 * handler are set up either by the one-argument constructor or, for XML use, in onFinishInflate.
 * setPhone supplies the number and the Context that starts the call.
 */
package ru.jallavo.Jallavo.Components;

import Utils.Helpers;
import Utils.Jallavo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoPhoneButton extends LinearLayout {
    private Context context;

    private TextView phone;

    public JallavoPhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JallavoPhoneButton(Context context) {
        super(context);
        setupViewItems();
    }

    public void setPhone(String phone, Context context) {
        this.phone.setText(phone);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViewItems();
    }

    private void setupViewItems() {
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_phone_button, this);
        phone = (TextView) findViewById(R.id.lblPhone);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank label, or one equal (ignoring case) to the R.string.no text, is treated
                // as having no number, so the tap does nothing.
                if(!Helpers.isNullOrEmpty(phone.getText().toString()) &&
                        !phone.getText().toString().toLowerCase().equals(Jallavo.getContext().getString(R.string.no).toLowerCase())) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call directly rather than opening the dialer, and the
                    // label text is used unchanged after tel:.
                    intent.setData(Uri.parse("tel:" + phone.getText().toString()));
                    context.startActivity(intent);
                }
            }
        });
    }
}
