package Responses;

import Data.UserInformation;

/**
 * Authentication reply with the user's information, a success flag and a message, all exposed
 * through getters only.
 */
public class AuthenticationResponse {
    private UserInformation me;
    private boolean success;
    private String message;

    public UserInformation getMe() {
        return me;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
