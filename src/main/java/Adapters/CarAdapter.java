/*
 * Lists cars with a name and thumbnail, paints a pressed row orange and sends the car's id to a
 * listener when the finger lifts, and filters the list by name or keywords. The first filtering
 * pass keeps the full list in m_Original, each search runs over it, and the matches are sorted
 * with CarComparator before publishResults swaps them in. Rows are inflated with the app-wide
 * context from Jallavo, since no context is passed to this adapter.
 */
package Adapters;

import Comparators.CarComparator;

import Data.Car;

import Utils.Jallavo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import ru.jallavo.Jallavo.R;

public class CarAdapter extends BaseAdapter implements Filterable {
    /**
     * Cars currently shown; replaced by each filter result and may become null after a null
     * constraint.
     */
    ArrayList<Car> m_Cars;
    /**
     * Full list, captured on the first filter call so later searches start from all cars.
     */
    ArrayList<Car> m_Original;
    CarFilter m_Filter;
    IListItemClickListener m_Listener;

    public CarAdapter(ArrayList<Car> list, IListItemClickListener listener) {
        m_Cars = list;
        m_Filter = new CarFilter();
        m_Listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return m_Cars != null ? m_Cars.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return m_Cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return m_Cars.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A NullPointerException anywhere while binding is caught and the row is returned as far
        // as it was filled.
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) Jallavo.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.car_layout, parent, false);
            }

            final Car car = m_Cars.get(position);
            if (car != null && row != null) {
                TextView lblCarName = (TextView) row.findViewById(R.id.lblCarModel);
                if (lblCarName != null)
                    lblCarName.setText(car.getName());

                ImageView image = (ImageView) row.findViewById(R.id.imgCarPhoto);
                ImageLoader.getInstance().displayImage(car.getThumb(), image);

                final View finalRow = row;
                // The touch listener returns true for every event, so it consumes the touches and
                // the row gets no ordinary click; the id is sent only on ACTION_UP.
                row.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                finalRow.setBackgroundColor(Jallavo.getContext().getResources().getColor(R.color.orange));
                                break;

                            case MotionEvent.ACTION_UP:
                                finalRow.setBackgroundColor(Color.WHITE);
                                // m_Listener is called with no null check, so the constructor must
                                // be given a listener.
                                m_Listener.handle(car.getId());
                                break;

                            // A cancelled gesture only restores the white background and sends
                            // nothing.
                            case MotionEvent.ACTION_CANCEL:
                                finalRow.setBackgroundColor(Color.WHITE);
                                break;
                        }
                        return true;
                    }
                });
            }
            return row;
        } catch (NullPointerException ex) {
            return row;
        }
    }

    @Override
    public Filter getFilter() {
        return m_Filter;
    }

    private class CarFilter extends Filter {
        public CarFilter() {

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();
            final ArrayList<Car> results = new ArrayList<>();
            if (m_Original == null)
                m_Original = m_Cars;
            // A car matches when its name contains the text, ignoring case; otherwise its
            // keywords, when present, are checked the same way, and the else-if adds each car at
            // most once.
            if (constraint != null) {

                if (m_Original != null && m_Original.size() > 0) {
                    for (final Car c : m_Original)
                        if (c.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                            results.add(c);
                        else if (c.getKeywords() != null && c.getKeywords().toLowerCase().contains(constraint.toString().toLowerCase()))
                            results.add(c);
                }
                // Results are sorted on every search, so their order comes from CarComparator, not
                // from the original list.
                Collections.sort(results, new CarComparator());
                oReturn.values = results;
            }
            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // A null constraint leaves values unset, so the shown list becomes null.
            m_Cars = (ArrayList<Car>) results.values;
            notifyDataSetChanged();
        }

    }
}
