/*
 * Vertical list of city rows built from City objects. It keeps the rows and a name-to-City map, so
 * a tapped row's name can be turned back into its City. A selection highlights only the tapped
 * row, green with white text, and passes that City to the listener.
 */
package ru.jallavo.Jallavo.Components;

import Data.City;
import Data.User;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import ru.jallavo.Jallavo.R;

public class CityList extends LinearLayout {

	private ArrayList<CityItem> rows;
	private HashMap<String, City> cities;
	private OnCitySelectedListener listener;

	public CityList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setOnCitySelectedListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}
	
	public void setCities(ArrayList<City> cities) {
		this.rows = new ArrayList<CityItem>();
		this.cities = new HashMap<String, City>();
		
		for (City city : cities) {
			
			CityItem row = new CityItem(getContext());
			row.setName(city.getName());
			
			// The current user's city starts highlighted, matched by name. Its text colour stays
			// unchanged until a row is tapped.
			if(User.getCurrentUser().getCity() != null && city.getName().equals(User.getCurrentUser().getCity().getName()))
				row.setBackgroundColor(getResources().getColor(R.color.green));
			
			row.setOnItemClickListener(new OnListItemClickListener() {
				@Override
				public void onClick(String id) {
					selectCity(id);
				}
			});
			
			this.rows.add(row);
			// The map is keyed by name: two cities with the same name both get rows, but the map
			// keeps only the later City for both.
			this.cities.put(city.getName(), city);
			
			addView(row);
		}
	}
	
	private void selectCity(String id) {
		
		for (CityItem row : this.rows) {
			// Background 0 is a fully transparent colour, which clears the highlight from every
			// row except the tapped one.
			row.setBackgroundColor(row.getName().equals(id) ? getResources().getColor(R.color.green) : 0);
			row.setTextColor(row.getName().equals(id) ? Color.WHITE : Color.BLACK);
		}
		
		if(this.listener != null) {
			this.listener.onSelect(this.cities.get(id));
		}
		
	}
	
}
