/*
 * Lists a place's reviews and offers one button that opens either the create or the edit screen.
 * create() sends unauthorized users to authentication after setting REVIEW as their transition.
 * Otherwise it starts creation for a result when no review is stored and none was created here,
 * and starts editing in every other case. loadData labels or hides the button according to the
 * stored review, and onActivityResult switches it to editing after a successful creation.
 */
package ru.jallavo.Jallavo.Reviews;

import Adapters.ReviewAdapter;

import Data.User;

import Utils.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.R;

public class PlaceReviews extends BaseActivity {

	private Button review;
	private ListView reviews;
	
	private final int NEW_REVIEW = 100;
	/**
	 * Set after a successful creation, so the next tap goes to editing even if getReview(this)
	 * still returns null.
	 */
	private boolean created = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void create(View view){
		if (!User.isAuthorized()){
			User.getCurrentUser().setTransition(User.ETransitions.REVIEW);
			startActivity(Navigation.navigateAuthenticationRequest());
		}
		else {
			// Creation is started for a result so onActivityResult can relabel the button; editing
			// is started without one, so its result is not handled here.
			if (!created && Data.Review.getReview(this) == null)
				startActivityForResult(Navigation.navigateCreateReview(), NEW_REVIEW);
			else
				startActivity(Navigation.navigateEditReview());
		}
	}
	
	public void back(View view){
		finish();
	}
	
	protected void loadControls(){
		setContentView(R.layout.place_reviews);
		
		reviews = (ListView)findViewById(R.id.lvPlaceReviews);
		review = (Button)findViewById(R.id.btnReview);
	}
	
	protected void loadData(){
		ReviewAdapter adapter = new ReviewAdapter(this, false);
		reviews.setAdapter(adapter);
		
		// No stored review gives the create label, a blocked one hides the button, and any other
		// gives the edit label.
		if (Data.Review.getReview(this) == null)
			review.setText(getString(R.string.create_review));
		else if (Data.Review.getReview(this).isBlocked())
			review.setVisibility(View.GONE);
		else review.setText(getString(R.string.edit_review));
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode){
		case NEW_REVIEW:
			// A cancelled creation, such as RESULT_CANCELED from Review.cancel, leaves the label
			// and flag unchanged.
			if (resultCode == RESULT_OK){
				review.setText(getString(R.string.edit_review));
				created = true;
			}
			break;
		}
	}
}
