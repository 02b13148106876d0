/*
 * Shows car wash previews with price, discount, rating and next free slot, and lets the screen
 * re-sort the list or replace it. The adapter's list is also handed to CarWashPreview.setFiltered
 * when built, on setFiltered and on publish, so code that reads the shared filtered list gets the
 * list this adapter shows. A row tap reports its position once; current keeps the last reported
 * position so repeat taps on that row are ignored until resetCurrent or setCurrent changes it.
 * tryFlowText is a separate static helper that wraps text beside an image.
 */
package Adapters;

import Comparators.CarWashPriceComparator;
import Comparators.CarWashTimeComparator;
import Comparators.PlaceDistanceComparator;
import Comparators.PlaceRatingComparator;

import Data.CarWashPreview;
import Data.User;

import Utils.MyLeadingMarginSpan2;
import Utils.Jallavo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class CarWashPreviewAdapter extends BaseAdapter implements FilterableAdapter<CarWashPreview> {
    private Context context;
    private ArrayList<CarWashPreview> previews;
    private LayoutInflater inflater;
    private IListItemClickListener listener;
    /**
     * Last code passed to sort, returned by getCurrentSorting; it starts at 0.
     */
    private int sorting;
    /**
     * Position last reported to the listener; -1 means none, so any tap is reported.
     */
    private int current = -1;

    public CarWashPreviewAdapter(Context context, ArrayList<CarWashPreview> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.previews = list;
        CarWashPreview.setFiltered(previews);
    }

    public void setOnListItemClickListener(IListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the shown list in place and redraws; a code outside 0 to 3 only stores the code and
     * redraws in the old order.
     */
    @Override
    public void sort(int sorting) {
        this.sorting = sorting;
        // 0 - distance, 1 - price, 2 - rating, 3 - closest available time
        switch (sorting) {
            case 0:
                Collections.sort(previews, new PlaceDistanceComparator());
                break;
            case 1:
                Collections.sort(previews, new CarWashPriceComparator());
                break;
            case 2:
                Collections.sort(previews, new PlaceRatingComparator());
                break;
            case 3:
                Collections.sort(previews, new CarWashTimeComparator());
                break;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Hands this list on as the shared filtered one again, for when its screen is back in front
     * after another list screen replaced it.
     */
    public void publish() {
        CarWashPreview.setFiltered(previews);
    }

    @Override
    public int getCurrentSorting() {
        return sorting;
    }

    /**
     * The new list is also published as the shared filtered list before the redraw.
     */
    @Override
    public void setFiltered(ArrayList<CarWashPreview> list) {
        previews = list;
        CarWashPreview.setFiltered(previews);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null here, since there is no guard as in the other adapters.
        return previews.size();
    }

    @Override
    public Object getItem(int position) {
        return previews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return previews.get(position).getId();
    }

    public void resetCurrent() {
        current = -1;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Nullable
    @Override
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        final CarWashPreview carWash = previews.get(position);
        View row = convertView;
        if (row == null)
            row = inflater.inflate(R.layout.car_wash_preview, parent, false);

        ImageView imgPreview = (ImageView) row.findViewById(R.id.imgCarWashPreview);
        TextView lblName = (TextView) row.findViewById(R.id.lblCarWashPreviewName);
        ImageView imgDiscount = (ImageView) row.findViewById(R.id.imgCarWashPreviewDiscount);
        JallavoSmallRatingBar rbRating = (JallavoSmallRatingBar) row.findViewById(R.id.rbCarWashPreviewRating);
        TextView lblReviewsCount = (TextView) row.findViewById(R.id.lblCarWashPreviewReviewsCount);
        TextView lblAddress = (TextView) row.findViewById(R.id.lblCarWashPreviewAddress);
        TextView lblPrice = (TextView) row.findViewById(R.id.lblCarWashPreviewPrice);
        TextView lblPriceTotal = (TextView) row.findViewById(R.id.lblCarWashPreviewPriceTotal);
        TextView lblClosestRecord = (TextView) row.findViewById(R.id.lblCarWashPreviewClosestRecord);

        ImageLoader.getInstance().displayImage(carWash.getPic(), imgPreview);
        lblName.setText(carWash.getName());
        rbRating.setRating((int) carWash.getRating());
        lblReviewsCount.setText(String.valueOf(carWash.getReviews_number()));
        lblAddress.setText(carWash.getAddress());
        // The preview image takes one fifth of the screen width held in Jallavo.width.
        imgPreview.getLayoutParams().width = (int) (Jallavo.width) / 5;

        // The pattern "@@##" prints two to four significant digits, so 12346 shows as 12350 and 5
        // as 5.0.
        lblPrice.setText(String.format("%s руб.", new DecimalFormat("@@##").format(carWash.getPrice())));
        // A total below the price counts as a discount: the old price is struck through, made
        // smaller and grey, and the total, or a fixed free label when it is 0, shows beside it
        // with the discount icon.
        if (carWash.getTotal_price() < carWash.getPrice()) {
            String totalPrice;
            if (carWash.getTotal_price() == 0)
                totalPrice = "Бесплатно";
            else
                totalPrice = String.format("%s руб.", new DecimalFormat("@@##").format(carWash.getTotal_price()));
            lblPriceTotal.setText(totalPrice);
            imgDiscount.setVisibility(View.VISIBLE);
            lblPriceTotal.setVisibility(View.VISIBLE);
            lblPrice.setPaintFlags(lblPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblPrice.setTextAppearance(context, android.R.style.TextAppearance_Small);
            lblPrice.setTextColor(Color.GRAY);
        } else {
            imgDiscount.setVisibility(View.GONE);
            lblPriceTotal.setVisibility(View.GONE);
            lblPrice.setPaintFlags(0);
            lblPrice.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            lblPrice.setTextColor(Color.BLACK);
        }

        lblClosestRecord.setText(getClosest(carWash.getClosest_record()));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat taps on the row already reported are ignored, and nothing is recorded
                // while no listener is set.
                if (current != position && listener != null) {
                    current = position;
                    listener.handle(position);
                }
            }
        });

        return row;
    }

    /**
     * Reads the timestamp in the zone made by putting "GMT" before the user's city timezone value.
     * If its day of month differs from today's, the short weekday is placed before the time,
     * otherwise only the hours and minutes are shown, both zero-padded to two digits.
     */
    private String getClosest(long closestdate) {
        final MutableDateTime dt = new MutableDateTime(closestdate,
                DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s",
                        User.getCurrentUser().getCity().getTimezone()))));
        if (dt.getDayOfMonth() != MutableDateTime.now().getDayOfMonth())
            return String.format("Запись на %s %02d:%02d", getDay(dt.getDayOfWeek()),
                    dt.getHourOfDay(), dt.getMinuteOfHour());
        else return String.format("Запись на %02d:%02d", dt.getHourOfDay(), dt.getMinuteOfHour());
    }

    /**
     * Maps Joda-Time day-of-week numbers, 1 for Monday up to 7 for Sunday, to short weekday
     * labels; any other number gives an empty string.
     */
    private String getDay(int weekday) {
        switch (weekday) {
            case 1:
                return "Пн";
            case 2:
                return "Вт";
            case 3:
                return "Ср";
            case 4:
                return "Чт";
            case 5:
                return "Пт";
            case 6:
                return "Сб";
            case 7:
                return "Вс";
            default:
                return "";
        }
    }

    /**
     * Measures the image against the display size, then estimates how many text lines sit beside
     * it by dividing its height by the text size, so 130 px over 40 px rounds to 3 lines; that
     * count and the image width go into a MyLeadingMarginSpan2 over the whole text.
     */
    public static void tryFlowText(String txt, View imageView, TextView textView, Display display) {
        imageView.measure(display.getWidth(), display.getHeight());
        int imageHeight = imageView.getMeasuredHeight();
        int imageWidth = imageView.getMeasuredWidth();
        float textLineHeight = textView.getPaint().getTextSize();
        int lineCount = Math.round(imageHeight / textLineHeight);
        SpannableString ss = new SpannableString(txt);
        ss.setSpan(new MyLeadingMarginSpan2(lineCount, imageWidth), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
}
