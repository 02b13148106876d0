/*
 * Lists brands with a name and thumbnail, passes a tapped brand to a listener and narrows the list
 * by typed text. m_Brands holds what is shown; the first filtering pass saves the full list in
 * m_Original, so every later search runs over all brands instead of the previous result. Filtering
 * runs through Android's Filter, and publishResults swaps in the matches and redraws.
 */
package Adapters;

import Data.Brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class BrandAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater = null;

    /**
     * Brands currently shown; replaced by each filter result.
     */
    ArrayList<Brand> m_Brands;
    /**
     * Full list, captured from m_Brands on the first filter call and kept from then on.
     */
    ArrayList<Brand> m_Original;
    BrandFilter m_Filter;
    onBrandSelectedListener listener;

    public BrandAdapter(Context context, ArrayList<Brand> list) {
        m_Brands = list;
        m_Filter = new BrandFilter();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnListItemClickListener(onBrandSelectedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        // A null list counts as empty, which happens after a filter call with a null constraint.
        return (m_Brands == null) ? 0 : m_Brands.size();
    }

    public Object getItem(int position) {
        return m_Brands.get(position);
    }

    public long getItemId(int position) {
        return m_Brands.get(position).getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = inflater.inflate(R.layout.gas_brand_layout, parent, false);
        TextView name = (TextView) v.findViewById(R.id.lblGasBrandName);
        ImageView thumb = (ImageView) v.findViewById(R.id.imgGasBrandThumb);
        name.setText(m_Brands.get(position).getName());
        ImageLoader.getInstance().displayImage(m_Brands.get(position).getThumb(), thumb);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The brand is read from m_Brands at click time, so it is whatever sits at this
                // position in the list shown then.
                if (listener != null)
                    listener.handle(m_Brands.get(position));
            }
        });

        return v;
    }

    @Override
    public Filter getFilter() {
        return m_Filter;
    }

    private class BrandFilter extends Filter {
        public BrandFilter() {

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();
            final ArrayList<Brand> results = new ArrayList<>();
            // Must run before any search so the unfiltered list is kept for every later search.
            if (m_Original == null)
                m_Original = m_Brands;
            // A null constraint leaves values unset, so publishResults sets m_Brands to null and
            // the list shows no rows.
            if (constraint != null) {

                if (m_Original != null && m_Original.size() > 0) {
                    // Matching ignores case and looks for the text anywhere in the name, so "ell"
                    // matches "Shell".
                    for (final Brand c : m_Original)
                        if (c.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                            results.add(c);
                }
                oReturn.values = results;
            }
            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            m_Brands = (ArrayList<Brand>) results.values;
            notifyDataSetChanged();
        }
    }
}
