/*
 * Shows a prompt when an action needs the user to be signed in. Back and cancel just close it,
 * while authenticate opens the registration screen with the same clear-top, new-task and
 * no-history flags that Authentication.cancel uses.
 */
package ru.jallavo.Jallavo.Common;

import Utils.Navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.jallavo.Jallavo.R;

public class AuthenticationRequest extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.authentication_request);
    }

    public void back(View view)
    {
        this.finish();
    }

    public void authenticate(View view)
    {
        Intent intent = Navigation.navigateRegistration();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }

    public void cancel(View view)
    {
        this.finish();
    }
}
