/*
 * Top bar of a service place screen, showing the place's name, review count and star rating, a
 * bookmark checkbox, and back and appointment buttons. The views are looked up once the layout is
 * inflated, so the setters work only after that. Taps and bookmark changes are forwarded to a
 * single OnHeaderElementClickListener as an EHeaderEvents value, and are dropped while no listener
 * is set.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoServicePlaceHeader extends RelativeLayout {
    private OnHeaderElementClickListener    listener;

    private TextView                        name;
    private TextView                        reviews;
    private JallavoSmallRatingBar             rating;
    private CheckBox                        bookmark;

    public JallavoServicePlaceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Устанавливает обработчик событий
     * @param listener
     */
    public void setOnHeaderElementClickListener(OnHeaderElementClickListener listener) {
        this.listener = listener;
    }

    /**
     * Метод вывода имени сервисной точки
     * @param name
     */
    public void setName(String name) {
        this.name.setText(name);
    }

    /**
     * Метод вывода количества отзывов
     * @param reviews
     */
    public void setReviews(int reviews) {
        this.reviews.setText(String.valueOf(reviews));
    }

    /**
     * Метод вывода текущего рейтинга автомойки
     * @param rating
     */
    public void setRating(int rating) {
        // Forwards to the small star bar, which ignores negatives and shows up to five stars.
        this.rating.setRating(rating);
    }

    /**
     * Метод установки закладки
     * @param bookmarked
     */
    public void setBookmark(boolean bookmarked) {
        // CheckBox fires its change listener when the state actually changes. Setting the bookmark
        // from code therefore also sends a BOOKMARK event if a listener is set, while setting the
        // same state again sends nothing.
        this.bookmark.setChecked(bookmarked);
    }

    /**
     * Вызов внутренних функций после завершения создания объекта
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.service_place_header, this);

        setupViewItems();
    }

    /**
     * Внутренняя функция заполнения информации мойки на главной панели мойки
     */
    private void setupViewItems() {
        name = (TextView)findViewById(R.id.lblServicePlaceName);
        reviews = (TextView)findViewById(R.id.lblServicePlaceReviewCount);
        // The layout must hold a JallavoSmallRatingBar under this id, or the cast fails.
        rating = (JallavoSmallRatingBar)findViewById(R.id.rbServicePlaceRating);

        // The back and appointment buttons are kept only as locals, since they need nothing beyond
        // their click handlers.
        Button back = (Button)findViewById(R.id.btnServicePlaceBack);

        bookmark = (CheckBox)findViewById(R.id.cbServicePlaceBookmark);

        Button appointment = (Button)findViewById(R.id.btnPlaceHeaderAppointment);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handle(EHeaderEvents.BACK);
                }
            }
        });

        // The event carries no checked state; the handler gets the same BOOKMARK value for both
        // ticking and unticking.
        bookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.handle(EHeaderEvents.BOOKMARK);
                }
            }
        });

        appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handle(EHeaderEvents.APPOINTMENT);
                }
            }
        });
    }
}
