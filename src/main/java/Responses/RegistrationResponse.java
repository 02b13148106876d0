package Responses;

/**
 * Registration reply with a success flag and a message.
 */
public class RegistrationResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
