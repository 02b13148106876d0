/*
 * Narrows parking previews by rate mode, by a price bound for the chosen mode and by extra
 * services, with the company panel hidden. load scans every parking's rates to find the price
 * range of each mode and the set of modes on offer, fills the rate radio group, then restores the
 * saved filter. Picking a rate goes through selectRate, which loads that mode's range into the
 * price bar, tells the adapter the mode and re-filters. filter then rescales the bar through
 * filterPrice and, in one case, narrows the rate choices with filterRates.
 */
package Filters;

import Adapters.ParkingPreviewAdapter;

import Comparators.FilterRateComparator;

import Data.Filter;
import Data.ParkingPreview;
import Data.RatePreview;

import Utils.Helpers;
import Utils.Jallavo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.TreeMap;

import ru.jallavo.Jallavo.Components.OnFilterRadioGroupValueChangedListener;
import ru.jallavo.Jallavo.R;

public class ParkingFilter extends ResultsFilter<ParkingPreview> {
	
    /**
     * Holds the rate that was active before the last selectRate call; filter compares it with rate
     * to decide whether to narrow the rate list.
     */
    private String previousRate;
    
    /**
     * Lowest and highest price seen for each rate mode, filled by load; the round pair holds the
     * per_24 mode.
     */
    private double roundMin;
    private double dayMin;
    private double hourMin;    
    private double monthMin;
    private double weekMin;
    private double nightMin;
    private double roundMax;
    private double dayMax;
    private double hourMax;    
    private double monthMax;
    private double weekMax;
    private double nightMax;    
    
    private LinearLayout prices;
	
	public ParkingFilter(Context context, ArrayList<ParkingPreview> places, ParkingPreviewAdapter adapter) {
		super(context, places, adapter);
	}
	
	@Override
	protected void load() {
		
		super.load();
		
		LinearLayout companies = (LinearLayout) dialog.findViewById(R.id.filterCompanies);
		companies.setVisibility(View.GONE);
		
		prices = (LinearLayout) dialog.findViewById(R.id.filterPrice);
		
		// These sentinels let the first price of each mode replace both bounds; a mode that no
		// parking offers keeps them.
		hourMin = Double.MAX_VALUE;
		dayMin = Double.MAX_VALUE;
		weekMin = Double.MAX_VALUE;
		monthMin = Double.MAX_VALUE;
		nightMin = Double.MAX_VALUE;
		roundMin = Double.MAX_VALUE;
		hourMax = Double.MIN_VALUE;
		dayMax = Double.MIN_VALUE;
		weekMax = Double.MIN_VALUE;
		monthMax = Double.MIN_VALUE;
		nightMax = Double.MIN_VALUE;
		roundMax = Double.MIN_VALUE;
		
		// The "all" entry heads listRates, followed by one RatePreview for each distinct mode, the
		// first one met.
		RatePreview all = new RatePreview();
		all.setRateMode("all");	
		
		listRates = new ArrayList<RatePreview>();
		listRates.add(all);
		
		rate = "all";
		
		// Maps each mode key to its display name; key order comes from FilterRateComparator, not
		// from insertion order.
		TreeMap<String, String> rates = new TreeMap<String, String>(new FilterRateComparator());
		rates.put("all", "Любой");
		
		for (ParkingPreview park : places) {
			for (RatePreview r : park.getParking_rates()) {
				
				double price = r.getTotal_price();
				
				if (r.getRate_mode().equals("per_hour")) {
					hourMax = price > hourMax ? price : hourMax;
					hourMin = price < hourMin ? price : hourMin;
				} else if (r.getRate_mode().equals("per_day")) {
					dayMax = price > dayMax ? price : dayMax;
					dayMin = price < dayMin ? price : dayMin;
				} else if (r.getRate_mode().equals("per_week")) {		
					weekMax = price > weekMax ? price : weekMax;
					weekMin = price < weekMin ? price : weekMin;
				} else if (r.getRate_mode().equals("per_month")) {
					monthMax = price > monthMax ? price : monthMax;
					monthMin = price < monthMin ? price : monthMin;
				} else if (r.getRate_mode().equals("per_night")) {
					nightMax = price > nightMax ? price : nightMax;
					nightMin = price < nightMin ? price : nightMin;
				} else if (r.getRate_mode().equals("per_24")) {
					roundMax = price > roundMax ? price : roundMax;
					roundMin = price < roundMin ? price : roundMin;
				}				
				
				// Only the first rate of each mode enters the radio group and listRates.
				if (!rates.keySet().contains(r.getRate_mode())) {
					rates.put(r.getRate_mode(), Jallavo.RateName(r.getRate_mode()));
					listRates.add(r);
				}
			}		
		}	
		
		this.rates.setGroup(rates);
		this.rates.reset();
		this.rates.setOnFilterRadioGroupValueChangedListener(new OnFilterRadioGroupValueChangedListener() {			
			@Override
			public void valueChanged(String select) {
				selectRate(select);	
			}
		});		
		
		LinearLayout ratesContainer = (LinearLayout) dialog.findViewById(R.id.filterRates);
		ratesContainer.setVisibility(View.VISIBLE);		
		
		restore();		
	}
	
	@Override
	protected void restore() {
		
    	Filter f = Filter.getFilter(); 
    	if (f != null) { 		
    		// The saved price, services, companies and rate replace the current ones before the
    		// views are updated.
    		price = f.getPrice();
    		selectedAdditional = f.getAdditional();    		
    		selectedCompanies = f.getCompanies(); 
    		rate = f.getRate();
    		
    		pricing.setProgress((int) (price - min));  
    		
    		if (!Helpers.isNullOrEmpty(rate) && rates != null) rates.setSelection(rate);

    		if (selectedAdditional != null) additional.setSelections(selectedAdditional);
    		if (selectedCompanies != null) companies.setIntSelections(selectedCompanies);

    		// filter runs with the restored rate, then selectRate re-filters with it and loads its
    		// price range, and only then is the result handed to the adapter and re-sorted.
    		filter(false);
    		
    		selectRate(rate);
 
    		adapter.setFiltered(filtered);          		

    		adapter.sort(adapter.getCurrentSorting());
    	}		
	}
	
	@Override
	protected void save() {
		        	
    	Filter previous = Filter.getFilter();
    	if (previous == null) previous = new Filter();

        previous.setAdditional(selectedAdditional);
        previous.setPrice(price);
        previous.setRate(rate);
        // The number stored as mode matches the one selectRate passes to the adapter.
        previous.setMode(getMode(rate));
		Filter.setFilter(previous);
	}
	
	/**
	 * Maps a mode key to 1 through 6 in the order hour, day, week, month, night, per_24; "all" and
	 * any other key give 0.
	 */
	private int getMode(String rate) {
    	if (rate.equals("per_hour")) {
    		return 1;
    	} else if (rate.equals("per_day")) {
    		return 2;
    	} else if (rate.equals("per_week")) {
    		return 3;
    	} else if (rate.equals("per_month")) {
    		return 4;
    	} else if (rate.equals("per_night")) {
    		return 5;    		
    	} else if (rate.equals("per_24")) {
    		return 6;    		    		
    	} else {
    		return 0;
    	}
	}
	
	@Override
	protected Filter saveState() {
	    Filter state = new Filter();

	    // The service list is copied so later selections do not change the snapshot; companies are
	    // not kept.
	    state.setAdditional(new ArrayList<String>(selectedAdditional));
	    state.setPrice(price);
	    state.setRate(rate);
	    
	    return state;
	}	
	
    private void selectRate(String r) {
    	// filter narrows the rate list only while rate equals previousRate, which after this call
    	// means the same rate was picked twice in a row.
    	previousRate = rate;
    	rate = r;
    	
    	prevent = true;
		fromRateSelected = true;
    	
		
		int mode = 0;
		
    	if (rate.equals("all")) {
    		// "all" has no price range: the bounds become sentinels and the price panel is hidden.
    		max = Double.MIN_VALUE;
    		min = Double.MAX_VALUE;
			setPricing(View.GONE); 
    	} else if (rate.equals("per_hour")) {
    		max = hourMax;
    		min = hourMin;
			setPricing(View.VISIBLE); 
			mode = 1;
    	} else if (rate.equals("per_day")) {
    		max = dayMax;
    		min = dayMin;
			setPricing(View.VISIBLE); 
			mode = 2;
    	} else if (rate.equals("per_week")) {    		
        	max = weekMax;
        	min = weekMin;
			setPricing(View.VISIBLE);
			mode = 3;
    	} else if (rate.equals("per_month")) {    	   		
        	max = monthMax;
        	min = monthMin;
			setPricing(View.VISIBLE);
			mode = 4;
    	} else if (rate.equals("per_night")) { 
    		max = nightMax;
    		min = nightMin;
			setPricing(View.VISIBLE);
			mode = 5;
    	} else if (rate.equals("per_24")) { 
    		max = roundMax;
    		min = roundMin;
			setPricing(View.VISIBLE);
			mode = 6;      		
    	}
    	
		ParkingPreviewAdapter a = (ParkingPreviewAdapter) adapter;
		a.setRate(mode);
    	    	
    	// fromPrice is false, so filter first raises the bound to the mode's maximum and then
    	// rescales the bar.
    	filter(false, false);   	
    	   	
    }
    
    private void setPricing(int visibility) {
		// With a single price the bar is disabled and min drops to 0, so a lone price of 100 gives
		// a bar of 0..100; a range of 50 to 200 gives 0..150. Either way the bar starts at its
		// end, the top price.
		pricing.setEnabled(max == min ? false : true);
		if (max == min) min = 0;
		pricing.setMax((int) (max - min));
		pricing.setProgress(pricing.getMax());
		prices.setVisibility(visibility);     	
    }
	
	@Override
	protected void filter(boolean fromPrice) {
		// Calls from the base class go through the two-flag version with fromRate true.
		filter(fromPrice, true);
	}
	
	private double getCurMaxPrice(String rate) {
		if (rate.equals("per_hour")) {
			return hourMax;
		} else if (rate.equals("per_day")) {	
			return dayMax;
		} else if (rate.equals("per_week")) {
			return weekMax;
		} else if (rate.equals("per_month")) {
			return monthMax;
		} else if (rate.equals("per_night")) {
			return nightMax;
		} else if (rate.equals("per_24")) {
			return roundMax;
		}
		
		// For "all" or an unknown key no price cap applies.
		return Double.MAX_VALUE;
	}
	
	private void filter(boolean fromPrice, boolean fromRate) {		
		
		filtered.removeAll(filtered);
		
		if (!fromPrice) {
			// Unless the call comes from the price bar, the bound is raised to at least the mode's
			// top price. A bound of 80 with dayMax 300 becomes 300 when per_day is picked, so
			// every parking passes the price test.
			double p = getCurMaxPrice(rate);			
			if (price < p) price = p;
		}
		
		// Under "all" only services count; the price bar and the rate list are left as they are.
		if (rate.equals("all")) {
			for (ParkingPreview parking : places) {
				if (serviceProvides(parking)) filtered.add(parking);
			}
			
			filterServices();			
		} else {
			for (ParkingPreview parking : places) {
				// A parking passes when its lowest price for the chosen mode is within the bound
				// and it offers the chosen services.
				if (parking.getLowerPriceForMode(rate) <= price && serviceProvides(parking)) filtered.add(parking);
			}

			filterServices();
			if (!fromPrice) filterPrice();
			if (rate.equals(previousRate)) filterRates();
		}
	}	
	
    @Override
    protected void reset() {
    	super.reset();
    	
    	prices.setVisibility(View.GONE);
    	    	
    	additional.reset();
    	this.rates.reset();
    	
    	// After reset every parking is listed again before selectRate("all") re-filters.
    	filtered = new ArrayList<ParkingPreview>(places);

		selectRate("all");
    }	
	
	private void filterPrice() {		
		if (filtered.size() == 0) return;

		double curMin = Double.MAX_VALUE;
		double curMax = Double.MIN_VALUE;
			
		ArrayList<ParkingPreview> p;
			
		// With no service picked, the range comes from all parkings; otherwise it comes from those
		// left.
		if (selectedAdditional.size() == 0) {
			p = places;
		} else {
			p = filtered;
		}				
			
		for (ParkingPreview parking : p) {
		
			double price = parking.getTotal_price(rate);		
			
			// Negative totals are skipped so they do not widen the range.
			if (price >= 0) {
				if (price > curMax) curMax = price;
				if (price < curMin) curMin = price;		
			}	
		}
			
		if (curMax == curMin) {
			prevent = true;
			
			pricing.setMax(pricing.getMax());
			price = curMax;
			setPrice((int) price);
			pricing.setEnabled(false);
		} else {
			prevent = true;
			int progress;
			// Same rescale as the car-wash filter: if the bar sat at its end, the bound moves to
			// the new top; otherwise it is only capped at that top.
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
			// fromPrice true stops this pass from calling filterPrice again.
			filter(true, false);
		}
	}	
	
	/**
	 * Uses the same mode lookup as getCurMaxPrice, but unknown keys give 0.
	 */
	private double getRateMin(String rate) {
		if (rate.equals("per_hour")) {
			return hourMin;
		} else if (rate.equals("per_day")) {	
			return dayMin;
		} else if (rate.equals("per_week")) {
			return weekMin;
		} else if (rate.equals("per_month")) {
			return monthMin;
		} else if (rate.equals("per_night")) {
			return nightMin;
		} else if (rate.equals("per_24")) {
			return roundMin;
		}
		
		return 0;
	}	
	
	private double getRateMax(String rate) {
		if (rate.equals("per_hour")) {
			return hourMax;
		} else if (rate.equals("per_day")) {	
			return dayMax;
		} else if (rate.equals("per_week")) {
			return weekMax;
		} else if (rate.equals("per_month")) {
			return monthMax;
		} else if (rate.equals("per_night")) {
			return nightMax;
		} else if (rate.equals("per_24")) {
			return roundMax;
		}
		
		return 0;
	}	
	
	@Override
	protected void filterServices() {
		// The leftover services, those that no remaining parking offers, go to additional.filter.
		ArrayList<String> filter = new ArrayList<String>(listAdditional);
		
		for (String service : listAdditional) {
			for (ParkingPreview parking : filtered) {
				if (parking.getAdd_services().contains(service)) {
					filter.remove(service);	
				}
			}
		}	
		
		additional.filter(filter);
	}
	
	private void filterCompanies() {
	}
	
	private void filterRates() {
		ArrayList<String> filter = new ArrayList<String>();
		
		// Every mode except "all" starts out excluded, so "all" can never be filtered out.
		filter.add("per_hour");
		filter.add("per_day");
		filter.add("per_week");
		filter.add("per_month");
		filter.add("per_24");
		filter.add("per_night");
		
		for (RatePreview r : listRates) {
			// A mode is taken off the list when rateContain finds at least one parking that offers
			// it.
			if (rateContain(r)) filter.remove(r.getRate_mode());
		}
		
		rates.filter(filter);
	}
	
	private boolean rateContain(RatePreview r) {
		for (ParkingPreview parking : places) {
			
			if (this.rate.equals("all")) {
				if (serviceProvides(parking) && parking.getRates().contains(r.getRate_mode())) return true;	
			} else {
				// The bound compared here belongs to the selected rate and is set against this
				// mode's lowest price.
				if (parking.getRates().contains(r.getRate_mode()) && parking.getLowerPriceForMode(r.getRate_mode()) <= price && serviceProvides(parking)) return true;	
			}	
		}		
		
		return false;
	}
	
	private void restoreCompanies() {
		// Hands companies.filter an empty list.
		companies.filter(new ArrayList<String>());
	}
	
}
