/*
 * Drives a modal filter dialog over a list of place previews: create builds the dialog and wires
 * its buttons, check groups and price slider, and load fills the service and company groups from
 * the places. Each user change updates the shared selection fields (selectedAdditional,
 * selectedCompanies, price) and calls the subclass's filter, which rebuilds filtered. Apply hands
 * filtered to the adapter, saves, and takes a snapshot that cancel later rolls back to. The
 * predicate helpers let subclasses test a place against the current company and service
 * selections.
 */
package Filters;

import Adapters.FilterableAdapter;
import Adapters.ParkingPreviewAdapter;

import Data.Additional;
import Data.Filter;
import Data.PlacePreview;
import Data.RatePreview;

import Utils.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeMap;

import ru.jallavo.Jallavo.Components.FilterCheckGroup;
import ru.jallavo.Jallavo.Components.FilterRadioGroup;
import ru.jallavo.Jallavo.Components.OnFilterCheckBoxCheckedListener;
import ru.jallavo.Jallavo.R;

public abstract class ResultsFilter<T extends PlacePreview>{
    protected FilterableAdapter<T> adapter;
    protected Dialog dialog;
    protected FilterCheckGroup additional;
    protected FilterCheckGroup companies;
    protected TextView lblPrice;
    protected FilterRadioGroup rates;
    protected SeekBar pricing;
    protected Context context;
    protected String rate;

    /**
     * price holds the value chosen on the slider, computed as min plus the progress; min and max
     * start at opposite extremes of double.
     */
    protected double price;
    protected double min;
    protected double max;
    protected ArrayList<RatePreview> listRates;
    protected ArrayList<String> listAdditional;
    protected ArrayList<Integer> listCompanies;
    protected ArrayList<String> previousAdditional;
    protected ArrayList<Integer> filteredCompanies;
    protected ArrayList<Integer> selectedCompanies;
    protected ArrayList<String> selectedAdditional;
    protected ArrayList<T> places;
    protected ArrayList<T> filtered;
    /**
     * Snapshot taken by saveState on each apply; cancel restores it, and while it is null cancel
     * only closes the dialog.
     */
    Filter previousState;
    /**
     * Maps each company id to all of its places; filled in load and read by
     * serviceProvidesForCompany.
     */
    protected SparseArray<ArrayList<T>> companiesPlaces;
    /**
     * When true, the next slider progress change is ignored and the flag is cleared, so code can
     * move the slider without refiltering.
     */
    protected boolean prevent = false;
    protected boolean fromRateSelected = false;

    /**
     * The list is copied twice so the full set (places) and the working result (filtered) can
     * diverge. create must run before load, because load fills the check groups that create looks
     * up.
     */
    public ResultsFilter(Context context, ArrayList<T> places, FilterableAdapter<T> adapter){
        this.context = context;

        this.price = Double.MAX_VALUE;
        this.min = Double.MAX_VALUE;
        this.max = Double.MIN_VALUE;

        this.listRates = new ArrayList<RatePreview>();
        this.listAdditional = new ArrayList<String>();
        this.listCompanies = new ArrayList<Integer>();
        this.filteredCompanies = new ArrayList<Integer>();
        this.selectedCompanies = new ArrayList<Integer>();
        this.selectedAdditional = new ArrayList<String>();
        this.places = new ArrayList<T>(places);
        this.filtered = new ArrayList<T>(places);
        this.adapter = adapter;
        this.companiesPlaces = new SparseArray<ArrayList<T>>();

        this.create();
        this.load();
    }

    /**
     * Loads the globally stored Filter and reapplies its values to the controls and the adapter;
     * nothing happens when none is stored. Slider progress is price - min, the inverse of
     * selectPrice: with min 50 and price 80, progress becomes 30.
     */
    protected void restore(){
        Filter f = Filter.getFilter();

        if(f  != null){
            this.price = f.getPrice();
            this.selectedAdditional = f.getAdditional();
            this.selectedCompanies= f.getCompanies();
            this.rate = f.getRate();

            this.pricing.setProgress((int) (this.price - this.min));

            if(!Helpers.isNullOrEmpty(this.rate) && rates!=null)
                rates.setSelection(this.rate);

            if(selectedAdditional != null)
                additional.setSelections(selectedAdditional);

            if(selectedCompanies != null)
                companies.setIntSelections(selectedCompanies);

            // Refilters with the restored selections before the adapter gets the result, which
            // then keeps its current sort order.
            filter(false);

            adapter.setFiltered(filtered);
            adapter.sort(adapter.getCurrentSorting());
        }
    }

    /**
     * Same as restore() but with an explicit snapshot; cancel uses it to roll back to the last
     * applied state, and a null filter leaves everything as it is.
     */
    protected void restore(Filter filter){
        if(filter != null){
            this.price = filter.getPrice();
            this.selectedAdditional = filter.getAdditional();
            this.selectedCompanies= filter.getCompanies();
            this.rate = filter.getRate();

            this.pricing.setProgress((int) (this.price - this.min));
            if(!Helpers.isNullOrEmpty(this.rate) && rates!=null)
                rates.setSelection(this.rate);

            if(selectedAdditional != null)
                additional.setSelections(selectedAdditional);

            if(selectedCompanies != null)
                companies.setIntSelections(selectedCompanies);

            filter(false);

            adapter.setFiltered(filtered);
            adapter.sort(adapter.getCurrentSorting());
        }
    }

    /**
     * Builds both choice lists and the per-company place lists in a single pass over the places.
     */
    protected void load() {
        TreeMap<String, String> treeAdd = new TreeMap<>();
        TreeMap<String, String> treeCom = new TreeMap<>();

       for(T place: this.places){
            for(String add: place.getAdd_services()){
                // treeAdd is keyed by the display name from Additional, so services show sorted by
                // name; services that Additional does not know are skipped.
                if(!treeAdd.keySet().contains(add) && Additional.contains(add)){
                    treeAdd.put(Additional.getName(add), add);
                    if(!listAdditional.contains(add))
                        listAdditional.add(add);
                }
            }
            // Companies are keyed by place name with the company id as value, so the group lists
            // them sorted by name, and a company id already present as a value is not added again.
            if (!treeCom.containsValue(String.valueOf(place.getCompany_id()))) {
                treeCom.put(place.getName(), String.valueOf(place.getCompany_id()));
            }
            if (!listCompanies.contains(place.getCompany_id())) {
                listCompanies.add(place.getCompany_id());
            }

            // indexOfKey is negative for an absent key, so each company gets its list once before
            // its places are appended.
            if(companiesPlaces.indexOfKey(place.getCompany_id()) < 0){
                companiesPlaces.put(place.getCompany_id(), new ArrayList<T>());
            }

            ArrayList<T> compList = companiesPlaces.get(place.getCompany_id());

            compList.add(place);
        }

        this.additional.setGroup(treeAdd);
        this.companies.setGroup(treeCom);
    }

    /**
     * Commits the current result: the adapter gets filtered, re-sorted by its current sorting,
     * parking adapters also get the rate code, save persists the choices, and the new snapshot
     * becomes the rollback point for cancel.
     */
    private void apply(){
        this.adapter.setFiltered(filtered);
        this.adapter.sort(this.adapter.getCurrentSorting());

        if(adapter instanceof ParkingPreviewAdapter)
            ((ParkingPreviewAdapter) adapter).setRate(getRate());

        save();
        previousState = saveState();
        dialog.dismiss();
    }

    /**
     * Maps the rate key to a code: "all" and unknown keys give 0, per_hour 1 up to per_24 6; for
     * example per_week gives 3.
     */
    private int getRate(){
        int r = 0;
        if(!this.rate.equals("all")){
            if(this.rate.equals("per_hour"))
                r = 1;
            else if(this.rate.equals("per_day"))
                r = 2;
            else if(this.rate.equals("per_week"))
                r = 3;
            else if(this.rate.equals("per_month"))
                r = 4;
            else if(this.rate.equals("per_night"))
                r = 5;
            else if(this.rate.equals("per_24"))
                r = 6;
        }
        return r;
    }

    public void open(){
        dialog.show();
    }

    /**
     * Builds the dialog once per instance; every view is looked up in the results_filter layout,
     * so those ids must exist there.
     */
    private void create(){
        // get the dimensions of the view
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

        // Sizes the panel to 90% of the screen width and 80% of its height; on a 1080 x 1920
        // screen that is 972 x 1536 pixels.
        int width = displaymetrics.widthPixels * 9 / 10;
        int height = displaymetrics.heightPixels * 8 / 10;


        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.results_filter);

        RelativeLayout filter = (RelativeLayout) dialog.findViewById(R.id.filter);

        filter.getLayoutParams().width = width;
        filter.getLayoutParams().height = height;

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnFilter = (Button) dialog.findViewById(R.id.btnFilter);
        Button btnReset = (Button) dialog.findViewById(R.id.btnReset);
        lblPrice = (TextView) dialog.findViewById(R.id.lblFilterPrice);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });


        additional = (FilterCheckGroup) dialog.findViewById(R.id.fcgAdditional);
        companies = (FilterCheckGroup) dialog.findViewById(R.id.fcgCompanies);
        rates = (FilterRadioGroup) dialog.findViewById(R.id.frgRates);
        pricing = (SeekBar) dialog.findViewById(R.id.sbFilterPrice);

        additional.setOnFilterCheckBoxCheckedListener(new OnFilterCheckBoxCheckedListener(){
            @Override
            public void onCheckedChanged(String item, boolean isChecked) {
                checkService(item, isChecked);
            }

            @Override
            public void filterResults() {
                filterServices();
            }
        });

        companies.setOnFilterCheckBoxCheckedListener(new OnFilterCheckBoxCheckedListener(){
            @Override
            public void onCheckedChanged(String item, boolean isChecked) {
                // The group reports the tree values, which load filled with company ids as
                // strings, so they decode back to integers.
                checkCompany(Integer.decode(item), isChecked);
            }

            @Override
            public void filterResults() {

            }
        });

        pricing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i is an offset from min, turned into a price by selectPrice.
                if(!prevent)
                    selectPrice(i);
                prevent = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Collects the services that no place in filtered offers and passes them to the services
     * group; with services a and b where the filtered places offer only a, the list handed over is
     * b.
     */
    protected void filterServices(){
        ArrayList<String> additionalFiltered = new ArrayList<>(listAdditional);

        for(String s: listAdditional){
            for(T c: filtered){
                if(c.getAdd_services().contains(s)){
                    additionalFiltered.remove(s);
                }
            }
        }

        additional.filter(additionalFiltered);
    }

    /**
     * An empty company selection lets every place through; otherwise the place's company must be
     * selected.
     */
    protected boolean placeCompany(T place){
        return selectedCompanies.size() > 0 ? selectedCompanies.contains(place.getCompany_id()) : true;
    }

    /**
     * True when the place offers every selected service, and also when no service is selected.
     */
    protected boolean serviceProvides(T place){
        boolean result = true;

        if(selectedAdditional.size() != 0) {
            for (String add : selectedAdditional) {
                if(!place.getAdd_services().contains(add)){
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * True when at least one of the company's places offers all selected services, or when no
     * service is selected.
     */
    protected boolean serviceProvidesForCompany(int c_id){
        boolean result = false;

        if(selectedAdditional.size() != 0){
            ArrayList<T> places = companiesPlaces.get(c_id);

            // true if any place of the company provides all selected services
            for(T p: places){
                if(serviceProve(p))
                    result = true;
            }
        }
        else{
            result = true;
        }

        return result;
    }

    /**
     * Same all-services test as serviceProvides but without the size check; an empty selection
     * still yields true because the loop never runs.
     */
    private boolean serviceProve(T place){
        boolean result = true;


        for(String add: selectedAdditional){
            if(!place.getAdd_services().contains(add)) {
                result = false;
                break;
            }
        }

        return result;
    }


    /**
     * Shows the price as whole rubles in the label.
     */
    protected void setPrice(int price){
        lblPrice.setText(String.format("%d руб.", price));
    }

    /**
     * Adds the service once or removes it, then refilters; every user change other than a rate
     * pick clears fromRateSelected first.
     */
    protected void checkService(String stringId, boolean checked) {
        fromRateSelected = false;

        if(checked){
            if(!selectedAdditional.contains(stringId))
                selectedAdditional.add(stringId);
        }
        else{
            selectedAdditional.remove(stringId);
        }

        filter(false);
    }

    /**
     * Same as checkService for company ids; remove receives an Integer object, so it removes that
     * id rather than an index.
     */
    protected void checkCompany(Integer comId, boolean checked) {
        fromRateSelected = false;

        if(checked){
            if(!selectedCompanies.contains(comId))
                selectedCompanies.add(comId);
        }
        else{
            selectedCompanies.remove(comId);
        }

        filter(false);
    }

    /**
     * Converts slider progress to a price: with min 50 and progress 30 the price is 80; filter
     * gets true to mark the change as coming from the slider.
     */
    private void selectPrice(int i){
        fromRateSelected = false;

        price = min + i;

        setPrice((int) price);
        filter(true);
    }

    /**
     * Rolls back to the last applied snapshot before closing, discarding changes made since.
     */
    private void cancel(){
        restore(this.previousState);
        dialog.dismiss();
    }

    /**
     * Clears the three groups and moves the slider to its end, progress max - min, which
     * selectPrice turns back into the price max.
     */
    protected void reset(){
        additional.reset();
        companies.reset();
        rates.reset();

        pricing.setProgress((int) (max - min));
        filteredCompanies= new ArrayList<Integer>();
    }

    /**
     * Subclasses rebuild filtered from places and the current selections; source is true only for
     * slider changes.
     */
    protected abstract void filter(boolean source);
    /**
     * save persists the current choices, and saveState returns the snapshot that apply keeps for
     * cancel.
     */
    protected abstract void save();
    protected abstract Filter saveState();
}
