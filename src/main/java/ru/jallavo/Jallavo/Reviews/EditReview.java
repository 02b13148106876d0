/*
 * Edits the stored current review, using Review's form and validation but asking for confirmation
 * before anything is sent. On confirmation, edit() shows the progress dialog and sends the
 * review's id with the entered name, text and rating through API.editReview. The response handler
 * stores the returned review, reports RESULT_OK and closes, or shows the server's text as a
 * warning. loadData fills the form from Data.Review.getReview(this).
 */
package ru.jallavo.Jallavo.Reviews;

import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.R;

public class EditReview extends Review {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void review(){
		// Both buttons share this listener; only the positive button calls edit(), and the dialog
		// is dismissed either way.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					edit();
					break;
				}
				dialog.dismiss();
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.review_confirm_edit));
		builder.setPositiveButton(getString(R.string.yes), dialogClickListener);
		builder.setNegativeButton(getString(R.string.no), dialogClickListener);
		builder.show();
	}
	
	private void edit(){
		dialog.show();
		
		RequestParameters params = new RequestParameters();
		params.setCookie(User.getCurrentUser().getCookie());
		// Unlike Review.review(), there is no setPost call, so the request keeps whatever method
		// RequestParameters starts with.
		params.setUri(API.editReview(Data.Review.getReview(this).getId(), name.getText().toString(), comment.getText().toString(), rating.getRating()));
		
		Request.send(params, new JallavoRequestListener() {
			@Override
			public void onRequestResult(Response response) {
				review(response);
			}
		});
	}
	
	/**
	 * This overload takes the response; the no-argument review() is the one Review.create reaches.
	 */
	private void review(Response response){
		if (response.getStatus() == HttpURLConnection.HTTP_OK){
			Data.Review review = new Gson().fromJson(response.getContent(), Data.Review.class);
			// Storing the parsed review lets the caller read the edited values back with
			// getReview, as UserReviews does on RESULT_OK.
			Data.Review.setReview(review);
			
			setResult(RESULT_OK);
			finish();
		}
		else
			Messages.Warning(response.getContent());
		
		// Runs on both outcomes, after finish() on success.
		dialog.dismiss();
	}
	
	protected void loadData(){
		Data.Review review = Data.Review.getReview(this);
		
		name.setText(review.getAuthor_name());
		rating.setRating(review.getRating());
		comment.setText(review.getText());
	}

}
