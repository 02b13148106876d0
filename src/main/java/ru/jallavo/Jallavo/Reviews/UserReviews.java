/*
 * Lists the user's own reviews; tapping one stores it as the current review and opens the edit
 * screen for a result. On RESULT_OK, the entry with the same id in Data.Review.getReviews(this)
 * takes the edited values through copyFrom, and the adapter is refreshed.
 */
package ru.jallavo.Jallavo.Reviews;

import Adapters.IListItemClickListener;
import Adapters.UserReviewAdapter;

import Utils.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class UserReviews extends Menu {
	
	ListView reviews;
	UserReviewAdapter adapter;
	
	private final int EDIT_REVIEW = 101;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void loadControls(){
		setContentView(R.layout.reviews);
			
		current = REVIEWS;
		reviews = (ListView)findViewById(R.id.lvReviews);
	}
	
	protected void loadData(){
		adapter = new UserReviewAdapter(this);
		adapter.setOnItemClickListener(new IListItemClickListener(){
			public void handle(int position) {
				// Must be stored before navigating, since EditReview fills its form from
				// getReview.
				Data.Review.setReview((Data.Review)adapter.getItem(position));
				startActivityForResult(Navigation.navigateEditReview(), EDIT_REVIEW);
			};
		});
		reviews.setAdapter(adapter);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode){
		case EDIT_REVIEW:
			if (resultCode == RESULT_OK){
				// This local list shadows the ListView field.
				ArrayList<Data.Review> reviews = Data.Review.getReviews(this);
				
				Data.Review edited = Data.Review.getReview(this);
				// Stops at the first id match; if none matches, nothing is copied, but the adapter
				// is still notified.
				for(Data.Review review : reviews)
					if (edited.getId() == review.getId()){
						reviews.get(reviews.indexOf(review)).copyFrom(edited);
						break;
					}
				
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
