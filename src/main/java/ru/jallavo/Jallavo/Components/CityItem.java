/*
 * One tappable row of the city list, inflated from city_layout, that shows a city name and reports
 * that name to a listener when the row is tapped.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class CityItem extends LinearLayout {

	private OnListItemClickListener listener;
	
	private TextView name;
	
	public CityItem(Context context) {
		super(context);
		
		LayoutInflater.from(getContext()).inflate(R.layout.city_layout, this);
		
		name = (TextView)findViewById(R.id.lblCity);
		
		// The whole row is the click target and the label's current text serves as the id, so
		// setName decides what is reported. With no listener set, taps do nothing.
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(listener != null) {
					listener.onClick(name.getText().toString());
				}
				
			}
			
		});
		
	}
	
	public void setOnItemClickListener(OnListItemClickListener listener) {
		this.listener = listener;
	}
	
	public void setName(String name) {
		this.name.setText(name);
	}
	
	public String getName() {
		return this.name.getText().toString();
	}
	
	public void setTextColor(int color) {
		this.name.setTextColor(color);
	}
	
}
