package Responses;

import Data.Review;

/**
 * Review reply with a success flag and a Review object.
 */
public class ReviewResponse {
    private boolean success;
    private Review review;

    public Review getReview() {
        return review;
    }

    public boolean isSuccess() {
        return success;
    }
}
