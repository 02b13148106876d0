package Responses;

/**
 * Password-change reply with a result flag and a message.
 */
public class ChangePasswordResponse {
    private boolean result;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isResult() {
        return result;
    }
}
