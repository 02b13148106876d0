/*
 * Shows the current user's reviews as list rows, using the list returned by Review.getReviews when
 * the adapter is built. Tapping a row marks every review with that row's id as editing and clears
 * the flag on all others, then redraws, so only that row shows its edit and delete buttons. Edit
 * passes the row position to an optional listener. Delete asks for confirmation, sends a request
 * to the URL from API.removeUserReview with the current user's cookie, and on a successful reply
 * removes the review from the list the adapter counts. Each click handler uses the position it was
 * given when the row was bound in getView.
 */
package Adapters;

import Data.Review;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.ReviewRemoveResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

/**
 * Адаптер для вывода отзывов пользователя в списке
 */
public class UserReviewAdapter extends BaseAdapter {
    /**
     * The rows come from this list: getCount, getItem and getItemId index into it, and a confirmed
     * delete removes from it.
     */
    private ArrayList<Review> reviews;
    /**
     * May be null, in which case taps on the edit button do nothing.
     */
    private IListItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;


    /**
     * The context is kept for string lookups and for building the delete confirmation dialog.
     */
    public UserReviewAdapter(Context context) {
        this.reviews = Review.getReviews(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setOnItemClickListener(IListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return this.reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the review's own id rather than its position in the list.
        return this.reviews.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Review review = this.reviews.get(position);

        View row;

        // A recycled row is reused as is, which works because every view, text and click listener
        // below is set again on each bind.
        if (convertView != null) {
            row = convertView;
        } else {
            row = this.inflater.inflate(R.layout.user_review_layout, parent, false);
        }

        TextView name = (TextView) row.findViewById(R.id.lblReviewPlace);
        TextView address = (TextView) row.findViewById(R.id.lblReviewAddress);
        TextView date = (TextView) row.findViewById(R.id.lblReviewDate);
        JallavoSmallRatingBar rating = (JallavoSmallRatingBar) row.findViewById(R.id.rbReviewRating);
        TextView text = (TextView) row.findViewById(R.id.lblReviewText);
        TextView votes = (TextView) row.findViewById(R.id.lblReviewVotes);
        LinearLayout actions = (LinearLayout) row.findViewById(R.id.llReviewActions);
        ImageButton edit = (ImageButton) row.findViewById(R.id.btnReviewEdit);
        ImageButton delete = (ImageButton) row.findViewById(R.id.btnReviewDelete);

        // The action bar follows the review's editing flag, which the row click handler below sets
        // and clears.
        if (!review.isEditing()) {
            actions.setVisibility(View.GONE);
        } else {
           actions.setVisibility(View.VISIBLE);
        }

        // Listeners are attached again on each bind so that they use this row's position and not
        // the one from the row's earlier use.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.handle(position);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserReviewAdapter.this.delete(position);
            }
        });

        // Only the first practice is used, so getPractices must hold at least one entry.
        name.setText(name(review.getPlace_name(), review.getPractices().get(0)));
        address.setText(review.getPlace_address());
        date.setText(date(review));
        rating.setRating(review.getRating());
        text.setText(review.getText());

        String reviewRating;

        String approved = review.getApproved();

        // A null approved value means the review awaits approval, the string "false" means it was
        // rejected, and any other value shows the vote counts; for example 3 upvotes and 1
        // downvote give "<useful> <yes> 3 <separator> <no> 1".
        if (approved == null) {
            reviewRating = context.getString(R.string.approve_wait);
        } else if (approved.equals("false")) {
            reviewRating = context.getString(R.string.approve_false);
        } else {
            reviewRating = String.format("%s %s %d %s %s %d",
                                         context.getString(R.string.review_useful),
                                         context.getString(R.string.yes),
                                         review.getUpvotes(),
                                         context.getString(R.string.review_separator),
                                         context.getString(R.string.no),
                                         review.getDownvotes());
        }

        votes.setText(reviewRating);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the list when the row is tapped, using the position given at
                // bind time.
                int id = reviews.get(position).getId();

                // Setting the flag on every review, true only where the id matches, leaves at most
                // one id in editing state; tapping review 7 sets 7 true and every other id false.
                for (Review review : reviews) {
                    review.setEditing(review.getId() == id);
                }

                // Redrawing makes getView show or hide each row's action bar according to the new
                // flags.
                notifyDataSetChanged();
            }
        });

        return row;
    }

    /**
     * Попытка удаления отзыва о месте
     * @param position Индекс в списке
     */
    private void delete(final int position) {
        // Only the positive button sends the request; either button closes the dialog afterwards.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The review id is looked up when the user confirms, using the position
                        // the dialog was opened for.
                        UserReviewAdapter.this.delete(API.removeUserReview(reviews.get(position).getId()), position);
                        break;
                }
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.review_confirm_delete));
        builder.setPositiveButton(context.getString(R.string.yes), dialogClickListener);
        builder.setNegativeButton(context.getString(R.string.no), dialogClickListener);
        builder.show();
    }

    /**
     * Sends the removal request with the current user's cookie and keeps a reference to the
     * review, so the reply can find it again by identity.
     */
    private void delete(final String url, final int position) {
        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        params.setUri(url);
        final Review review = reviews.get(position);

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // The list may have changed meanwhile, so the review is found again.
                delete(response, reviews.indexOf(review));
            }
        });
    }

    private void delete(Response response, int position) {
        // The review is removed only on HTTP 200 with a success flag, at the position it holds
        // when the reply arrives.
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            // The body is parsed as a ReviewRemoveResponse whose success flag decides the outcome.
            ReviewRemoveResponse success = new Gson().fromJson(response.getContent(), ReviewRemoveResponse.class);

            if (success.isSuccess()) {
                reviews.remove(position);
                notifyDataSetChanged();
                Messages.Warning(context.getString(R.string.review_removed));
            } else {
                Messages.Warning(context.getString(R.string.review_remove_error));
            }
        } else {
            // Any status other than HTTP 200 shows a generic error message and leaves the list
            // unchanged.
            Messages.Warning("Извините, возникла непредвиденная ошибка");
        }
    }

    /**
     * Joins the place name with a label for its practice: "gasstation" and "parking" get their own
     * labels and any other value gets the car wash label, so "Alpha" with "parking" gives "Alpha,
     * парковка". The practice must be non-null.
     */
    private String name(String name, String practice) {
        String p = "мойка";

        if (practice.equals("gasstation")) {
            p = "АЗС";
        } else if (practice.equals("parking")) {
            p = "парковка";
        }

        return String.format("%s, %s", name, p);
    }

    /**
     * Builds day, month name from Helpers.getMonth and year from created_on, so day 5 of month 3
     * gives "5 <name of month 3> <year>"; Joda uses the device's default time zone.
     */
    private String date(Review review) {
        MutableDateTime date = new MutableDateTime(review.getCreated_on());

        return String.format("%d %s %d",
                             date.getDayOfMonth(),
                             Helpers.getMonth(date.getMonthOfYear()),
                             date.getYear() );

    }
}
