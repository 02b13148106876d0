package Responses;

/**
 * Name-change reply with a result flag plus identity, phone and name strings, readable only
 * through getters.
 */
public class ChangeNameResponse {
    private boolean result;
    private String identity;
    private String phone;
    private String name;

    public String getPhone() {
        return phone;
    }

    public boolean isResult() {
        return result;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }
}
