package Responses;

/**
 * Record-cancellation reply holding only a success flag.
 */
public class RecordCancelResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
