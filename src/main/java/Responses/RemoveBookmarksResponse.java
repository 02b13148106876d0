package Responses;

/**
 * Bookmark-removal reply holding only a success flag.
 */
public class RemoveBookmarksResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
