/*
 * Group of filter checkboxes built from a name-to-id map and indexed by id, used to preselect,
 * reset or grey out options. filter disables options whose ids are excluded, unchecks any that
 * were checked and remembers them. On the next call it restores them before applying the new
 * exclusion. setGroup must run before the other methods, since they read the map it creates.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import ru.jallavo.Jallavo.R;

public class FilterCheckGroup extends LinearLayout {

	private HashMap<String, FilterCheckBox> checkBoxes;
	private OnFilterCheckBoxCheckedListener listener;
	private ArrayList<FilterCheckBox> previousSelected;
	private Context context;

	public FilterCheckGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	public void setOnFilterCheckBoxCheckedListener(OnFilterCheckBoxCheckedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Keys are display names and values are ids, so boxes appear in name order. The listener is
	 * copied into each box here, so it must be set beforehand to reach these boxes.
	 */
	public void setGroup(TreeMap<String, String> elements) {

		checkBoxes = new HashMap<String, FilterCheckBox>();

		for (Map.Entry<String, String> element : elements.entrySet()) {
			
			FilterCheckBox checkBox = new FilterCheckBox(this.context);
			checkBox.setId(element.getValue());
			checkBox.setName(element.getKey());
			checkBox.setOnCheckedChangeListener(this.listener);
			
			addView(checkBox);
			
			checkBoxes.put(element.getValue(), checkBox);
		}
	}
	
	public void setSelections(ArrayList<String> ids) {
		for (FilterCheckBox checkBox : checkBoxes.values() )
			checkBox.setChecked(ids.contains(checkBox.getCheckBoxId()));
	}
	
	/**
	 * Each box id must parse as an int, or Integer.parseInt throws.
	 */
	public void setIntSelections(ArrayList<Integer> ids) {
		for (FilterCheckBox checkBox : checkBoxes.values() )
			checkBox.setChecked(ids.contains(Integer.parseInt(checkBox.getCheckBoxId())));
	}
	
	/**
	 * Example: box A is checked and filter([A]) runs, so A is disabled, unchecked and remembered.
	 * A later filter([]) re-enables and rechecks A, and because a box was restored it calls
	 * filterResults and clears the memory. Each check change made in code also reaches the
	 * listener through the boxes.
	 */
	public void filter(ArrayList<String> filtered) {
		for (FilterCheckBox checkBox : checkBoxes.values()) {
			checkBox.setEnabled(true);
			
			if(previousSelected != null && previousSelected.contains(checkBox)) {
				checkBox.setChecked(true);
			}
		}
		
		if(previousSelected != null && previousSelected.size() != 0) {
			previousSelected = new ArrayList<FilterCheckBox>();
			// The listener must be set by this point whenever at least one box was remembered.
			listener.filterResults();
		}
		
		previousSelected = new ArrayList<FilterCheckBox>();
		
		Iterator<Map.Entry<String, FilterCheckBox>> iterator = checkBoxes.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, FilterCheckBox> pair = iterator.next();
			
			if(filtered.contains(pair.getKey())) {
				pair.getValue().setEnabled(false);
				
				if(pair.getValue().isChecked()) {
					pair.getValue().setChecked(false);
					previousSelected.add(pair.getValue());
				}
			}
		}
	}
	
	public void reset() {
		for (FilterCheckBox checkBox : checkBoxes.values() ) {
			checkBox.setChecked(false);
			checkBox.setEnabled(true);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Inflates filter_check_group into this view after its XML children; boxes from setGroup
		// are added after that.
		LayoutInflater.from(getContext()).inflate(R.layout.filter_check_group, this);
	}
	
}
