/*
 * Signs the user in from a phone and password screen and then sends them on to wherever they were
 * heading before login was required. authenticate checks both fields, copies them onto the shared
 * current user and sends the credentials through Request.send. On an HTTP 200 reply that reports
 * success, it stores the returned name and hands control to authentication(), which routes by the
 * user's pending transition. For the review case, that routing fetches the user's review for the
 * current place to pick the edit or create screen. authenticate and loadData dereference the
 * fields set in loadControls, so they rely on it having run first.
 */
package ru.jallavo.Jallavo.Common;

import Data.Review;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.AuthenticationResponse;
import Responses.PlaceUserReviewResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class Authentication extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private EditText phone;
    private EditText password;

    /**
     * A missing or empty phone or password returns silently, with no message and no request sent.
     */
    public void authenticate(View view)
    {
        final Editable phoneText = this.phone.getText();
        final Editable passwordText = this.password.getText();

        if (phoneText == null || Helpers.isNullOrEmpty(phoneText.toString()))
        {
            return;
        }

        if (passwordText == null || Helpers.isNullOrEmpty(passwordText.toString()))
        {
            return;
        }

        // The credentials are stored on the current user before the reply arrives, so they stay
        // set even when sign-in fails.
        User.getCurrentUser().setPhone(phoneText.toString());
        User.getCurrentUser().setPassword(passwordText.toString());

        final RequestParameters parameters = new RequestParameters();
        parameters.setUri(API.authentication(phoneText.toString(), passwordText.toString()));

        Request.send(parameters, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response)
            {
                if (response.getStatus() == HttpURLConnection.HTTP_OK)
                {
                    final AuthenticationResponse ar = new Gson().fromJson(response.getContent(), AuthenticationResponse.class);

                    // When isSuccess is false, no name is stored and no navigation happens; only
                    // the server message below is shown.
                    if (ar.isSuccess())
                    {
                        User.getCurrentUser().setName(ar.getMe().getName());
                        authentication();
                    }

                    // This runs in both cases, so after a successful sign-in the server message is
                    // shown as well, after authentication() has started its navigation.
                    Messages.Warning(ar.getMessage());
                }
                else if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN)
                {
                    // A 403 gets a fixed wrong-login-or-password message, and any other status
                    // shows the raw response body.
                    Messages.Warning("Неверный логин или пароль");
                }
                else
                {
                    Messages.Warning(response.getContent());
                }
            }
        });
    }

    public void cancel(View view)
    {
        cancel();
    }

    public void registration(View view)
    {
        cancel();
    }

    public void forgot(View view)
    {
        cancel();
    }

    @Override
    protected void loadControls()
    {
        setContentView(R.layout.authentication);

        this.phone = (EditText)findViewById(R.id.txtAuthenticationPhone);
        this.password = (EditText)findViewById(R.id.txtAuthenticationPassword);
    }

    @Override
    protected void loadData()
    {
        final String phone = User.getCurrentUser().getPhone();

        if (!Helpers.isNullOrEmpty(phone))
        {
            this.phone.setText(phone);
        }
    }

    /**
     * The three menu cases show the progress dialog and then call the Menu instance with a null
     * view. The bookmark and appointment cases only finish this screen. A transition with no
     * matching case does nothing.
     */
    private void authentication()
    {
        switch (User.getCurrentUser().getTransition())
        {
            case RECORDS:
                dialog.show();
                Menu.getInstanse().records(null);
                break;
            case BOOKMARKS:
                dialog.show();
                Menu.getInstanse().bookmarks(null);
                break;
            case REVIEWS:
                dialog.show();
                Menu.getInstanse().reviews(null);
                break;
            case PRIVATE_OFFICE:
                startActivity(Navigation.navigatePrivateOffice());
                break;
            case BOOKMARK_CAR_WASH:
                finish();
                break;
            case BOOKMARK_GAS_STATION:
                finish();
                break;
            case BOOKMARK_PARKING:
                finish();
                break;
            case APPOINTMENT:
                finish();
                break;
            case REVIEW:
                review();
                break;
            case DEFAULT:
                startActivity(Navigation.navigateCarWashSearch());
                break;
            default:
                break;
        }
    }

    /**
     * Registration, forgot and cancel all end here. CLEAR_TOP with NEW_TASK opens the registration
     * screen on a cleared stack, and NO_HISTORY keeps it from staying in the back stack once the
     * user leaves it.
     */
    private void cancel()
    {
        Intent intent = Navigation.navigateRegistration();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }

    private void review()
    {
        dialog.show();

        final RequestParameters parameters = new RequestParameters();
        // The review lookup is made with the session cookie kept on the current user.
        parameters.setCookie(User.getCurrentUser().getCookie());
        parameters.setUri(API.getUserReview(Data.Place.getPlace().getId()));

        Request.send(parameters, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response)
            {
                if (response.getStatus() == HttpURLConnection.HTTP_OK)
                {
                    PlaceUserReviewResponse review = new Gson().fromJson(response.getContent(), PlaceUserReviewResponse.class);
                    // When the server reports no review, the shared review is set to null, so the
                    // create screen starts without old data.
                    Review r = review.isSuccess() ? review.getReview() : null;

                    Review.setReview(r);

                    if (review.isSuccess())
                    {
                        startActivity(Navigation.navigateEditReview());
                    }
                    else
                    {
                        startActivity(Navigation.navigateCreateReview());
                    }
                }

                // The dialog is dismissed for any status, but a non-200 reply opens neither
                // screen.
                dialog.dismiss();
            }
        });
    }
}
