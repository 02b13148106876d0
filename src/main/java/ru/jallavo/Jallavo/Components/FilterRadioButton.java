/*
 * Labelled radio button row for filter lists, inflated from filter_radio_button, carrying a string
 * id. It does not settle the selection itself. A tap on the radio or anywhere on the row reports
 * (id, true), and the group decides which button ends up checked.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class FilterRadioButton extends RelativeLayout {

	private OnFilterRadioButtonCheckedListener listener;
	
	private String id;
	private TextView name;
	private RadioButton radio;
	
	public FilterRadioButton(Context context) {
		super(context);
		
		LayoutInflater.from(getContext()).inflate(R.layout.filter_radio_button, this);
		
		loadControls();
	}

	public void setOnFilterRadioButtonCheckedListener(OnFilterRadioButtonCheckedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The row view is disabled too, so row taps stop reaching its click listener, not just the
		// inner radio.
		super.setEnabled(enabled);
		
		int color = enabled ? getResources().getColor(R.color.black) : getResources().getColor(R.color.filter_inactive);
		
		name.setTextColor(color);
		radio.setEnabled(enabled);
	}
	
	public void setName(String name) {
		this.name.setText(name);
	}
	
	/**
	 * A String overload kept apart from View.setId(int); getButtonId returns it.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getButtonId() {
		return this.id;
	}
	
	public void setChecked(boolean checked) {
		radio.setChecked(checked);
	}
	
	public boolean isChecked() {
		return radio.isChecked();
	}
	
	private void loadControls() {
		
		radio = (RadioButton)findViewById(R.id.rbButton);
		name = (TextView)findViewById(R.id.lblName);
		
		// Tapping the radio first toggles it on its own. The group then sets every button to match
		// the reported id.
		radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(listener != null) {
					listener.onCheckedChanged(id, true);
				}
				
			}
		});
		
		// Taps on the label area land here, so the whole row acts as one option.
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(listener != null) {
					listener.onCheckedChanged(id, true);
				}
				
			}
		});
	}
	
}
