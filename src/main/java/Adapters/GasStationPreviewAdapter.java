/*
 * Shows gas station previews from a list it holds, and also makes that list GasStationPreview's
 * shared filtered list when constructed, when publish is called and whenever a new filtered list
 * is set. sort reorders the held list in place by distance or rating, remembers the type and
 * redraws. Each row shows a picture sized to a fifth of the screen width, the name, rating, review
 * count and address. A remembered current position blocks repeated clicks on the same row until
 * resetCurrent or setCurrent changes it.
 */
package Adapters;

import Comparators.PlaceDistanceComparator;
import Comparators.PlaceRatingComparator;

import Data.GasStationPreview;

import Utils.Jallavo;

import android.content.Context;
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

public class GasStationPreviewAdapter extends BaseAdapter implements FilterableAdapter<GasStationPreview> {
    private LayoutInflater inflater;
    private IListItemClickListener listener;
    private ArrayList<GasStationPreview> previews;
    /**
     * -1 means no row is chosen, so the first click on any row goes through.
     */
    private int current = -1;

    /**
     * Starts at 0, the distance code, even before any sort has run.
     */
    private int sorting;

    public GasStationPreviewAdapter(Context context, ArrayList<GasStationPreview> previews) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.previews = previews;
        // The constructor's list becomes the shared filtered list right away.
        GasStationPreview.setFiltered(previews);
    }

    public void setOnListItemClickListener(IListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Hands this list on as the shared filtered one again, for when its screen is back in front
     * after another list screen replaced it.
     */
    public void publish() {
        GasStationPreview.setFiltered(previews);
    }

    @Override
    public int getCurrentSorting() {
        return sorting;
    }

    @Override
    public void setFiltered(ArrayList<GasStationPreview> previews) {
        this.previews = previews;
        GasStationPreview.setFiltered(previews);

        // The list is redrawn from the new previews.
        notifyDataSetChanged();
    }

    @Override
    public void sort(int type) {
        this.sorting = type;

        // 0 sorts by distance and 1 by rating; any other type is still stored but leaves the order
        // unchanged. Collections.sort reorders the list in place, so every holder of this list
        // sees the new order.
        switch(type) {
            case 0:
                Collections.sort(previews, new PlaceDistanceComparator());
                break;
            case 1:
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
    public Object getItem(int i) {
        return previews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return previews.get(i).getId();
    }

    public void resetCurrent() {
        // After a reset, a click on any row reaches the listener again.
        this.current = -1;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Nullable
    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        final int position = i;
        GasStationPreview preview = previews.get(i);

        View vi = view;

        if (view == null) vi = inflater.inflate(R.layout.gas_station_preview, parent, false);

        ImageView imgPreviewPic = (ImageView) vi.findViewById(R.id.imgGasStationSearchPic);
        // The picture takes a fifth of Jallavo.width, e.g. 1080 → 216.
        int width = (int) Jallavo.width / 5;
        imgPreviewPic.getLayoutParams().width = width;

        TextView lblName = (TextView) vi.findViewById(R.id.lblGasStationSearchName);

        ImageView imgDiscount = (ImageView) vi.findViewById(R.id.imgGasDiscount);
        // The discount mark is hidden on every row, recycled ones included.
        imgDiscount.setVisibility(View.GONE);

        JallavoSmallRatingBar rbRating = (JallavoSmallRatingBar) vi.findViewById(R.id.rbGasStationSearchRating);
        TextView lblReviewCount = (TextView) vi.findViewById(R.id.lblGasStationReviewCount);
        TextView lblAddress = (TextView) vi.findViewById(R.id.txtGasStationSearchAddress);

        ImageLoader.getInstance().displayImage(preview.getPic(), imgPreviewPic);

        lblName.setText(preview.getName());
        // The rating is cut to a whole number, so 4.7 shows as 4.
        rbRating.setRating((int) preview.getRating());
        lblReviewCount.setText(String.valueOf(preview.getReviews_number()));
        lblAddress.setText(preview.getAddress());

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the row already marked current is ignored; setCurrent lets the caller
                // mark a row chosen by other means. The listener is not null-checked, so it must
                // be set before rows can be clicked.
                if (current != position) {
                    current = position;
                    listener.handle(position);
                }
            }
        });

        return vi;
    }
}
