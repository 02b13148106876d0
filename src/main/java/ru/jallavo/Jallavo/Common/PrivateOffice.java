/*
 * Account screen where the signed-in user changes name, phone or password, or logs out. Each
 * change is sent to the server with the user's cookie. loadControls binds the input fields that
 * every handler reads, so it has to run before any click handler, and loadData fills them from
 * User.getCurrentUser(). Changing the phone takes two presses of one button: the first requests a
 * token and reveals the code field, the second sends the code. The current step is kept in the
 * tokenRequested flag on the current user.
 */
package ru.jallavo.Jallavo.Common;

import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.ChangeNameResponse;
import Responses.ChangePasswordResponse;
import Responses.ChangePhoneNumberResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

/**
 * Личный кабинет
 */
public class PrivateOffice extends Menu {

    /**
     * Поле ввода имени
     */
    private EditText name;
    /**
     * Поле ввода телефона
     */
    private EditText phone;
    /**
     * Поле ввода кода подтверждения
     */
    private EditText confirmCode;
    /**
     * Поле ввода старого пароля
     */
    private EditText oldPassword;
    /**
     * Поле ввода нового пароля
     */
    private EditText newPassword;
    /**
     * Поле повтора ранее введеного пароля
     */
    private EditText newPasswordRepeat;
    /**
     * Контейнер компонентов подтверждения телефона
     */
    private LinearLayout confirmation;
    /**
     * Кнопка смены номера телефона
     */
    private Button changePhone;

    /**
     * Создание личного кабинета
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Обработчик открытия меню
     */
    public void openMenu(View view) {
        // The menu object is inherited from Menu; this handler only opens it.
        menu.showMenu();
    }

    /**
     * Обработчик изменения имени
     */
    public void changeName(View v) {
        Editable newName = name.getText();
        // An empty name and an unchanged name are both caught here, so no request is sent for
        // them.
        if (Helpers.isNullOrEmpty(newName)) {
            Messages.Warning("Введите имя");
        } else if (newName.toString().equals(User.getCurrentUser().getName())) {
            Messages.Warning("Новое имя не отличается от старого");
        } else {
            dialog.show();
            RequestParameters rp = new RequestParameters();
            rp.setCookie(User.getCurrentUser().getCookie());
            // The new name travels in the request URI that API.changeUserName builds.
            rp.setUri(API.changeUserName(newName.toString()));
            Request.send(rp, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        ChangeNameResponse cn = new Gson()
                                .fromJson(response.getContent(), ChangeNameResponse.class);
                        if (cn.isResult()) {
                            // The stored name is the one from the server reply, which may differ
                            // from the text typed.
                            User.getCurrentUser().setName(cn.getName());
                            Messages.Warning("Имя успешно изменено");
                        } else {
                            Messages.Warning("Извините, возникла непредвиденная ошибка");
                        }
                    } else {
                        Messages.Warning(response.getContent());
                    }
                    // Dismissed on every outcome, after the message is shown.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Обработчик изменения телефона
     */
    public void changePhone(View v) {
        Editable newPhone = phone.getText();
        // An empty phone field does nothing and shows no message.
        if (!Helpers.isNullOrEmpty(newPhone)) {
            // The flag picks the step. False requests a token, and true, set only after a
            // successful token request, sends the code.
            if (User.getCurrentUser().isTokenRequested()) {
                changePhone();
            } else {
                requestToken();
            }
        }
    }

    /**
     * Обработчик смены пароля
     */
    public void changePassword(View v) {
        Editable oldPass = oldPassword.getText();
        // All three fields must be non-empty and the two new entries equal. If any check fails,
        // nothing is sent and no message appears.
        if (!Helpers.isNullOrEmpty(oldPass)) {
            Editable newPass = newPassword.getText();
            if (!Helpers.isNullOrEmpty(newPass)) {
                Editable repeatPass = newPasswordRepeat.getText();
                if (!Helpers.isNullOrEmpty(repeatPass)) {
                    if (newPass.toString().equals(repeatPass.toString())) {
                        RequestParameters rp = new RequestParameters();
                        rp.setCookie(User.getCurrentUser().getCookie());
                        // Both passwords go into the URI that API.changeUserPassword builds, the
                        // new one first.
                        rp.setUri(API.changeUserPassword(newPass.toString(), oldPass.toString()));
                        Request.send(rp, new JallavoRequestListener() {
                            @Override
                            public void onRequestResult(Response response) {
                                passwordChangeRequestHandle(response);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Обработчик ответа запроса на смену пароля
     */
    private void passwordChangeRequestHandle(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            ChangePasswordResponse cp = new Gson()
                    .fromJson(response.getContent(), ChangePasswordResponse.class);
            // On success, the stored password is read from the field as it stands when the reply
            // arrives, and then all three fields are cleared. The server message is shown either
            // way.
            if (cp.isResult()) {
                User.getCurrentUser().setPassword(newPassword.getText().toString());
                oldPassword.setText("");
                newPassword.setText("");
                newPasswordRepeat.setText("");
            }
            Messages.Warning(cp.getMessage());
        } else {
            Messages.Warning(response.getContent());
        }
    }

    /**
     * Обработчик выхода из учетной записи
     */
    public void logout(View v) {
        // Clearing the cookie is the whole logout on the client; other User fields keep their
        // values.
        User.getCurrentUser().setCookie(null);
        Intent intent = Navigation.navigateCarWashSearch();
        // setFlags replaces any flags the intent already had. With CLEAR_TOP, if a car wash search
        // activity is already in the task, the activities above it, this one included, are
        // finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Запрос токена
     */
    private void requestToken() {
        dialog.show();
        RequestParameters rp = new RequestParameters();
        rp.setCookie(User.getCurrentUser().getCookie());
        // The number typed now is sent to get a code. changePhone() reads the field again, so
        // editing it in between changes which number gets confirmed.
        rp.setUri(API.getChangePhoneToken(phone.getText().toString()));
        Request.send(rp, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    ChangePhoneNumberResponse cp = new Gson()
                            .fromJson(response.getContent(), ChangePhoneNumberResponse.class);
                    if (cp.isResult()) {
                        // Success shows the code field, relabels the button and sets the flag, so
                        // the next press goes to changePhone().
                        confirmation.setVisibility(View.VISIBLE);
                        changePhone.setText(getString(R.string.change_phone));
                        User.getCurrentUser().setTokenRequested(true);
                    }
                    Messages.Warning(cp.getMessage());
                } else {
                    Messages.Warning(response.getContent());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Изменение телефона
     */
    private void changePhone() {
        // The dialog is shown before the code is checked, so the empty-code branch below has to
        // dismiss it as well.
        dialog.show();
        RequestParameters rp = new RequestParameters();
        rp.setCookie(User.getCurrentUser().getCookie());
        Editable code = confirmCode.getText();
        if (!Helpers.isNullOrEmpty(code)) {
            rp.setUri(API.changeUserPhone(phone.getText().toString(), code.toString()));
            Request.send(rp, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    // cp is null for any non-200 status, which leads to the raw-body branch below.
                    ChangePhoneNumberResponse cp = response.getStatus() == HttpURLConnection.HTTP_OK ? new Gson()
                            .fromJson(response.getContent(), ChangePhoneNumberResponse.class) : null;
                    if (cp != null && cp.isResult()) {
                        confirmation.setVisibility(View.GONE);
                        changePhone.setText(getString(R.string.send_confirmation_code));
                        // The flag and the controls go back to the first step before logout.
                        User.getCurrentUser().setTokenRequested(false);
                        User.getCurrentUser().setPhone(phone.getText().toString());
                        // logout does not read its view argument. It clears the cookie and moves
                        // to the car wash search, so the user must sign in again.
                        logout(null);
                        Messages.Warning("Телефон успешно изменен. Необходима повторная авторизация");
                    } else if (cp != null) {
                        Messages.Warning(cp.getMessage());
                    } else {
                        Messages.Warning(response.getContent());
                    }
                    dialog.dismiss();
                }
            });
        } else {
            // Код не введён, запрос не отправляется
            dialog.dismiss();
        }
    }

    /**
     * Загрузка элементов управления
     */
    @Override
    protected void loadControls() {
        // Marks this screen as the private office in the inherited current field before the layout
        // is set.
        current = PRIVATE_OFFICE;
        setContentView(R.layout.private_office);
        // Найдем поля редактирования
        name = (EditText) findViewById(R.id.txtPersonalName);
        phone = (EditText) findViewById(R.id.txtPersonalPhone);
        confirmCode = (EditText) findViewById(R.id.txtPersonalCode);
        oldPassword = (EditText) findViewById(R.id.txtPersonalOldPassword);
        newPassword = (EditText) findViewById(R.id.txtPersonalNewPassword);
        newPasswordRepeat = (EditText) findViewById(R.id.txtPersonalNewPasswordRepeat);
        // Контейнер подтверждения телефона
        confirmation = (LinearLayout) findViewById(R.id.llChangePhone);
        // Кнопка смены телефона
        changePhone = (Button) findViewById(R.id.btnPersonalChangePhone);
    }

    /**
     * Загрузка данных на экран
     */
    @Override
    protected void loadData() {
        User user = User.getCurrentUser();
        // Every load resets the phone step, so a token requested on an earlier visit is dropped
        // and the first press asks for a new one.
        user.setTokenRequested(false);
        // Загрузка данных пользователя на экран
        if (!Helpers.isNullOrEmpty(user.getName())) {
            name.setText(user.getName());
        }
        phone.setText(user.getPhone());
    }
}
