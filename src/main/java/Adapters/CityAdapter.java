/*
 * Lists the cities passed in at construction, one name per row. The row whose name matches the
 * current user's city is marked selected, and a click passes the row position to the delegate
 * given in the constructor.
 */
package Adapters;

import Data.City;
import Data.User;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class CityAdapter extends BaseAdapter {
    private ArrayList<City> m_Cities;
    private IListItemClickListener m_Delegate;
    private LayoutInflater inflater = null;

    public CityAdapter(ArrayList<City> list, IListItemClickListener delegate, Context context) {
    	m_Cities = list;
		m_Delegate = delegate;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return m_Cities.size();
	}

	@Override
	public Object getItem(int i) {
		return m_Cities.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the latitude cut to a whole number, so 55.75 gives 55 and two cities at the
		// same whole degree share an id.
		return (long) m_Cities.get(i).getLatitude();
	}
	
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final int position = i;
		
		View vi = view;
		
		if(view == null) vi = inflater.inflate(R.layout.city_layout, viewGroup, false);
		
		TextView lblCity = (TextView) vi.findViewById(R.id.lblCity);
		lblCity.setText(m_Cities.get(i).getName());
		
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The delegate is called with no null check, so the constructor must get a
				// non-null one.
				m_Delegate.handle(position);
			}
		});
		
		// Selection is set again on every bind so a recycled row never keeps a stale mark; names
		// are compared, and the current user must have a city.
		vi.setSelected(User.getCurrentUser().getCity().getName().equals(m_Cities.get(i).getName()));
				
		return vi;
	}
}
