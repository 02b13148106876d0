package Data;

/**
 * Данные пользователя (me) из ответа на вход.
 */
public class UserInformation {
    private String name;

    public String getName() {
        return name;
    }
}
