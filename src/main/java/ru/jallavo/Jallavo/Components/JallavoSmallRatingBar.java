/*
 * Display-only five-star bar, used by the service place header. After inflation, setupViewItems
 * puts the five star images in a list in order. setRating grays them all and then greens the first
 * rating of them. Unlike the larger rating bar, it has no tap handlers and no label.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class JallavoSmallRatingBar extends LinearLayout {
    private ArrayList<ImageView> rating;
    private ImageView             one;
    private ImageView             two;
    private ImageView             three;
    private ImageView             four;
    private ImageView             five;

    public JallavoSmallRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Функция установки рейтинга для маленького рейтингового бара
     *
     * @param rating целое неотрицательное число
     */
    public void setRating(int rating) {
        // Zero is accepted here, so setRating(0) grays all five stars, while a negative value
        // changes nothing. The loop indexes the five stars, so rating must not exceed 5.
        if (rating >= 0) {
            if (this.rating != null && this.rating.size() > 0) {
                for (ImageView view : this.rating) {
                    view.setImageResource(R.drawable.star_small_gray);
                }

                for (int i = 0; i < rating; i++) {
                    this.rating.get(i).setImageResource(R.drawable.star_small_green);
                }
            }
        }
    }

    /**
     * Функция, вызываемая при создании
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.jallavo_small_rating_bar, this);

        setupViewItems();
    }

    /**
     * Внутренняя функция установки рейтинга в виде звёзд
     */
    private void setupViewItems() {
        rating = new ArrayList<ImageView>();

        one = (ImageView)findViewById(R.id.rOne);
        two = (ImageView)findViewById(R.id.rTwo);
        three = (ImageView)findViewById(R.id.rThree);
        four = (ImageView)findViewById(R.id.rFour);
        five = (ImageView)findViewById(R.id.rFive);

        // Order matters: index i is star i+1, so rating 2 greens one and two.
        rating.add(one);
        rating.add(two);
        rating.add(three);
        rating.add(four);
        rating.add(five);
    }
}
