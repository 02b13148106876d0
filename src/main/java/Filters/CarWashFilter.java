/*
 * Narrows a list of car-wash previews by a price bound, chosen companies and chosen extra
 * services, and keeps the price bar and the service and company choices in step with what remains.
 * load sets the price range from all washes, then restore reapplies the saved filter. filter
 * rebuilds the result list and then rescales the price bar. The rescale re-runs filter once with
 * fromPrice true, so it does not repeat. save writes the choices into the shared Filter, and
 * saveState returns a snapshot of them.
 */
package Filters;

import Adapters.CarWashPreviewAdapter;

import Data.CarWashPreview;
import Data.Filter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class CarWashFilter extends ResultsFilter<CarWashPreview> {

	public CarWashFilter(Context context, ArrayList<CarWashPreview> places, CarWashPreviewAdapter adapter) {
		super(context, places, adapter);		
	}

	@Override
	protected void load() {
		
		super.load();
		
		for (CarWashPreview wash : places) {
			double price = wash.getTotal_price();	
			if (price > max) max = price;
			if (price < min) min = price;
		}
		
		// The bound starts at the top price so every wash shows; the bar runs from 0 to max - min,
		// so prices 300, 500 and 800 give a bar of 0..500 set to its end.
		price = max;
		
		setPrice((int) max);
		
		prevent = true;

		pricing.setMax((int) (max - min));
		
		prevent = true;
		
		pricing.setProgress(pricing.getMax());
		
	    LinearLayout prices = (LinearLayout) dialog.findViewById(R.id.filterPrice);
	    prices.setVisibility(View.VISIBLE);
	    
		restore();		
	}	

	@Override
	protected void save() {
		        	
    	// Reusing the stored Filter keeps any fields this class does not set.
    	Filter previous = Filter.getFilter();
    	if (previous == null) previous = new Filter();

        previous.setAdditional(selectedAdditional);
        previous.setCompanies(selectedCompanies);
        previous.setPrice(price);
		Filter.setFilter(previous);
	}
	
	@Override
	protected Filter saveState() {
	    Filter state = new Filter();
	    
	    // Copies are taken, so later changes to the selections do not alter the snapshot.
	    state.setAdditional(new ArrayList<String>(selectedAdditional));
	    state.setCompanies(new ArrayList<Integer>(selectedCompanies));
	    state.setPrice(price);

	    return state;
	}	
	
	@Override
	protected void filter(boolean fromPrice) {		
		
		filtered.removeAll(filtered);
		
		pricing.setEnabled(true);
		
		for (CarWashPreview wash : places) {
			// A wash stays only if it is within the price bound and passes both the company check
			// and the service check.
			if (wash.getTotal_price() <= price && placeCompany(wash) && serviceProvides(wash)) filtered.add(wash);
		}
		
		filterServices();
		filterCompanies();
		if (!fromPrice) filterPrice();		
	}		
	

	
	private void filterPrice() {
		if (filtered.size() == 0) return;

		double curMin = Double.MAX_VALUE;
		double curMax = Double.MIN_VALUE;
			
		ArrayList<CarWashPreview> p;
			
		// With no service or company picked, the range comes from all washes; otherwise it comes
		// only from those left.
		if (selectedAdditional.size() == 0 && selectedCompanies.size() == 0) {
			p = places;
		} else {
			p = filtered;
		}				
			
		for (CarWashPreview wash : p) {
		
			double price = wash.getTotal_price();		

			if (price > curMax) curMax = price;
			if (price < curMin) curMin = price;		
		}
			
		if (curMax == curMin) {
			prevent = true;
			pricing.setMax(pricing.getMax());
			this.price = curMax;
			setPrice((int) this.price);
			pricing.setEnabled(false);
		} else {
			prevent = true;
			int progress;
			// Records whether the bar sat at its end so the bound can follow the new top. Example:
			// remaining prices 400 to 700 with the bar at its end give a bar of 0..300, price 700
			// and progress 300; with the bar elsewhere and price 600, progress is 200.
			if (pricing.getProgress() == pricing.getMax()) {
				progress = 1;
			} else {
				progress = 0; 
			}
			pricing.setMax((int) (curMax - curMin));
			if (price > curMax) price = curMax;
			prevent = false;
			if (progress == 1) {
				price = curMax;
			}
			pricing.setProgress((int) (price - curMin));
			setPrice((int) price);
			// fromPrice is true here, so this pass does not call filterPrice again.
			filter(true);
		}
	}	
	
	
	@Override
	protected void filterServices() {
		// Starts from every service and removes each one that at least one remaining wash offers;
		// the leftovers go to additional.filter.
		ArrayList<String> filter = new ArrayList<String>(listAdditional);
		
		for (String service : listAdditional) {
			for (CarWashPreview wash : filtered) {
				if (wash.getAdd_services().contains(service)) {
					filter.remove(service);	
				}
			}
		}	
		
		additional.filter(filter);
	}
	
	private void filterCompanies() {
		previousAdditional = new ArrayList<String>(selectedAdditional);
		ArrayList<String> filter = new ArrayList<String>();		
				
		for (Integer company : listCompanies) {
			// A company is kept when it has a wash at or below the price bound and passes
			// serviceProvidesForCompany; the rest go to companies.filter as strings.
			if (companyPricing(company) && serviceProvidesForCompany(company)) continue;
			filter.add(String.valueOf(company));						
		}	

		companies.filter(filter);
	}
	
	protected boolean companyPricing(int company) {
		ArrayList<CarWashPreview> previews = companiesPlaces.get(company);
		
		for (CarWashPreview preview : previews) {
			if (preview.getTotal_price() <= price) return true;
		}
		
		return false;
	}
}
