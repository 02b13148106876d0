/*
 * Feeds a list view with reviews loaded through Review.getReviews in the constructor. Each row
 * shows the rating, author, date and text, and a voting control bound to the review. When the
 * adapter is built for the user's own reviews, a row tap stores the review through
 * Review.setReview and opens the edit screen. Otherwise taps do nothing.
 */
package Adapters;

import Data.Review;

import Utils.Helpers;
import Utils.Navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.Components.JallavoReviewVoting;
import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class ReviewAdapter extends BaseAdapter {

    private ArrayList<Review> reviews;
    private LayoutInflater inflater;
    /**
     * Decides whether a row tap opens the edit screen, and it is fixed at construction.
     */
    private boolean isUserReviews;
    private Context context;

    public ReviewAdapter(Context context, boolean isUserReviews) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isUserReviews = isUserReviews;
        this.context = context;
        this.reviews = Review.getReviews(context);
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int i) {
        return reviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return reviews.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final Review review = reviews.get(i);

        if(view == null)
            view = inflater.inflate(R.layout.review_layout, viewGroup, false);

        JallavoSmallRatingBar rbReviewRate = (JallavoSmallRatingBar)view.findViewById(R.id.rbReviewRate);
        TextView lblUserName = (TextView)view.findViewById(R.id.lblReviewUserName);
        TextView lblDate = (TextView)view.findViewById(R.id.lblReviewDate);
        TextView lblReview = (TextView)view.findViewById(R.id.lblReview);
        JallavoReviewVoting voting = (JallavoReviewVoting)view.findViewById(R.id.voting);

        rbReviewRate.setRating(review.getRating());
        lblUserName.setText(review.getAuthor_name());

        // No zone is passed, so Joda converts the creation time in the device's default zone,
        // unlike RecordAdapter, which uses the city's zone.
        MutableDateTime mdt = new MutableDateTime(review.getCreated_on());

        lblDate.setText(String.format("%d %s %d", mdt.getDayOfMonth(), Helpers.getMonth(mdt.getMonthOfYear()), mdt.getYear()));
        lblReview.setText(review.getText());
        // The voting control is rebound on every call, so a recycled row never keeps the previous
        // review.
        voting.setReview(review);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserReviews) {
                    // The review is stored through Review.setReview before the activity starts, so
                    // the edit screen has a review to work on.
                    Review.setReview(review);
                    context.startActivity(Navigation.navigateEditReview());
                }
            }
        });

        return view;
    }
}
