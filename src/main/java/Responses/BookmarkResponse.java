package Responses;

/**
 * Bookmark reply with a success flag and a bookmarked flag.
 */
public class BookmarkResponse {
    private boolean success;
    private boolean bookmarked;

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isSuccess() {
        return success;
    }
}
