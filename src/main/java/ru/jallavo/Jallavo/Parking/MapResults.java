/*
 * Plots every filtered parking preview as a pin on a map and builds a custom info window for each
 * one. The window shows photo, address, rating and a price chosen by the active filter's rate.
 * loadData takes the filtered list, and loadMap adds the pins and records each pin's position
 * against its preview in positions. The info window builder and the click handler both look a
 * preview up by marker position. Tapping a window fetches the full place, stores it in Data.Place
 * and opens the place profile. The camera starts on the user's location when positioning is on,
 * otherwise on the first preview. Like MapPlace, it recreates itself on restart unless back was
 * used.
 */
package ru.jallavo.Jallavo.Parking;

import Data.Filter;
import Data.ParkingPreview;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import ru.jallavo.Jallavo.Common.Map;
import ru.jallavo.Jallavo.Components.JallavoSmallRatingBar;
import ru.jallavo.Jallavo.R;

public class MapResults extends Map
{
    // ================
    // variables
    // ---------------

    HashMap<LatLng, ParkingPreview> positions;
    /**
     * Filled from ParkingPreview.getFiltered() in loadData. loadMap reads it both for the pins and
     * for the fallback camera target.
     */
    private ArrayList<ParkingPreview> previews;
    private boolean back = false;


    // ================
    // event handling
    // ---------------

    @Override
    public void onCreate(Bundle p_OutState)
    {
        super.onCreate(p_OutState);
    }

    public void back(View p_View)
    {
        back = true;
        finish();
    }


    // ================
    // loading methods
    // ---------------

    @Override
    protected void loadData()
    {
        // previews must be set before loadMap, which iterates it and may read its first element.
        previews = ParkingPreview.getFiltered();
        loadMap();
    }

    private void loadMap()
    {
        final TextView category = (TextView)findViewById(R.id.lblMapResults);
        category.setText(getString(R.string.parking));
        category.setVisibility(View.VISIBLE);

        positions = new HashMap<>();
        for ( ParkingPreview preview : previews )
        {
            final LatLng position = new LatLng(preview.getLat(), preview.getLng());
            final Marker marker = map.addMarker(new MarkerOptions()
                    .position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_parking)));

            // The key is the marker's own position, which is what later marker callbacks return.
            // Two previews with identical coordinates share one key, so the later preview wins for
            // both pins.
            positions.put(marker.getPosition(), preview);
        }

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(Marker marker)
            {
                // A non-null view from getInfoWindow replaces the whole info window, so
                // getInfoContents, which the Maps API only consults when this returns null, has
                // nothing to add.
                return loadMarker(marker);
            }

            @Override
            public View getInfoContents(Marker marker)
            {
                return null;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                dialog.show();
                // Maps the tapped marker back to its preview through the position key recorded in
                // loadMap.
                final ParkingPreview preview = positions.get(marker.getPosition());

                RequestParameters params = new RequestParameters();
                params.setUri(API.getPlace(preview.getId()));
                Request.send(params, new JallavoRequestListener() {
                    @Override
                    public void onRequestResult(Response p_Response) {
                        // Same handling as a list tap: on HTTP 200 the place is parsed and stored,
                        // otherwise the response body is shown as a warning, and the dialog closes
                        // in either case.
                        if ( p_Response.getStatus() == HttpURLConnection.HTTP_OK )
                        {
                            final Gson json = new Gson();
                            Data.Place.setPlace(json.fromJson(p_Response.getContent(), Data.Place.class));

                            User.getCurrentUser().setPlace(Data.Place.getPlace().getId());
                            openGasStationProfile();
                        }
                        else
                        {
                            Messages.Warning(p_Response.getContent());
                        }

                        dialog.dismiss();
                    }
                });
            }
        });

        final User user = User.getCurrentUser();
        if ( user.isPositioning() )
        {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(user.getLat(), user.getLng()), 11));
        }
        else
        {
            // With positioning off, this needs at least one filtered preview, because it reads
            // previews.get(0).
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(previews.get(0).getLat(), previews.get(0).getLng()), 11));
        }
    }

    private View loadMarker(Marker p_Marker)
    {
        // A new view is inflated each time the map asks for an info window, so state left on an
        // earlier view does not carry over.
        View info = getLayoutInflater().inflate(R.layout.marker_info, null);
        TextView lblName = (TextView) info.findViewById(R.id.lblMarkerPlaceName);
        TextView lblAddress = (TextView) info.findViewById(R.id.lblMarkerPlaceAddress);
        TextView lblReviewsNumber = (TextView) info.findViewById(R.id.lblMarkerPlaceReviewsCount);
        JallavoSmallRatingBar rbRating = (JallavoSmallRatingBar) info.findViewById(R.id.rbMarkerPlaceRating);

        TextView lblPrice = (TextView) info.findViewById(R.id.lblMarkerPrice);
        lblPrice.setVisibility(View.VISIBLE);
        TextView lblRate = (TextView) info.findViewById(R.id.lblMarkerRate);
        lblRate.setVisibility(View.VISIBLE);
        TextView lblDiscount = (TextView) info.findViewById(R.id.lblMarkerDiscountPrice);
        ImageView imgDiscount = (ImageView) info.findViewById(R.id.imgMarkerDiscount);
        ImageView imgPreview = (ImageView) info.findViewById(R.id.imgMarkerPreview);
        // The preview image takes one fifth of the screen width; for example, 1080 px gives 216
        // px.
        imgPreview.getLayoutParams().width = (int)Jallavo.getWidth(Jallavo.getContext()) / 5;

        final ParkingPreview preview = positions.get(p_Marker.getPosition());
        ImageLoader.getInstance().displayImage(preview.getPic(), imgPreview);

        lblName.setText(preview.getName());
        lblAddress.setText(preview.getAddress());
        lblReviewsNumber.setText(String.valueOf(preview.getReviews_number()));
        rbRating.setRating((int) preview.getRating());

        // Rate mode 1 (hourly) is used when there is no filter or its rate string matches none of
        // the six known values.
        int mode = 1;

        final Filter filter = Filter.getFilter();
        if ( filter != null )
        {
            // Maps the filter's rate string to the pricing mode passed to getRatePricing: hour 1,
            // day 2, week 3, month 4, night 5, 24 hours 6.
            if ( filter.getRate().equals("per_hour") )
            {
                mode = 1;
            }
            else if ( filter.getRate().equals("per_day") )
            {
                mode = 2;
            }
            else if ( filter.getRate().equals("per_week") )
            {
                mode = 3;
            }
            else if ( filter.getRate().equals("per_month") )
            {
                mode = 4;
            }
            else if ( filter.getRate().equals("per_night") )
            {
                mode = 5;
            }
            else if ( filter.getRate().equals("per_24") )
            {
                mode = 6;
            }
        }

        // Both the regular and the discounted price strings are fetched for the same mode, and
        // they are compared as text below.
        final String price = preview.getRatePricing(mode, false);
        final String discountPrice = preview.getRatePricing(mode, true);

        lblPrice.setText(price);
        lblPrice.setVisibility(View.VISIBLE);

        // When the two strings differ, the regular price is struck through and shown smaller, and
        // the discount icon and discounted price are shown.
        if ( !price.equals(discountPrice))
        {
            lblDiscount.setText(discountPrice);

            lblPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            lblPrice.setTextAppearance(this, android.R.style.TextAppearance_Small);

            imgDiscount.setVisibility(View.VISIBLE);
            lblDiscount.setVisibility(View.VISIBLE);
        }

        // The preview's own closest mode sets the rate label unless a filter exists, in which case
        // the filter's mode replaces it.
        int closestMode = preview.getClosest();

        if ( Filter.getFilter() != null )
        {
            closestMode = Filter.getFilter().getMode();
        }

        lblRate.setText(getRateMode(closestMode, preview.isAlone, preview.quantity));
        lblRate.setVisibility(View.VISIBLE);

        // When the regular price text equals this literal, the rate label is hidden.
        if ( price.equals("Бесплатно"))
        {
            lblRate.setVisibility(View.GONE);
        }

        return info;
    }

    /**
     * Maps modes 1 to 4 to a fixed per-unit phrase. Any other mode, including 5 and 6, yields an
     * empty string.
     */
    private String getRateMode(int p_RateMode){
        String mode = "";
        switch( p_RateMode )
        {
            case 1:
                mode = "в час";
                break;

            case 2:
                mode = "в день";
                break;

            case 3:
                mode = "в неделю";
                break;

            case 4:
                mode = "в месяц";
                break;
        }

        return mode;
    }

    /**
     * Builds a count phrase such as "За 21 час" from the rate mode and the quantity. The unit word
     * follows Russian plural agreement on the last two digits of the quantity.
     */
    private String getRateMode(int p_RateMode, boolean p_IsAlone, int p_Quantity)
    {
        String mode = "";
        String prefix = String.format("За %d", p_Quantity);

        // remainder is the last digit and dozens the tens digit, so 112 gives remainder 2 and
        // dozens 1.
        int remainder = p_Quantity % 10;
        int dozens = ((p_Quantity % 100) - remainder) / 10;

        switch ( p_RateMode )
        {
            case 1:
                // The teens (tens digit 1) and last digits 0 or 5 to 9 take the many form, 2 to 4
                // the few form, and 1 the singular. So 11 gives "часов", 3 gives "часа" and 21
                // gives "час".
                if ( dozens == 1 || remainder >= 5 || remainder == 0 )
                {
                    mode = "часов";
                }
                else if ( remainder > 1 && remainder < 5 )
                {
                    mode = "часа";
                }
                else
                {
                    mode = "час";
                }
                break;

            case 2:
                if ( dozens == 1 || remainder >= 5 || remainder == 0 )
                {
                    mode = "дней";
                }
                else if ( remainder > 1 && remainder < 5 )
                {
                    mode = "дня";
                }
                else
                {
                    mode = "день";
                }
                break;

            case 3:
                if ( dozens == 1 || remainder >= 5 || remainder == 0 )
                {
                    mode = "недель";
                }
                else if ( remainder > 1 && remainder < 5 )
                {
                    mode = "недели";
                }
                else
                {
                    mode = "неделю";
                }
                break;

            case 4:
                if ( dozens == 1 || remainder >= 5 || remainder == 0 )
                {
                    mode = "месяцев";
                }
                else if ( remainder > 1 && remainder < 5 )
                {
                    mode = "месяца";
                }
                else
                {
                    mode = "месяц";
                }
                break;

            case 5:
                if ( dozens == 1 || remainder >= 5 || remainder == 0 )
                {
                    mode = "ночей";
                }
                else if ( remainder > 1 && remainder < 5 )
                {
                    mode = "ночи";
                }
                else
                {
                    mode = "ночь";
                }
                break;

            case 6:
                // For the 24-hour unit the many and few forms are the same word; only a last digit
                // of 1 outside the teens gives the singular.
                if ( dozens == 1 || remainder >= 5 || remainder == 0 )
                {
                    mode = "суток";
                }
                else if ( remainder > 1 && remainder < 5 )
                {
                    mode = "суток";
                }
                else
                {
                    mode = "сутки";
                }
                break;

        }

        // A mode outside 1 to 6 leaves the word empty, so the result is the prefix followed by a
        // trailing space.
        return String.format("%s %s", prefix, mode);
    }


    // ================
    // navigation
    // ---------------

    private void openGasStationProfile()
    {
        // Opens the parking place profile, which reads the place just stored in Data.Place.
        startActivity(Navigation.navigateParkingPlace());
    }


    // ================
    // navigation
    // ---------------

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        back = true;
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        // recreate the activity unless the user is leaving it
        if ( !back )
        {
            // Returning from another screen relaunches this one, so the pins and camera are
            // rebuilt from a fresh ParkingPreview.getFiltered() list.
            finish();
            startActivity(new Intent(MapResults.this, MapResults.class));
        }
    }
}
