/*
 * Shows service icons, one per service name, in horizontal rows that wrap when the screen width is
 * used up. onFinishInflate inflates the layout and finds the inner container. For that reason
 * setAdditionalServices works only on an instance inflated from XML. It also needs an Activity
 * context, since it reads the display size.
 */
package ru.jallavo.Jallavo.Components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.jallavo.Jallavo.R;

public class JallavoAdditionalServices extends LinearLayout {

	private Context context;
	private LinearLayout services;
	
	public JallavoAdditionalServices(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	public void setAdditionalServices(ArrayList<String> services) {
		
		// The cast requires the view's context to be an Activity.
		Activity activity = (Activity)this.context;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Rows may use the display width less 30 pixels; for a 480-pixel display that is 450.
		int maxWidth = display.getWidth() - 30;
		int widthSoFar = 0;
		
		// A row is created only for a non-empty list, so an empty list adds nothing.
		if(services.size() > 0) {
			
			LinearLayout row = new LinearLayout(this.context);
			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			row.setOrientation( HORIZONTAL );
			
			ImageView el = new ImageView(this.context);
			el.setImageResource(this.getImage(services.get(0)));
            el.setPadding(10, 0, 0, 0);
            el.measure(0, 0);
            el.getMeasuredWidth();
			
			// Wrap icons onto a new row once the screen width is exceeded
			for (String service : services) {
				ImageView icon = new ImageView(this.context);
				icon.setImageResource(this.getImage(service));
                icon.setPadding(10, 0, 0, 0);
                // measure(0, 0) passes UNSPECIFIED specs, giving the icon's natural width, which
                // includes its 10-pixel left padding.
                icon.measure(0, 0);
                widthSoFar += icon.getMeasuredWidth();
                
                // Example with maxWidth 450 and icons 100 wide: running totals of 100 to 400 stay
                // in the first row. The fifth icon makes 500, so the full row is added and a new
                // row starts with that icon and a total of 100.
                if(widthSoFar >= maxWidth) {
                	this.services.addView(row);
                    row = new LinearLayout(this.context);
                    row.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    row.setOrientation(HORIZONTAL);
                    row.addView(icon);
                    widthSoFar = icon.getMeasuredWidth();
                } else {
                	row.addView(icon);
                }
			}
			
			// Adds the last, possibly partly filled row.
			this.services.addView(row);
			
		}
		
	}
	
    /**
     * Maps a service name to its drawable by exact, case-sensitive match; any other name gives 0.
     */
    private int getImage(String service) {

        return (service.equals("atm")) ? R.drawable.advantage_bankomat :
               (service.equals("cafe")) ? R.drawable.advantage_cafee :
               (service.equals("camera")) ? R.drawable.advantage_camera :
               (service.equals("chemicals")) ? R.drawable.advantage_chem :
               (service.equals("coffeemachine")) ? R.drawable.advantage_drinkomat :
               (service.equals("indoorparking")) ? R.drawable.advantage_indoor :
               (service.equals("lounge")) ? R.drawable.advantage_rest :
               (service.equals("outdoorparking")) ? R.drawable.advantage_outdoor :
               (service.equals("security")) ? R.drawable.advantage_security :
               (service.equals("shop")) ? R.drawable.advantage_store :
               (service.equals("snackmachine")) ? R.drawable.advantage_foodomat :
               (service.equals("spareparts")) ? R.drawable.advantage_service :
               (service.equals("terminal")) ? R.drawable.advantage_terminal :
               (service.equals("wc")) ? R.drawable.advantage_wc :
               (service.equals("wifi")) ? R.drawable.advantage_wifi :
               (service.equals("tireinflation")) ? R.drawable.advantage_pump :
               (service.equals("engineoil")) ? R.drawable.advantage_oil :
               (service.equals("penaltyparking")) ? R.drawable.advantage_prison :
               (service.equals("warmparking")) ? R.drawable.advantage_warm :
               (service.equals("tv")) ? R.drawable.advantage_tv : 0;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating here puts jallavo_additional_services inside this view after its XML content,
        // and only then can llAdditionalServices be found.
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_additional_services, this);
        
        this.setupViewItems();
    }
    
    private void setupViewItems() {
    	services = (LinearLayout) findViewById(R.id.llAdditionalServices); 
    	
    	// Registering a listener makes the view clickable, so taps on it are consumed here instead
    	// of passing to the parent.
    	setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }
	
}
