/*
 * Registration screen: the user enters a phone number and must tick the rules checkbox. register
 * checks these and then connectivity, stores the number on the current user and sends a
 * registration request. The reply is read only on HTTP 200, where its JSON is parsed into a
 * RegistrationResponse. Success opens a dialog whose OK button moves on to authentication, and any
 * other outcome shows a warning. Controls are looked up once in onCreate and kept in fields.
 */
package ru.jallavo.Jallavo.Common;

import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.RegistrationResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.R;

public class Registration extends Activity {
	
	private EditText phone;
	private CheckBox confirm;
	private TextView rules;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.registration);
        init();
    }
	
	/**
	 * Public and taking a View, the shape that layout onClick attributes require. Checks run in
	 * the order rules, phone, network, and the first one that fails shows its warning and stops.
	 */
	public void register(View v) {
		
		if(!confirm.isChecked()) {
			Messages.Warning("Необходимо принять правила пользования");
		} else {
			
			Editable eUserPhone = phone.getText();
			
			if(eUserPhone == null || Helpers.isNullOrEmpty(eUserPhone.toString())) {
				Messages.Warning("Введите номер телефона");
			} else {
				
				if(!Jallavo.isOnline()) {
					
					Messages.Warning("Проверьте подключение к сети интернет");
					
				} else {
					
					// The number is stored on the shared user before the request goes out, so it
					// stays there even if registration then fails.
					User.getCurrentUser().setPhone(eUserPhone.toString());
					
			        RequestParameters params = new RequestParameters();
			        params.setUri(API.registration(eUserPhone.toString()));
			        Request.send(params, new JallavoRequestListener() {
						
						@Override
						public void onRequestResult(Response response) {

							// Any status other than 200 gets the generic message, and the body is
							// not parsed.
							if(response.getStatus() == HttpURLConnection.HTTP_OK) {
								
								RegistrationResponse rsp = new Gson().fromJson(response.getContent(), RegistrationResponse.class);
								if (rsp.isSuccess()) {
									
									registrationSuccess();
									
								} else {
									// A 200 reply that reports failure shows the server's own
									// message text.
									Messages.Warning(rsp.getMessage());
								}
								
							} else {
								Messages.Warning("Извините, возникла непредвиденная ошибка");
							}
							
						}
					});
					
				}
				
			}
			
		}
		
	}

	public void cancel(View v) {
		finish();
	}
	
	public void authentication(View v) {
		authentication();
	}
	
	/**
	 * Must run after setContentView, because loadControls finds the views in the inflated layout
	 * and loadData uses them.
	 */
	private void init() {
		loadControls();
        loadData();
	}
	
	private void loadControls() {
		
		phone = ((EditText)findViewById(R.id.txtUserPhone));
		confirm = ((CheckBox)findViewById(R.id.cbRules));
		rules = (TextView)findViewById(R.id.lblRules);
		
	}
	
	private void loadData() {
		
		// Html.fromHtml renders the font tag so the rules phrase shows in green. Tapping the label
		// opens API.getRules() in whatever app handles ACTION_VIEW for that URI.
		rules.setText(Html.fromHtml("C <font color=#5ac13a>правилами пользования</font> согласен"));
		rules.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(API.getRules()));
				startActivity(browserIntent);
			}
		});
		
	}
	
	private void registrationSuccess() {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // The dialog is not cancelable, so back does not dismiss it. OK is the only way on, and it
	    // starts authentication without finishing this activity.
	    builder.setMessage("Пароль от личного кабинета был выслан на указанный Вами номер")
	           .setCancelable(false)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   authentication();
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
		
	}
	
	private void authentication() {
		startActivity(Navigation.navigateAuthentication());
	}

}
