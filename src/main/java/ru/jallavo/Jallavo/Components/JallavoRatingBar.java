/*
 * Shows a five-star rating that the user sets by tapping a star, with a text label for the chosen
 * level. After the layout is inflated, setupViewItems collects the five star images in order and
 * wires each one to setRating with its position. setRating stores the value, recolours the stars
 * and picks the label, and getRating returns the last stored value.
 */
package ru.jallavo.Jallavo.Components;

import Utils.Jallavo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class JallavoRatingBar extends LinearLayout {
    private ArrayList<ImageView> rating;
    private TextView             description;
    private int                  rate = 0;

    public JallavoRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Функция установки рейтинга
     * @param rating
     */
    public void setRating(int rating) {
        // The value is stored even when it is 0 or negative; in that case the stars and the label
        // are left as they were.
        this.rate = rating;

        if (rating > 0) {
            // The list is built in setupViewItems, so stars are only recoloured after inflation.
            if (this.rating != null && this.rating.size() > 0) {
                for (ImageView view : this.rating) {
                    view.setImageResource(R.drawable.star_big_gray);
                }

                // After all stars are grayed, the first rating stars turn green: 3 gives stars 1–3
                // green and 4–5 gray. The list holds five stars, so rating must not exceed 5.
                for (int i = 0; i < rating; i++) {
                    this.rating.get(i).setImageResource(R.drawable.star_big_green);
                }
            }
        }

        // Values outside 1–5 match no case and keep the previous label. The description view is
        // looked up during inflation, so this switch needs inflation done first.
        switch (rating) {
            case 1:
                description.setText(Jallavo.getContext().getString(R.string.ugly));
                break;
            case 2:
                description.setText(Jallavo.getContext().getString(R.string.bad));
                break;
            case 3:
                description.setText(Jallavo.getContext().getString(R.string.normal));
                break;
            case 4:
                description.setText(Jallavo.getContext().getString(R.string.good));
                break;
            case 5:
                description.setText(Jallavo.getContext().getString(R.string.perfect));
                break;
        }
    }

    /**
     * Функция получения рейтинга
     * @return
     */
    public int getRating() {
        return rate;
    }

    /**
     * Функция, вызываемая при создании
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.jallavo_rating_bar, this);

        setupViewItems();
    }

    /**
     * Внутренняя функция установки менеджеров кнопок рейтинга
     */
    private void setupViewItems() {
        // A fresh list is built each time. Its order, one to five, maps index i to star i+1, which
        // setRating relies on.
        rating = new ArrayList<ImageView>();

        ImageView one = (ImageView)findViewById(R.id.rOne);
        ImageView two = (ImageView)findViewById(R.id.rTwo);
        ImageView three = (ImageView)findViewById(R.id.rThree);
        ImageView four = (ImageView)findViewById(R.id.rFour);
        ImageView five = (ImageView)findViewById(R.id.rFive);
        description = (TextView)findViewById(R.id.lblDescription);

        // Each star's tap sets the rating to its own position, so tapping the fourth star gives 4.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(1);
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(2);
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(3);
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(4);
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(5);
            }
        });

        rating.add(one);
        rating.add(two);
        rating.add(three);
        rating.add(four);
        rating.add(five);
    }
}
