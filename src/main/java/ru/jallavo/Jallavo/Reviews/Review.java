/*
 * Form for writing a review of the current user's place. create() checks the name, then the
 * rating, then the text, shows a warning for the first that fails and stops there. When all pass,
 * it copies the entered name into the user if the user has none and calls review(), which
 * subclasses such as EditReview override. The base review() posts through API.createReview and
 * reports the outcome with setResult before finishing.
 */
package ru.jallavo.Jallavo.Reviews;

import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Components.JallavoRatingBar;
import ru.jallavo.Jallavo.R;

public class Review extends BaseActivity {

	/**
	 * Protected so subclasses fill and read the same widgets.
	 */
	protected EditText name, comment;
	protected JallavoRatingBar rating;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A rating of 0 counts as not rated.
	 */
	public void create(View view){
		if (Helpers.isNullOrEmpty(name.getText()))
			Messages.Warning("Укажите имя");
		else if (rating.getRating() == 0)
			Messages.Warning("Оцените место");
		else if (Helpers.isNullOrEmpty(comment.getText()))
			Messages.Warning("Напишите отзыв");
		else {
			// Only fills an empty user name and never overwrites an existing one.
			if (Helpers.isNullOrEmpty(User.getCurrentUser().getName()))
				User.getCurrentUser().setName(name.getText().toString());
			
			review();
		}
	}
	
	protected void review(){
		// Shown before the request and dismissed in the callback on both outcomes.
		dialog.show();
		
		RequestParameters params = new RequestParameters();
		params.setCookie(User.getCurrentUser().getCookie());
		params.setUri(API.createReview(User.getCurrentUser().getPlace(), name.getText().toString(), comment.getText().toString(), rating.getRating()));
		params.setPost();
		
		Request.send(params, new JallavoRequestListener() {
			@Override
			public void onRequestResult(Response response) {
				if (response.getStatus() == HttpURLConnection.HTTP_OK){
					// Storing the returned review lets the calling screen treat it as existing.
					Data.Review.setReview(new Gson().fromJson(response.getContent(), Data.Review.class));
					
					Messages.Warning("Отзыв успешно создан");
					setResult(RESULT_OK);
					finish();
				}
				else
					Messages.Warning(response.getContent());
				
				dialog.dismiss();
			}
		});
	}
	
	public void cancel(View view){
		// RESULT_CANCELED tells callers to skip their updates.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	protected void loadControls(){
		setContentView(R.layout.user_review);
		
		name = (EditText)findViewById(R.id.txtReviewAuthor);
		rating = (JallavoRatingBar)findViewById(R.id.rbReviewRating);
		comment = (EditText)findViewById(R.id.txtText);
	}
	
	protected void loadData(){
		// This local shadows the field, so this.name below is the EditText.
		String name = User.getCurrentUser().getName();
		
		if (!Helpers.isNullOrEmpty(name))
			this.name.setText(name);
	}
}
