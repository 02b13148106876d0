/*
 * Shows the current user's saved bookmarks as list rows and lets the user tick some for deletion
 * or open one. The list is loaded once from Bookmark.getBookmarks when the adapter is built. In
 * edit mode each row's checkbox adds or removes its bookmark in removeBookmarks, and remove()
 * sends those ids in one request and, on HTTP 200, drops them from the list. Tapping a row
 * requests the full place, stores it through Place.setPlace and starts the screen chosen by the
 * bookmark's first service. The caller's progress dialog is shown before each request and
 * dismissed when its response arrives, whatever the status.
 */
package Adapters;

import Data.Bookmark;
import Data.Place;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class BookmarkAdapter extends BaseAdapter {

    /**
     * Rows shown, in display order; the positions given to getItem, getItemId and getView index
     * into this list.
     */
    private ArrayList<Bookmark> bookmarks;
    /**
     * Bookmarks ticked in edit mode. It is replaced by an empty list only after a successful
     * delete, so a failed request keeps the ticks.
     */
    private ArrayList<Bookmark> removeBookmarks;
    /**
     * Copy of the selection made when a delete request is sent; the response handler removes this
     * copy from the list, so only bookmarks that were actually sent are taken out.
     */
    private ArrayList<Bookmark> filter;
    /**
     * When true, getView shows the delete checkbox on each row; otherwise the checkbox is
     * invisible.
     */
    private boolean edit;
    private Context context;
    private LayoutInflater inflater;
    private ProgressDialog dialog;

    public BookmarkAdapter(Context context, ProgressDialog dialog) {
        this.context = context;
        this.edit = false;
        this.dialog = dialog;
        this.bookmarks = Bookmark.getBookmarks(context);
        this.removeBookmarks = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Only switching edit mode on redraws the rows here; switching it off just stores the flag,
     * and the checkboxes change at the next redraw.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        if (this.edit) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * With nothing ticked no request is sent and the dialog is not shown.
     */
    public void remove() {
        if (removeBookmarks.size() != 0) {
            dialog.show();
            ArrayList<Integer> ids = new ArrayList<>();
            filter = new ArrayList<>();
            for (Bookmark bookmark : removeBookmarks) {
                ids.add(bookmark.getId());
                filter.add(bookmark);
            }

            RequestParameters params = new RequestParameters();
            // The request carries the current user's session cookie, and all ids go into the one
            // URI built by API.removeBookmarks.
            params.setCookie(User.getCurrentUser().getCookie());
            params.setUri(API.removeBookmarks(ids));

            Request.send(params, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    remove(response);
                }
            });
        }
    }

    /**
     * Runs from the request listener. On any status other than HTTP 200 the response content is
     * shown as a warning and both the list and the selection stay as they were.
     */
    private void remove(Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            bookmarks.removeAll(filter);
            this.notifyDataSetChanged();
            removeBookmarks = new ArrayList<>();
        } else {
            Messages.Warning(response.getContent());
        }
        dialog.dismiss();
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int i) {
        return bookmarks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return bookmarks.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Bookmark place = bookmarks.get(i);
        View row;
        if (view != null)
            row = view;
        else
            row = inflater.inflate(R.layout.bookmark_layout, viewGroup, false);

        RelativeLayout info = (RelativeLayout) row.findViewById(R.id.llBookmarkInfo);
        ImageView photo = (ImageView) row.findViewById(R.id.imgBookmarkPreview);

        // The row splits the screen width held in Jallavo.width: info gets four fifths and the
        // photo one fifth, so 1080 px gives 864 and 216.
        info.getLayoutParams().width = (int) (4 * Jallavo.width / 5.0f);
        photo.getLayoutParams().width = (int) (Jallavo.width) / 5;

        TextView name = (TextView) row.findViewById(R.id.lblBookmarkName);
        JallavoSmallRatingBar rating = (JallavoSmallRatingBar) row.findViewById(R.id.rbBookmarkRating);
        TextView reviews = (TextView) row.findViewById(R.id.lblBookmarkReviewsCount);
        TextView address = (TextView) row.findViewById(R.id.lblBookmarkAddress);
        TextView practices = (TextView) row.findViewById(R.id.lblPlaceServices);
        CheckBox remove = (CheckBox) row.findViewById(R.id.cbRemoveBookmark);

        name.setText(place.getName());
        // The rating is cut to a whole number, so 4.7 shows four.
        rating.setRating((int) place.getRating());
        reviews.setText(String.valueOf(place.getReviews_number()));
        address.setText(place.getAddress());
        practices.setText(practices(place.getPractices()));

        ImageLoader.getInstance().displayImage(place.getPic(), photo);

        remove.setVisibility(edit ? View.VISIBLE : View.INVISIBLE);
        // Rows are recycled, so the previous bookmark's listener is dropped first and the checked
        // state shows whether this bookmark is selected for deletion.
        remove.setOnCheckedChangeListener(null);
        remove.setChecked(removeBookmarks.contains(place));
        remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) removeBookmarks.add(place);
                else removeBookmarks.remove(place);
            }
        });

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps open the place in either mode, including while edit mode is on.
                open(place.getId(), place.getPractices());
            }
        });

        return row;
    }

    /**
     * The id is stored as the current user's place before the request, so it stays set even when
     * the request fails.
     */
    private void open(final int id, final ArrayList<String> practices) {
        dialog.show();
        User.getCurrentUser().setPlace(id);

        RequestParameters params = new RequestParameters();
        params.setUri(API.getPlace(id));
        params.setCookie(User.getCurrentUser().getCookie());

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                open(response, practices);
            }
        });
    }

    /**
     * On HTTP 200 the JSON body is parsed with Gson into a Place and stored through
     * Place.setPlace, then the first service picks the screen; the bookmark needs at least one
     * service for get(0).
     */
    private void open(Response response, ArrayList<String> practices) {
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            Place place = new Gson().fromJson(response.getContent(), Place.class);
            Place.setPlace(place);
            open(practices.get(0));
        } else {
            Messages.Warning(response.getContent());
        }
        dialog.dismiss();
    }

    /**
     * Only the three known service codes start a screen; any other code opens nothing, though the
     * dialog is still dismissed by the caller.
     */
    private void open(String practice) {
        if (practice.equals("carwash"))
            wash();
        else if (practice.equals("gasstation"))
            station();
        else if (practice.equals("parking"))
            parking();
    }

    /**
     * Without a chosen service (chosen after a vehicle) the user goes to the car wash search.
     */
    private void wash() {
        // Without a chosen service the user goes to the car wash search, otherwise to the car wash
        // profile.
        context.startActivity(User.getCurrentUser().getService() == null ? Navigation.navigateCarWashSearch() : Navigation.navigateCarWashProfile());
    }

    private void station() {
        context.startActivity(Navigation.navigateGasStationProfile());
    }

    private void parking() {
        context.startActivity(Navigation.navigateParkingPlace());
    }

    /**
     * Turns service codes into localized labels joined by " / "; a code outside the three known
     * ones adds no label text.
     */
    private String practices(ArrayList<String> practices) {
        StringBuilder sb = new StringBuilder();
        for (String practice : practices) {
            if (practice.equals("carwash"))
                sb.append(context.getString(R.string.bookmark_car_wash));
            else if (practice.equals("gasstation"))
                sb.append(context.getString(R.string.bookmark_gas_station));
            else if (practice.equals("parking"))
                sb.append(context.getString(R.string.bookmark_parking));
            // A separator follows each entry except the last one, found by comparing its indexOf
            // position with the list size.
            if (practices.indexOf(practice) != practices.size() - 1)
                sb.append(String.format(" / "));
        }
        return sb.toString();
    }
}
