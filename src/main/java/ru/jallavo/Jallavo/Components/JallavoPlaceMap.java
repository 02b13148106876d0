/*
 * Summary block for a place: address, name, star rating, review count and a bookmark checkbox.
 * Every setter writes straight into a child that is found by id after onFinishInflate inflates
 * place_address, so none of them may be called before inflation.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class JallavoPlaceMap extends RelativeLayout {
    private TextView address;
    private TextView name;
    private TextView count;
    private CheckBox bookmark;
    private JallavoSmallRatingBar rating;

    public JallavoPlaceMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddress(String address) {
        this.address.setText(address);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    /**
     * Passes the integer unchanged to JallavoSmallRatingBar.setRating.
     */
    public void setRating(int value) {
        rating.setRating(value);
    }

    public void setCount(int count) {
        this.count.setText(String.valueOf(count));
    }

    /**
     * CheckBox.setChecked notifies an attached OnCheckedChangeListener when the state changes.
     * Setting the initial state before setBookmarkListener keeps the listener from firing for a
     * value that came from data.
     */
    public void setBookmark(boolean bookmarked) {
        bookmark.setChecked(bookmarked);
    }

    public void setBookmarkListener(CompoundButton.OnCheckedChangeListener listener) {
        bookmark.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.place_address, this);
        setupViewItems();
    }

    private void setupViewItems() {
        address = (TextView) findViewById(R.id.lblPlaceAddress);
        name = (TextView) findViewById(R.id.lblPlaceName);
        rating = (JallavoSmallRatingBar) findViewById(R.id.rbPlaceRating);
        count = (TextView) findViewById(R.id.lblPlaceReviewCount);
        bookmark = (CheckBox) findViewById(R.id.cbPlaceBookmark);
    }
}
