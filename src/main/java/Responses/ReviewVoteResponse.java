package Responses;

/**
 * Vote reply with a success flag and the upvote and downvote counts.
 */
public class ReviewVoteResponse {
    private boolean success;
    private int upvotes;
    private int downvotes;

    public boolean isSuccess() {
        return success;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public int getDownvotes() {
        return downvotes;
    }
}
