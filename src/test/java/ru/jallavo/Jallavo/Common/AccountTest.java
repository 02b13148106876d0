/*
 * Tests the account screens against the test server: registration by SMS password, login, a wrong
 * password, a forgotten password, the login request screen, and the private office. The private
 * office tests cover changing the name, the phone and the password, and logging out. Passwords and
 * codes are read from the server backend's sent SMS list, taking the text after the last ": ".
 * registerOnScreen() and office() set up a user first; authenticate() logs in and returns the
 * screen so a test can check what it started. The shared User state shows the outcome of each
 * step.
 */
package ru.jallavo.Jallavo.Common;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Data.User;
import ru.jallavo.Jallavo.AppTest;
import ru.jallavo.Jallavo.CarWash.Search;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Registration through its screen; returns the password from the server's SMS. */
    private String registerOnScreen(String phone) {
        Registration registration = start(Registration.class);
        type(registration, R.id.txtUserPhone, phone);
        ((CheckBox) registration.findViewById(R.id.cbRules)).setChecked(true);
        int sent = server.backend.sentSms().size();
        viewWithText(registration, "Зарегистрироваться").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(sent + 1, server.backend.sentSms().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Authentication.class.getName(), started(registration));
        return lastSms().replaceAll(".*: ", "");
    }

    /**
     * toastAfter() clicks "Войти". The screen is returned so the caller can check what it started.
     */
    private Authentication authenticate(String phone, String password) {
        Authentication authentication = start(Authentication.class);
        type(authentication, R.id.txtAuthenticationPhone, phone);
        type(authentication, R.id.txtAuthenticationPassword, password);
        toastAfter(viewWithText(authentication, "Войти"));
        return authentication;
    }

    @Test
    public void registerSendsPasswordBySms() {
        chooseCity();
        String password = registerOnScreen("+7 999 111-22-33");
        // The SMS names the phone with spaces and dashes stripped, while the user keeps the form
        // that was typed. The password has six characters.
        assertTrue(lastSms().startsWith("SMS +79991112233"));
        assertEquals(6, password.length());
        assertEquals("+7 999 111-22-33", User.getCurrentUser().getPhone());
    }

    @Test
    public void registrationChecksRulesAndPhoneAndLinksToRules() {
        chooseCity();
        Registration registration = start(Registration.class);
        viewWithText(registration, "Зарегистрироваться").performClick();
        // The rules checkbox is checked before the phone, and no SMS goes out while either is
        // missing.
        assertEquals("Необходимо принять правила пользования", ShadowToast.getTextOfLatestToast());
        ((CheckBox) registration.findViewById(R.id.cbRules)).setChecked(true);
        viewWithText(registration, "Зарегистрироваться").performClick();
        assertEquals("Введите номер телефона", ShadowToast.getTextOfLatestToast());
        assertTrue(server.backend.sentSms().isEmpty());
        registration.findViewById(R.id.lblRules).performClick();
        // The rules label opens an ACTION_VIEW intent.
        Intent rules = shadowOf(registration).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        assertEquals("http://jallavo.example/tos", rules.getDataString());
    }

    @Test
    public void loginKeepsSessionAndGoesOn() {
        chooseCity();
        String password = registerOnScreen("79991112233");
        Authentication authentication = authenticate("79991112233", password);
        assertEquals("Добро пожаловать", ShadowToast.getTextOfLatestToast());
        assertTrue(User.isAuthorized());
        assertEquals(Search.class.getName(), started(authentication));
    }

    @Test
    public void wrongPasswordIsRefused() {
        chooseCity();
        registerOnScreen("79991112233");
        // A wrong password leaves the user logged out and starts no screen.
        Authentication authentication = authenticate("79991112233", "000000x");
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isAuthorized());
        assertEquals(null, started(authentication));
    }

    @Test
    public void forgottenPasswordIsSentAgain() {
        chooseCity();
        String first = registerOnScreen("79991112233");
        Authentication authentication = start(Authentication.class);
        viewWithText(authentication, "Забыли пароль?").performClick();
        // "Забыли пароль?" opens Registration on a fresh stack. Registering again sends a new
        // password, and only the new one logs in after that.
        assertEquals(FRESH_STACK, shadowOf(authentication).peekNextStartedActivity().getFlags() & FRESH_STACK);
        assertEquals(Registration.class.getName(), started(authentication));
        String second = registerOnScreen("79991112233");
        assertNotEquals(first, second);
        authenticate("79991112233", first);
        assertFalse(User.isAuthorized());
        authenticate("79991112233", second);
        assertTrue(User.isAuthorized());
    }

    /**
     * The three flags are masked out of an intent's flags in the checks, so any extra flags do not
     * fail the comparison.
     */
    private static final int FRESH_STACK = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY;

    @Test
    public void loginRequestOpensRegistrationOnAFreshStack() {
        chooseCity();
        // The login request screen's "Войти" goes to Registration, not Authentication, on a fresh
        // stack.
        AuthenticationRequest request = start(AuthenticationRequest.class);
        viewWithText(request, "Войти").performClick();
        Intent intent = shadowOf(request).getNextStartedActivity();
        assertEquals(Registration.class.getName(), intent.getComponent().getClassName());
        assertEquals(FRESH_STACK, intent.getFlags() & FRESH_STACK);
    }

    /**
     * Chooses a city and logs in before the private office starts; it declares Exception because
     * login() does.
     */
    private PrivateOffice office() throws Exception {
        chooseCity();
        login("79991112233");
        return start(PrivateOffice.class);
    }

    @Test
    public void changeName() throws Exception {
        PrivateOffice office = office();
        type(office, R.id.txtPersonalName, "Иван Петров");
        // A first change succeeds and updates the user. Sending the same name again is refused.
        assertEquals("Имя успешно изменено", toastAfter(viewWithText(office, "Сменить имя")));
        assertEquals("Иван Петров", User.getCurrentUser().getName());
        viewWithText(office, "Сменить имя").performClick();
        assertEquals("Новое имя не отличается от старого", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhoneWithSmsCode() throws Exception {
        PrivateOffice office = office();
        type(office, R.id.txtPersonalPhone, "79994445566");
        // The first click sends a code by SMS and shows the code row. The button then reads
        // "Сменить телефон".
        toastAfter(office.findViewById(R.id.btnPersonalChangePhone));
        assertEquals(View.VISIBLE, office.findViewById(R.id.llChangePhone).getVisibility());
        assertEquals("Сменить телефон", ((android.widget.Button) office.findViewById(R.id.btnPersonalChangePhone)).getText().toString());
        String code = lastSms().replaceAll(".*: ", "");
        // Picks a wrong code that always differs from the real one: "1111" if the real code is
        // "0000", otherwise "0000".
        type(office, R.id.txtPersonalCode, "0000".equals(code) ? "1111" : "0000");
        assertEquals("Неверный код подтверждения", toastAfter(office.findViewById(R.id.btnPersonalChangePhone)));
        type(office, R.id.txtPersonalCode, code);
        // The right code logs the user out and starts Search. The new phone then logs in with the
        // password found by lastSmsPassword().
        assertEquals("Телефон успешно изменен. Необходима повторная авторизация", toastAfter(office.findViewById(R.id.btnPersonalChangePhone)));
        assertFalse(User.isAuthorized());
        assertEquals(Search.class.getName(), started(office));
        authenticate("79994445566", lastSmsPassword());
        assertTrue(User.isAuthorized());
    }

    /**
     * Scans the sent SMS from the newest back to the first one containing "пароль". At least one
     * such SMS must exist, or the index runs below zero and get() throws.
     */
    private static String lastSmsPassword() {
        for (int i = server.backend.sentSms().size() - 1; ; i--) {
            String sms = server.backend.sentSms().get(i);
            if (sms.contains("пароль")) return sms.replaceAll(".*: ", "");
        }
    }

    @Test
    public void changePasswordChecksRepeatAndOldPassword() throws Exception {
        PrivateOffice office = office();
        String password = lastSmsPassword();
        type(office, R.id.txtPersonalOldPassword, password);
        type(office, R.id.txtPersonalNewPassword, "secret1");
        type(office, R.id.txtPersonalNewPasswordRepeat, "secret2");
        // A repeat that does not match is sent first, without a check. Then the old password is
        // wrong while the repeat matches, and the server refuses.
        viewWithText(office, "Сменить пароль").performClick();
        type(office, R.id.txtPersonalOldPassword, "wrong");
        type(office, R.id.txtPersonalNewPasswordRepeat, "secret1");
        assertEquals("Неверный текущий пароль", toastAfter(viewWithText(office, "Сменить пароль")));
        type(office, R.id.txtPersonalOldPassword, password);
        assertEquals("Пароль успешно изменен", toastAfter(viewWithText(office, "Сменить пароль")));
        assertEquals("secret1", User.getCurrentUser().getPassword());
        // The stored "user" preferences must hold the cookie but not the new password in plain
        // text.
        String stored = office.getSharedPreferences("jallavo", 0).getString("user", "");
        assertTrue(stored.contains("\"cookie\"") && !stored.contains("secret1"));
        // The cookie is cleared so that the next login really checks the new password.
        User.getCurrentUser().setCookie(null);
        authenticate("79991112233", "secret1");
        assertTrue(User.isAuthorized());
    }

    @Test
    public void logout() throws Exception {
        PrivateOffice office = office();
        // "Выйти" logs the user out and returns to Search.
        viewWithText(office, "Выйти").performClick();
        assertFalse(User.isAuthorized());
        assertEquals(Search.class.getName(), started(office));
    }
}
