/*
 * Single-choice filter group that builds one FilterRadioButton per id-to-label entry and acts as
 * their shared listener. When a button reports a tap, the group checks only that id and passes it
 * to its own listener. setSelection and reset change the checks in code without notifying that
 * listener. setGroup must run first, since it creates the button list.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import ru.jallavo.Jallavo.R;

public class FilterRadioGroup extends LinearLayout implements OnFilterRadioButtonCheckedListener {

	private ArrayList<FilterRadioButton> buttons;
	private OnFilterRadioGroupValueChangedListener listener;
	
	public FilterRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Here keys are ids and values are labels, the reverse of FilterCheckGroup, so buttons come in
	 * id order.
	 */
	public void setGroup(TreeMap<String, String> buttons) {

		this.buttons = new ArrayList<FilterRadioButton>();

		for (Map.Entry<String, String> pair : buttons.entrySet()) {
			FilterRadioButton button = new FilterRadioButton(getContext());
			button.setName(pair.getValue());
			button.setId(pair.getKey());
			button.setOnFilterRadioButtonCheckedListener(this);
			this.buttons.add(button);
			addView(button);
		}
	}
	
	public void setSelection(String id) {
		for (FilterRadioButton button : this.buttons ) {
			button.setChecked(button.getButtonId().equals(id));
		}
	}
	
	public void setOnFilterRadioGroupValueChangedListener(OnFilterRadioGroupValueChangedListener listener) {
		this.listener = listener;
	}
	
	public void filter(ArrayList<String> buttons) {
		for (FilterRadioButton button : this.buttons ) {
			// The button with id "all" stays enabled whatever the list holds. Every other button
			// is disabled exactly when its id is listed.
			if(!button.getButtonId().equals("all")) {
				button.setEnabled(!buttons.contains(button.getButtonId()));
			}
		}
	}
	
	public void reset() {
		if(this.buttons != null) {
			for (FilterRadioButton button : this.buttons ) {
				button.setChecked(false);
				button.setEnabled(true);
			}
			
			// The first button in id order becomes the default, so setGroup must have added at
			// least one.
			this.buttons.get(0).setChecked(true);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		LayoutInflater.from(getContext()).inflate(R.layout.filter_radio_group, this);
	}
	
	@Override
	public void onCheckedChanged(String id, boolean checked) {
		// Selection is by equal ids; with a TreeMap as the source each id occurs once, so exactly
		// one button ends up checked.
		for (FilterRadioButton button : buttons ) {
			button.setChecked(button.getButtonId().equals(id));
		}
		
		if(listener != null) {
			listener.valueChanged(id);
		}
	}
	
}
