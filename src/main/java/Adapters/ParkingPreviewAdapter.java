/*
 * Feeds a list view with parking previews, each row showing picture, name, rating, review count,
 * address, prices and slot count. The adapter's list is replaced through setFiltered, which also
 * passes it to ParkingPreview.setFiltered, and sort reorders it in place with one of three
 * comparators before the view is told to redraw. For each row, getView takes a pricing mode from
 * the global Filter if one exists, or from the rate field otherwise, and asks the preview for two
 * prices in that mode. When the two prices differ, the first is struck through beside the second.
 * A row tap reaches the listener only for a position other than the one stored in current.
 */
package Adapters;

import Comparators.ParkingPriceComparator;
import Comparators.PlaceDistanceComparator;
import Comparators.PlaceRatingComparator;

import Data.Filter;
import Data.ParkingPreview;

import Utils.Jallavo;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.Nullable;

import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class ParkingPreviewAdapter extends BaseAdapter implements FilterableAdapter<ParkingPreview>
{
    /**
     * The list the rows are drawn from. setFiltered replaces it and sort reorders it in place.
     */
    private ArrayList<ParkingPreview> previews;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Pricing mode code passed to getRatePricing and getRateMode. Zero makes the suffix come from
     * each preview's closest mode instead.
     */
    private int rate = 0;
    /**
     * Last mode given to sort, reported by getCurrentSorting. It stays 0 until sort is called.
     */
    private int sorting;
    /**
     * Position last handed to the listener, or -1 for none. A tap on this position is ignored, and
     * resetCurrent or setCurrent are the only ways to change it besides a tap.
     */
    private int current = -1;

    private IListItemClickListener listener;

    public void setOnItemListClickListener(IListItemClickListener listener) { this.listener = listener; }

    public void setRate(int rate) { this.rate = rate; }

    public int getCurrentSorting() { return sorting; }

    @Override
    public void setFiltered(ArrayList<ParkingPreview> filtered)
    {
        // A null list is ignored, so the adapter keeps showing its previous list.
        if(filtered != null)
        {
            // Save filtered parkings to current previews array
            this.previews = filtered;
            // And set them as global previews array
            ParkingPreview.setFiltered(filtered);
            // Notify data set about changes
            notifyDataSetChanged();
        }
    }

    public ParkingPreviewAdapter(Context context, final ArrayList<ParkingPreview> previews)
    {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.previews = previews;
        this.context = context;
        // The starting list is published to ParkingPreview before any filtering takes place.
        ParkingPreview.setFiltered(previews);
    }

    @Override
    public void sort(int mode)
    {
        this.sorting = mode;
        // A mode other than 0, 1 or 2 leaves the order unchanged, but it is still stored and the
        // view still redraws.
        switch (mode)
        {
            case 0:
                Collections.sort(previews, new PlaceDistanceComparator());
                break;
            case 1:
                Collections.sort(previews, new ParkingPriceComparator());
                break;
            case 2:
                Collections.sort(previews, new PlaceRatingComparator());
                break;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return previews.size();
    }

    @Override
    public Object getItem(int position) {
        return previews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the preview ids, not from positions, so they stay tied to the same
        // parking after a sort.
        return previews.get(position).getId();
    }

    /**
     * Clearing current lets the next tap on any row, including the last one tapped, reach the
     * listener again.
     */
    public void resetCurrent() { this.current = -1; }
    public void setCurrent(int position) { this.current = position; }

    @Nullable
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Get current parking preview object by position
        ParkingPreview preview = previews.get(position);

        // If view doesn't exist - create it
        if (convertView == null)
            convertView = inflater.inflate(R.layout.parking_preview, parent, false);

        // Get all elements from parking preview layout
        ImageView avatar = (ImageView)convertView.findViewById(R.id.imgParkingPreview);
        // The avatar takes one fifth of Jallavo.width, for example 216 px when the width is 1080.
        avatar.getLayoutParams().width = (int) (Jallavo.width / 5);
        ImageLoader.getInstance().displayImage(preview.getPic(), avatar);

        TextView lblParkingName = (TextView)convertView.findViewById(R.id.lblParkingPreviewName);
        ImageView discount = (ImageView)convertView.findViewById(R.id.imgParkingPreviewDiscount);
        JallavoSmallRatingBar rbRating = (JallavoSmallRatingBar)convertView.findViewById(R.id.rbParkingPreviewRating);
        TextView lblReviewsCount = (TextView)convertView.findViewById(R.id.lblParkingPreviewReviewsCount);
        TextView lblAddress = (TextView)convertView.findViewById(R.id.lblParkingPreviewAddress);
        TextView lblPrice = (TextView)convertView.findViewById(R.id.lblParkingPreviewPrice);
        TextView lblTotalPrice = (TextView)convertView.findViewById(R.id.lblParkingPreviewPriceTotal);
        TextView lblSlots = (TextView)convertView.findViewById(R.id.lblParkingPreviewSlots);

        // Set parking name, rating, reviews count and address
        lblParkingName.setText(preview.getName());
        rbRating.setRating((int) preview.getRating());
        lblReviewsCount.setText(String.valueOf(preview.getReviews_number()));
        lblAddress.setText(preview.getAddress());

        // The filter's mode, when there is a filter, picks both the prices and the period below.
        if(Filter.getFilter() != null)
            rate = Filter.getFilter().getMode();

        // Get price and pricing total for parking
        String price = preview.getRatePricing(rate, false);
        String priceTotal = preview.getRatePricing(rate, true);

        String rateMode;

        // A positive rate names the period directly. Otherwise the preview's own closest mode
        // picks the suffix, while the prices are still fetched with rate 0.
        if(rate > 0)
            rateMode = getRateMode(rate, preview.isAlone, preview.quantity);
        else
            rateMode = getRateMode(preview.getClosest(), preview.isAlone, preview.quantity);

        // Equal strings mean there is no second price to show, so the discount icon and the second
        // label are hidden. Both must be reset here because recycled rows may still show them.
        if(price.equals(priceTotal))
        {
            discount.setVisibility(View.GONE);
            lblTotalPrice.setVisibility(View.GONE);

            // The literal "Бесплатно" is shown alone, without a period suffix.
            if(!price.equals("Бесплатно"))
            {
                // The text is the price, a space and the suffix. For "150" and "в час", the
                // nine-character string "150 в час" gets medium black on 0..3.
                Spannable sPrice = new SpannableString(String.format("%s %s", price, rateMode));
                sPrice.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPrice.setSpan(new ForegroundColorSpan(Color.BLACK), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The small gray range starts on the last price character, at price.length() - 1,
                // and ends at the full string length. In the "150 в час" example that is 2..9, so
                // the price must be non-empty or setSpan gets a negative start.
                sPrice.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small), price.length() - 1, price.length() + rateMode.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPrice.setSpan(new ForegroundColorSpan(Color.GRAY), price.length() - 1, price.length() + rateMode.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lblPrice.setText(sPrice);
            }
            else
            {
                Spannable sPrice = new SpannableString(price);
                sPrice.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPrice.setSpan(new ForegroundColorSpan(Color.BLACK), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lblPrice.setText(sPrice);
            }
        }
        else
        {
            // When the prices differ, the first one is drawn small, gray and struck through as the
            // former price.
            Spannable sPrice = new SpannableString(price);
            sPrice.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sPrice.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sPrice.setSpan(new ForegroundColorSpan(Color.GRAY), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lblPrice.setText(sPrice);

            // The second price gets the same layout as the single-price case, with orange in place
            // of black for the amount.
            if(!priceTotal.equals("Бесплатно"))
            {
                Spannable sPriceTotal = new SpannableString(String.format("%s %s", priceTotal, rateMode));
                sPriceTotal.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium), 0, priceTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPriceTotal.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, priceTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPriceTotal.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small), priceTotal.length() - 1, priceTotal.length() + rateMode.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPriceTotal.setSpan(new ForegroundColorSpan(Color.GRAY), priceTotal.length() - 1, priceTotal.length() + rateMode.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lblTotalPrice.setText(sPriceTotal);
            }
            else
            {
                Spannable sTotalPrice = new SpannableString(priceTotal);
                sTotalPrice.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium), 0, priceTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sTotalPrice.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, priceTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lblTotalPrice.setText(sTotalPrice);
            }

            // Both views are made visible again because a recycled row may have hidden them in the
            // equal-price branch.
            discount.setVisibility(View.VISIBLE);
            lblTotalPrice.setVisibility(View.VISIBLE);
        }

        // Set number of slots in parking
        lblSlots.setText(String.format("%d мест", preview.getNumber_of_slots()));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // current is set before the callback runs, so a second tap on the same row does
                // nothing until current changes.
                if(current != position && listener != null)
                {
                    current = position;
                    listener.handle(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Codes 1 to 4 give a per-period phrase. Any other code gives an empty string, which leaves a
     * trailing space in the "%s %s" price text.
     */
    private String getRateMode(int rate)
    {
        String rateMode = "";
        switch(rate)
        {
            case 1:
                rateMode = "в час";
                break;
            case 2:
                rateMode = "в день";
                break;
            case 3:
                rateMode = "в неделю";
                break;
            case 4:
                rateMode = "в месяц";
                break;
        }

        return rateMode;
    }

    /**
     * Non-alone previews get the per-period suffix. Alone previews get "За N <unit>" with the unit
     * declined for N. Codes 1 to 6 mean hours, days, weeks, months, nights and сутки.
     */
    private String getRateMode(int rate, boolean isAlone, int quantity)
    {
        String result;
        if(!isAlone)
            result = getRateMode(rate);
        else
        {
            String formattedMode = "";
            // i is the last decimal digit and j the tens digit. For example, 21 gives i=1 and j=2,
            // 12 gives i=2 and j=1, and 3 gives i=3 and j=0.
            int i = quantity % 10;
            int j = ((quantity % 100) - i) / 10;

            switch(rate)
            {
                case 1:
                    // The singular form needs i=1 outside the teens, and the few-form needs i from
                    // 2 to 4 outside the teens. Everything else takes the many-form. So 21 gives
                    // "час", 3 gives "часа", and 12 or 25 give "часов".
                    if(j != 1 && i < 5 && i != 0)
                    {
                        if (i > 1 && i < 5)
                            formattedMode = "часа";
                        else
                            formattedMode = "час";
                    }
                    else
                        formattedMode = "часов";
                    break;
                case 2:
                    if(j != 1 && i < 5 && i != 0)
                    {
                        if (i > 1 && i < 5)
                            formattedMode = "дня";
                        else
                            formattedMode = "день";
                    }
                    else
                        formattedMode = "дней";
                    break;
                case 5:
                    if(j != 1 && i < 5 && i != 0)
                    {
                        if (i > 1 && i < 5)
                            formattedMode = "ночи";
                        else
                            formattedMode = "ночь";
                    }
                    else
                        formattedMode = "ночей";
                    break;
                case 6:
                    if(j != 1 && i < 5 && i != 0)
                    {
                        // For сутки the few-form and the many-form are the same word, so only i=1
                        // outside the teens gives "сутки".
                        if (i > 1 && i < 5)
                            formattedMode = "суток";
                        else
                            formattedMode = "сутки";
                    }
                    else
                        formattedMode = "суток";
                    break;
                case 3:
                    if(j != 1 && i < 5 && i != 0)
                    {
                        if (i > 1 && i < 5)
                            formattedMode = "недели";
                        else
                            formattedMode = "неделю";
                    }
                    else
                        formattedMode = "недель";
                    break;
                case 4:
                    if(j != 1 && i < 5 && i != 0)
                    {
                        if (i > 1 && i < 5)
                            formattedMode = "месяца";
                        else
                            formattedMode = "месяц";
                    }
                    else
                        formattedMode = "месяцев";
                    break;
            }

            // A rate outside 1 to 6 leaves formattedMode empty, giving "За N " with a trailing
            // space.
            result = String.format("За %d %s", quantity, formattedMode);
        }

        return result;
    }
}
