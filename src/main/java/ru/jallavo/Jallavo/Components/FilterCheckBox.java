/*
 * Labelled checkbox row for filter lists, inflated from filter_checkbox. It carries a string id
 * and reports (id, checked) to a listener whenever its checkbox changes. Greyed text and a
 * disabled checkbox mark an option as unavailable.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class FilterCheckBox extends RelativeLayout {

	private String id;
	private TextView name;
	private CheckBox check;
	
	private OnFilterCheckBoxCheckedListener listener;

	public FilterCheckBox(Context context) {
		super(context);
		
		LayoutInflater.from(getContext()).inflate(R.layout.filter_checkbox, this);
		
		loadControls();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		
		// Only the label colour and the inner checkbox change; the row view's own enabled flag is
		// left as it was.
		int color = enabled ? Color.BLACK : getResources().getColor(R.color.filter_inactive);
		name.setTextColor(color);
		
		check.setEnabled(enabled);
	}
	
	public void setOnCheckedChangeListener(OnFilterCheckBoxCheckedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A String overload, separate from View.setId(int), so the view's integer id is left
	 * untouched. getCheckBoxId returns this value.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getCheckBoxId() {
		return this.id;
	}
	
	public void setName(String name) {
		this.name.setText(name);
	}
	
	public void setChecked(boolean checked) {
		this.check.setChecked(checked);
	}
	
	public boolean isChecked() {
		return this.check.isChecked();
	}
	
	private void loadControls() {
		
		name = (TextView)findViewById(R.id.lblName);
		check = (CheckBox)findViewById(R.id.cbCheck);
		
		// CompoundButton calls this on setChecked changes made in code as well as on taps, so
		// groups that check or uncheck boxes in code also reach the listener. The id is read at
		// call time.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(listener != null) {
					listener.onCheckedChanged(id, isChecked);
				}
				
			}
		});
		
	}

}
