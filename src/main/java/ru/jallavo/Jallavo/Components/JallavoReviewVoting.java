/*
 * Shows like and dislike counts for one review and sends the current user's vote to the server.
 * setReview loads the review's id, its counts and the user's prior vote. A tap on either container
 * calls vote, which sends an up- or down-vote request with the user's cookie. Only an HTTP 200
 * reply toggles the local flags and recolours the labels, after which onVoteResponse parses the
 * JSON body to refresh both counts and restore the active colour of the side not voted for.
 */
package ru.jallavo.Jallavo.Components;

import Data.Review;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.ReviewVoteResponse;

import Utils.API;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.R;

public class JallavoReviewVoting extends LinearLayout {
    /**
     * 0 means no review is loaded yet; vote ignores taps until setReview gives a nonzero id.
     */
    private int  id = 0;

    private TextView yesCount;
    private TextView noCount;
    private TextView yes;
    private TextView no;

    private boolean  isUpVoted;
    private boolean  isDownVoted;

    public JallavoReviewVoting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Функция установки лайков/дизлайков по ревью для опрделённого пользователя
     *
     * @param review
     */
    public void setReview(Review review) {
        id = review.getId();

        yesCount.setText(String.valueOf(review.getUpvotes()));
        noCount.setText(String.valueOf(review.getDownvotes()));

        // If the user voted neither way, both labels keep whatever colours they already had.
        if (review.isUpvoted_by_me()) {
            yes.setTextColor(Color.GRAY);
            no.setTextColor(getResources().getColor(R.color.red));
        }

        if (review.isDownvoted_by_me()) {
            yes.setTextColor(getResources().getColor(R.color.green));
            no.setTextColor(Color.GRAY);
        }

        // The local flags start from the server's state and are flipped on each vote the server
        // accepts.
        isUpVoted = review.isUpvoted_by_me();
        isDownVoted = review.isDownvoted_by_me();
    }

    /**
     * Функция, вызываемая при создании
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.review_voting, this);

        setupViewItems();
    }

    /**
     * Функция установки менеджеров кнопок
     */
    private void setupViewItems() {
        yes = (TextView) findViewById(R.id.btnReviewYes);
        no = (TextView) findViewById(R.id.btnReviewNo);
        yesCount = (TextView) findViewById(R.id.lblReviewYesCount);
        noCount = (TextView) findViewById(R.id.lblReviewNoCount);
        // These locals are the tappable containers and shadow the yes/no TextView fields inside
        // this method only; elsewhere yes and no mean the labels.
        final LinearLayout yes = (LinearLayout) findViewById(R.id.btnUpVote);
        final LinearLayout no = (LinearLayout) findViewById(R.id.btnDownVote);

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(true);
            }
        });

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(false);
            }
        });

    }

    /**
     * Функция выбора лайка/дизлайка
     * @param direction
                        флаг, false - дизлайк, true - лайк
     */
    private void vote(boolean direction) {
        // While id is still 0 a tap sends nothing.
        if (id != 0) {
            RequestParameters params = new RequestParameters();

            // The current user's cookie goes with each vote request.
            params.setCookie(User.getCurrentUser().getCookie());

            if (direction) {
                up(params);
            } else {
                down(params);
            }
        }
    }

    /**
     * Функция отправки лайка
     * @param params
     */
    private void up(RequestParameters params) {
        params.setUri(API.reviewUpVote(id));

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // Only status 200 updates the flags and the view. Any other status leaves them as
                // they were. Upvoting always clears the downvote flag.
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    isUpVoted = !isUpVoted;
                    isDownVoted = false;
                    yes.setTextColor(Color.GRAY);
                    no.setTextColor(getResources().getColor(R.color.red));

                    onVoteResponse(response.getContent());
                }
            }
        });
    }

    /**
     * Функция отправки дизлайка
     * @param params
     */
    private void down(RequestParameters params) {
        params.setUri(API.reviewDownVote(id));

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    // Mirrors up: a down-vote toggles its own flag and always clears the up flag.
                    isDownVoted = !isDownVoted;
                    isUpVoted = false;
                    yes.setTextColor(getResources().getColor(R.color.green));
                    no.setTextColor(Color.GRAY);

                    onVoteResponse(response.getContent());
                }
            }
        });
    }

    /**
     * Функция обработки ответа сервера на лайк/дизлайк
     * @param response
     */
    private void onVoteResponse(String response) {
        // Counts come from the server's reply rather than from local arithmetic.
        ReviewVoteResponse vote = new Gson().fromJson(response, ReviewVoteResponse.class);

        if (vote.isSuccess()) {
            yesCount.setText(String.valueOf(vote.getUpvotes()));
            noCount.setText(String.valueOf(vote.getDownvotes()));

            // Worked case: with no prior vote, a first up tap sets isUpVoted, so yes stays gray
            // and no turns red. A second up tap clears it, so yes turns green again and both sides
            // look active.
            if (!isUpVoted) {
                yes.setTextColor(getResources().getColor(R.color.green));
            }

            if (!isDownVoted) {
                no.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }
}
