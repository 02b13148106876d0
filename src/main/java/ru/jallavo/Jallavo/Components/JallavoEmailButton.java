/*
 * Clickable row that shows an email address and, on tap, opens a chooser for sending mail to it.
 * Either the constructor or onFinishInflate inflates the row layout and wires the click handler.
 * setEmail then supplies both the address text and the Context used to start the chooser, so it
 * has to run before a tap can send anything.
 */
package ru.jallavo.Jallavo.Components;

import Utils.Helpers;
import Utils.Jallavo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoEmailButton extends LinearLayout {
    private TextView email;
    private Context context;

    public JallavoEmailButton(Context context) {
        super(context);
        setupViewItems();
    }

    public void setEmail(String email, Context context) {
        this.email.setText(email);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViewItems();
    }

    private void setupViewItems() {
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_place_button, this);
        email = (TextView) findViewById(R.id.lblPlaceButton);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank label, or one equal (ignoring case) to the app's R.string.no text, is
                // treated as having no address, so the tap does nothing.
                if(!Helpers.isNullOrEmpty(email.getText().toString()) &&
                        !email.getText().toString().toLowerCase().equals(Jallavo.getContext().getString(R.string.no).toLowerCase())) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email.getText().toString() });
                    intent.setType("message/rfc822");
                    context.startActivity(Intent.createChooser(intent, ""));
                }
            }
        });
    }
}
