/*
 * Narrows gas-station previews by chosen companies and extra services; unlike the car-wash filter
 * there is no price bound. load runs the base setup and then restore. Each filter pass rebuilds
 * the result list, then narrows the service and company choices to what the remaining stations
 * support.
 */
package Filters;

import Adapters.GasStationPreviewAdapter;

import Data.Filter;
import Data.GasStationPreview;

import android.content.Context;

import java.util.ArrayList;

public class GasStationFilter extends ResultsFilter<GasStationPreview> {

	public GasStationFilter(Context context, ArrayList<GasStationPreview> places, GasStationPreviewAdapter adapter) {
		super(context, places, adapter);		
	}

	@Override
	protected void load() {

		super.load();
		
		restore();
	}
	
	
	@Override
	protected void save() {
		        	
    	Filter previous = Filter.getFilter();
    	if (previous == null) previous = new Filter();

        // Only services and companies are stored, since there is no price here.
        previous.setAdditional(selectedAdditional);
        previous.setCompanies(selectedCompanies);
		Filter.setFilter(previous);
	}
	
	@Override
	protected Filter saveState() {
	    Filter state = new Filter();
	    
	    state.setAdditional(new ArrayList<String>(selectedAdditional));
	    state.setCompanies(new ArrayList<Integer>(selectedCompanies));

	    return state;
	}
		
	@Override
	protected void filter(boolean fromPrice) {
		// A new list is built on each pass instead of clearing the previous one.
		filtered = new ArrayList<GasStationPreview>();
		
		for (GasStationPreview station : places) {
			if (placeCompany(station) && serviceProvides(station)) filtered.add(station);
		}
		
		filterServices();
		filterCompanies();
	}
	
	@Override
	protected void filterServices() {
		ArrayList<String> filter = new ArrayList<String>(listAdditional);		

		for (String service : listAdditional) {
			for (GasStationPreview st : filtered) {
				if (st.getAdd_services().contains(service)) {
					filter.remove(service);	
				}
			}
		}	
		
		additional.filter(filter);
	}
	
	private void filterCompanies() {
		previousAdditional = new ArrayList<String>(selectedAdditional);
		ArrayList<String> filter = new ArrayList<String>();	
		
		// Companies that pass serviceProvidesForCompany are collected here; the rest go to
		// companies.filter.
		filteredCompanies = new ArrayList<Integer>();

		for (Integer company : listCompanies) {
			if (!serviceProvidesForCompany(company)) {
				filter.add(String.valueOf(company));	
			} else {
				filteredCompanies.add(company);
			}
		}	

		companies.filter(filter);
	}

}
