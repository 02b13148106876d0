/*
 * Base screen for one place: subclasses call the protected load methods to fill each view from a
 * Data.Place, and most of these show their component only when the place has matching data. Login,
 * the map and the branch list are left to subclasses through the abstract methods. Clicks either
 * start other screens through Navigation intents or send network requests. Their callbacks parse
 * JSON with Gson, store results in static state on Data.Place, User or Review, and close the
 * inherited progress dialog that was shown before sending.
 */
package ru.jallavo.Jallavo.Common;

import Data.Additional;
import Data.Branch;
import Data.Review;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.BookmarkResponse;
import Responses.PlaceUserReviewResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Components.OnPlaceButtonClickListener;
import ru.jallavo.Jallavo.Components.JallavoAdditionalServices;
import ru.jallavo.Jallavo.Components.JallavoClearing;
import ru.jallavo.Jallavo.Components.JallavoEmailButton;
import ru.jallavo.Jallavo.Components.JallavoPhoneButton;
import ru.jallavo.Jallavo.Components.JallavoPlaceButton;
import ru.jallavo.Jallavo.Components.JallavoPlaceHeader;
import ru.jallavo.Jallavo.Components.JallavoPlaceMap;
import ru.jallavo.Jallavo.R;

/**
 * Заведение
 */
public abstract class Place extends BaseActivity {

    /**
     * Реализация аутентификации
     */
    protected abstract void authenticate();

    /**
     * Реализация загрузки карты
     */
    protected abstract void loadMap();

    /**
     * Реализация загрузки филиалов
     */
    protected abstract void loadBranches();

    /**
     * Создание активити
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Открытие карты
     *
     * @param view Кнопка
     */
    public void map(View view) {
        // The subclass decides how the map is opened; nothing in this class does it.
        loadMap();
    }

    /**
     * Навигация назад
     *
     * @param view Кнопка
     */
    public void back(View view) {
        // Closes this screen and returns to the previous one in the back stack.
        finish();
    }

    /**
     * Прокладка маршрута
     *
     * @param view Кнопка
     */
    public void route(View view) {
        Navigation.route(this);
    }

    /**
     * Загрузка интерфейса галереи
     */
    private void loadGallery() {
        // The intent passes no place data from here, because Navigation builds it with no
        // arguments.
        startActivity(Navigation.navigatePlaceGallery());
    }

    /**
     * Запись на приём
     */
    protected void appointment() {
    }

    /**
     * Загрузка интерфейса доп. услуг
     */
    protected void loadAdditionalServices(final Data.Place place, JallavoAdditionalServices additionalServices) {
        // With no services, the component keeps the visibility its layout gives it. A null list
        // would throw on size().
        if (place.getAdditional_services().size() > 0) {
            additionalServices.setVisibility(View.VISIBLE);
            additionalServices.setAdditionalServices(place.getAdditional_services());
            additionalServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog reads the service list from Data.Place.getPlace(), not from the
                    // place parameter passed to this method.
                    createAddServicesWindow();
                }
            });
        }
    }

    /**
     * Формирование окна с сервисами
     */
    private void createAddServicesWindow() {
        // Формирование диалогового окна доп. услуг
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog takes 80% of the screen width and 60% of its height. Integer math multiplies
        // first, so a 1080 by 1920 screen gives 1080*8/10 = 864 by 1920*6/10 = 1152 pixels.
        int dialogWidth = dm.widthPixels * 8 / 10;
        int dialogHeight = dm.heightPixels * 6 / 10;
        final Dialog dialog = new Dialog(this);
        // Must come before setContentView, because Android refuses window features requested after
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.additional_services);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.additionalDialog);
        // Replaces the root size from the XML layout with the pixel values computed above.
        ll.getLayoutParams().width = dialogWidth;
        ll.getLayoutParams().height = dialogHeight;
        LinearLayout llServices = (LinearLayout) dialog.findViewById(R.id.additionalServices);

        ArrayList<String> services = Data.Place.getPlace().getAdditional_services();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (String service : services)
        {
            // Each service gets its own row, inflated from additional_layout. Its label and icon
            // are looked up through Additional by the service key.
            View model = inflater.inflate(R.layout.additional_layout, null);
            LinearLayout ll_service = new LinearLayout(this);
            ll_service.setOrientation(LinearLayout.HORIZONTAL);
            ll_service.setPadding(0, 5, 0, 5);
            ImageView img = (ImageView)model.findViewById(R.id.imgAddIco);
            TextView lbl = (TextView) model.findViewById(R.id.lblAddName);
            lbl.setText(Additional.getName(service));
            img.setImageResource(Additional.getResourse(service));
            try {
                // A failure while adding one row only shows a warning. The loop then goes on with
                // the next service, and the dialog still opens.
                llServices.addView(model);
            }
            catch (Exception ex) {
                Messages.Warning(ex.toString());
            }
        }
        dialog.show();
    }

    /**
     * Добавление/удаление заведения из избранного
     * заведений у пользователя
     */
    private void addBookmark(CompoundButton button) {
        // A guest is sent to the subclass login flow and the toggle is reset to unchecked, so it
        // does not show a bookmark the server never recorded.
        if (!User.isAuthorized()) {
            authenticate();
            button.setChecked(false);
        } else {
            // The progress dialog stays up until the callback dismisses it, which it does on every
            // outcome.
            dialog.show();
            RequestParameters rp = new RequestParameters();
            rp.setCookie(User.getCurrentUser().getCookie());
            // The request carries only the place id, not the wanted state. The reply's
            // isBookmarked value decides which message is shown and what is stored.
            rp.setUri(API.addBookmark(Data.Place.getPlace().getId()));
            Request.send(rp, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        BookmarkResponse addbookmarkResponse = new Gson()
                                .fromJson(response.getContent(), BookmarkResponse.class);
                        if (addbookmarkResponse.isSuccess()) {
                            if (addbookmarkResponse.isBookmarked()) {
                                Messages.Warning("Место успешно добавлено в избранное");
                            } else {
                                Messages.Warning("Место удалено из избранного");
                            }
                            // The cached place takes its bookmark flag from the server reply, not
                            // from the checkbox.
                            Data.Place.getPlace().setBookmarked(addbookmarkResponse.isBookmarked());
                        } else {
                            Messages.Warning("Извините, произошла ошибка, попробуйте еще раз");
                        }
                    } else {
                        // For a non-200 status, the raw response body is shown as the message.
                        Messages.Warning(response.getContent());
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Загрузка интерфейса заголовка заведения
     *
     * @param type    Тип заведения
     * @param header  Компонент заголовка заведения
     */
    protected void loadHeader(final String type, JallavoPlaceHeader header) {
        // Only the type string is passed on; the header component decides how to show it.
        header.setType(type);
    }

    /**
     * Загрузка интерфейса
     *
     * @param place    Заведение
     * @param clearing Компонент "оплата картой"
     */
    protected void loadClearing(final Data.Place place, JallavoClearing clearing) {
        // A place without card payment leaves the component as the layout defines it.
        if (place.isPay_by_card()) {
            clearing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Загрузка интерфейса
     *
     * @param place   Заведение
     * @param address Компонент "адрес"
     */
    protected void loadAddress(final Data.Place place, JallavoPlaceMap address) {
        // Строка адреса
        String route = place.getAddress_components().getRoute();
        // Builds "route, number": route Lenina with number 5 gives "Lenina, 5". A number without a
        // route gives ", 5", and neither part gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (!Helpers.isNullOrEmpty(route)) {
            sb.append(route);
        }
        if (!Helpers.isNullOrEmpty(place.getAddress_components().getStreet_number())) {
            sb.append(String.format(", %s", place.getAddress_components().getStreet_number()));
        }
        address.setAddress(sb.toString());
        // Имя заведения
        address.setName(place.getName());
        // Рейтинг заведения
        address.setRating((int) place.getRating());
        // Кол-во отзывов
        address.setCount(place.getReviews_number());
        // Статус избранного
        address.setBookmark(place.isBookmarked());
        // Registered after setBookmark, so the initial state set above does not reach this
        // listener. Every later change, on or off, calls addBookmark.
        address.setBookmarkListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Добавляем в избранное
                addBookmark(buttonView);
            }
        });
    }

    /**
     * Загрузка интерфейса телефонов
     *
     * @param place  Заведение
     * @param layout Лейаут с телефонами
     */
    protected void loadPhone(final Data.Place place, LinearLayout layout) {
        // Adds one button per number. The layout is not cleared first, so calling this twice adds
        // every number twice.
        if (place.getPhones().size() > 0) {
            layout.setVisibility(View.VISIBLE);
            for (String phone : place.getPhones()) {
                JallavoPhoneButton vpb = new JallavoPhoneButton(this);
                vpb.setPhone(phone, this);
                layout.addView(vpb);
            }
        }
    }

    /**
     * Загрузка интерфейса электронной почты
     *
     * @param place  Заведение
     * @param layout Лейаут с адресами электронной почты
     */
    protected void loadEmails(final Data.Place place, LinearLayout layout) {
        // Works like loadPhone: one email button per address, and the layout is shown only when
        // there is at least one.
        if (place.getEmails().size() > 0) {
            layout.setVisibility(View.VISIBLE);
            for (String email : place.getEmails()) {
                JallavoEmailButton veb = new JallavoEmailButton(this);
                veb.setEmail(email, this);
                layout.addView(veb);
            }
        }
    }

    /**
     * Загрузка интерфейса отзывов
     *
     * @param place   Заведение
     * @param reviews Компонент отзывов
     */
    protected void loadReviews(final Data.Place place, JallavoPlaceButton reviews) {
        reviews.setText(getString(R.string.place_reviews));
        // The count comes from the place's reviews_number field, not from any loaded review list.
        reviews.setCount(place.getReviews_number());
        reviews.setOnPlaceButtonClick(new OnPlaceButtonClickListener() {
            @Override
            public void handle() {
                // Calls the no-argument overload, which fetches reviews over the network before
                // opening their screen.
                loadReviews();
            }
        });
    }

    /**
     * Загрузка интерфейса филиалов
     *
     * @param place    Заведение
     * @param branches Компонент филиалов
     */
    protected void loadBranches(final Data.Place place, JallavoPlaceButton branches) {
        if (place.getBranches().size() > 0) {
            branches.setText(getString(R.string.place_branches));
            // Counts only branches whose prime services contain the user's current search. With
            // three branches of which two offer it, the button reads 2, and it is shown even when
            // the count is 0.
            int count = 0;
            for (Branch branch : place.getBranches()) {
                if (branch.getPrime_services().contains(User.getCurrentUser().getCurrentSearch())) {
                    count++;
                }
            }
            branches.setCount(count);
            branches.setOnPlaceButtonClick(new OnPlaceButtonClickListener() {
                @Override
                public void handle() {
                    // Resolves to the abstract loadBranches() that subclasses implement.
                    loadBranches();
                }
            });
            branches.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Загрузка интерфейса автомоек
     *
     * @param place Заведение
     * @param wash  Компонент автомоек
     */
    protected void loadCarWash(final Data.Place place, JallavoPlaceButton wash) {
        // Shown only when the prime services list contains the exact key carwash.
        if (place.getPrime_services().contains("carwash")) {
            wash.setText(getString(R.string.place_car_wash));
            wash.setOnPlaceButtonClick(new OnPlaceButtonClickListener() {
                @Override
                public void handle() {
                    openCarWashProfile();
                }
            });
            wash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Открытие профиля
     */
    private void openCarWashProfile() {
        // Без выбранной услуги (её выбирают после транспорта) пользователь попадает в поиск автомоек
        startActivity(User.getCurrentUser().getService() == null ? Navigation.navigateCarWashSearch() : Navigation.navigateCarWashProfile());
    }

    /**
     * Загрузка интерфейса АЗС
     *
     * @param place Заведение
     * @param station Компонент АЗС
     */
    protected void loadGasStation(final Data.Place place, JallavoPlaceButton station) {
        // Same pattern as car wash, keyed on gasstation.
        if (place.getPrime_services().contains("gasstation")) {
            station.setText(getString(R.string.place_gas_station));
            station.setOnPlaceButtonClick(new OnPlaceButtonClickListener() {
                @Override
                public void handle() {
                    openGasStationProfile();
                }
            });
            station.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Открытие профиля
     */
    private void openGasStationProfile() {
        startActivity(Navigation.navigateGasStationProfile());
    }

    /**
     * Загрузка интерфейса парковок
     *
     * @param place   Заведение
     * @param parking Компонент парковок
     */
    protected void loadParking(final Data.Place place, JallavoPlaceButton parking) {
        // Same pattern, keyed on parking. The click opens its screen with no check of the user's
        // selected service.
        if (place.getPrime_services().contains("parking")) {
            parking.setText(getString(R.string.place_parking));
            parking.setOnPlaceButtonClick(new OnPlaceButtonClickListener() {

                @Override
                public void handle() {
                    startActivity(Navigation.navigateParkingPlace());
                }
            });
            parking.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Загрузка интерфейса описания
     *
     * @param place Заведение
     * @param tv    Компонент описания
     */
    protected void loadDescription(final Data.Place place, TextView tv) {
        // Text and visibility are set only for a non-empty description.
        if (!Helpers.isNullOrEmpty(place.getDescription())) {
            tv.setText(place.getDescription());
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Загрузка интерфейса галереи
     *
     * @param place   Заведение
     * @param gallery Компонент галереи
     */
    protected void loadGallery(final Data.Place place, ImageView gallery) {
        // Only the big variant of the first picture is shown as a preview. A tap opens the full
        // gallery, and with no pictures the view gets no click listener.
        if (place.getPic().size() > 0) {
            ImageLoader.getInstance().displayImage(place.getPic().get(0).getBig(), gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGallery();
                }
            });
        }
    }

    /**
     * Загрузка интерфейса режима работы заведения
     */
    protected void loadPlaceWorkingMode(final Data.Place place, TextView workingMode) {
        // The 24hours mode skips the per-day list entirely. A null mode would throw on equals.
        if (place.getWorking_mode().equals("24hours")) {
            workingMode.setText(getString(R.string.round_the_clock));
        } else {
            // Joda numbers days 1 (Monday) to 7 (Sunday), so the list is read at index 0 to 6. On
            // a Wednesday (3), the entry at index 2 is used, so the list must hold seven entries
            // starting with Monday.
            String currentWorkingTime = place.getWorking_hours().get(new MutableDateTime().getDayOfWeek() - 1);
            // An empty entry for today shows a no-data text instead of a blank field.
            if (Helpers.isNullOrEmpty(currentWorkingTime)) {
                workingMode.setText("Нет данных");
            } else {
                workingMode.setText(currentWorkingTime);
            }
        }
    }

    /**
     * Загрузка списка отзывов и открытие отзывов
     * на заведение
     */
    private void loadReviews() {
        // Shown here and dismissed either in this callback or in the callback of loadUserReview.
        dialog.show();
        RequestParameters rp = new RequestParameters();
        rp.setUri(API.getPlaceReviews(Data.Place.getPlace().getId()));
        // The cookie is sent only when present, so guests can still fetch reviews.
        if (!Helpers.isNullOrEmpty(User.getCurrentUser().getCookie())) {
            rp.setCookie(User.getCurrentUser().getCookie());
        }
        Request.send(rp, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    String json = response.getContent();
                    JsonReader jreader = new JsonReader(new StringReader(json));
                    // A lenient reader lets Gson accept JSON that strict parsing rejects, such as
                    // unquoted names or single-quoted strings.
                    jreader.setLenient(true);
                    ArrayList<Review> reviews = new Gson().fromJson(
                            jreader, new TypeToken<ArrayList<Review>>() {
                    }.getType());
                    // The list is stored in static state on Review before loadUserReview runs, so
                    // it is in place before openReviews starts the next screen.
                    Review.setReviews(reviews);
                    loadUserReview();
                } else {

                    // On a non-200 status, the reviews screen is not opened and the body is shown
                    // as the message.
                    Messages.Warning(response.getContent());
                }
                // An authorized user's own review is still loading; that request closes the dialog.
                if (response.getStatus() != HttpURLConnection.HTTP_OK || !User.isAuthorized()) dialog.dismiss();
            }
        });
    }

    /**
     * Получение отзыва пользователя для текущего заведения
     */
    private void loadUserReview() {
        // Guests skip the second request and go straight to the reviews screen.
        if (!User.isAuthorized()) {
            openReviews();
        } else {
            RequestParameters rp = new RequestParameters();
            rp.setCookie(User.getCurrentUser().getCookie());
            // The user's own review is looked up by the place id kept on the current user, not by
            // Data.Place.getPlace().
            rp.setUri(API.getUserReview(User.getCurrentUser().getPlace()));
            Request.send(rp, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        PlaceUserReviewResponse placeUserReviewResponse = new Gson()
                                .fromJson(response.getContent(), PlaceUserReviewResponse.class);
                        // An unsuccessful reply sets the stored user review to null. A non-200
                        // reply leaves any earlier one untouched.
                        Review.setReview(placeUserReviewResponse.isSuccess()
                                ? placeUserReviewResponse.getReview() : null);
                    }
                    // The screen opens whatever the status, so a failed lookup still shows the
                    // list loaded before it.
                    openReviews();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Открытие окна отзывов
     */
    private void openReviews() {
        startActivity(Navigation.navigatePlaceReviews());
    }

}
