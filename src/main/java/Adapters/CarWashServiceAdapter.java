/*
 * Fills a list with the car wash services held in the shared Data.CarWash.Services list, which it
 * reads again on every count, item and row call and never copies. Each row shows the service name,
 * an optional description, the price, a lower total price with a discount mark when there is one,
 * and an estimated time scaled for the current user. A click on a row reports its position to the
 * listener if one is set.
 */
package Adapters;

import Data.CarWashService;
import Data.User;

import Utils.Helpers;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import ru.jallavo.Jallavo.R;

public class CarWashServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private IListItemClickListener listener;
	/**
	 * Kept only so getView can switch the price text appearance between small and medium.
	 */
	private Context context;
	
	public CarWashServiceAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.context = context; 
	}
	
	public void setOnListItemClickListener(IListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return Data.CarWash.Services.size();
	}

	@Override
	public Object getItem(int i) {
		return Data.CarWash.Services.get(i);
	}

	@Override
	public long getItemId(int i) {
		return Data.CarWash.Services.get(i).getId();
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final CarWashService wash = Data.CarWash.Services.get(i);
		
		View vi = view;
		
		// A recycled row is reused as is; a new one is inflated only when none is given, and it is
		// not attached because the list attaches it.
		if(view == null)
            vi = inflater.inflate(R.layout.car_wash_service_layout, viewGroup, false);
		
		TextView lblName = (TextView) vi.findViewById(R.id.lblServiceName);
		TextView lblPrice = (TextView) vi.findViewById(R.id.lblServicePrice);
		TextView lblTotalPrice = (TextView) vi.findViewById(R.id.lblServiceTotalPrice);
		TextView lblDescription = (TextView) vi.findViewById(R.id.lblServiceDescription);
		TextView lblTime = (TextView) vi.findViewById(R.id.lblServiceTime);
		
		ImageView imgDiscount = (ImageView) vi.findViewById(R.id.imgServiceDiscount);
		
		lblName.setText(wash.getName());
		if(Helpers.isNullOrEmpty(wash.getDescription()))
			lblDescription.setVisibility(View.GONE);
		else {
			lblDescription.setText(wash.getDescription());
			lblDescription.setVisibility(View.VISIBLE);
		}
		// The pattern keeps two to four significant digits, so 350 gives "350", 5 gives "5.0" and
		// 123456 gives "123500".
		lblPrice.setText(String.format("%s руб.", new DecimalFormat("@@##").format(wash.getPrice())));
		
		// The discount is shown only when the total is strictly lower; an equal or higher total
		// takes the plain branch.
		if(wash.getTotal_price() < wash.getPrice()) {
			lblTotalPrice.setText(String.format("%s руб.", new DecimalFormat("@@##").format(wash.getTotal_price())));
			lblTotalPrice.setVisibility(View.VISIBLE);
			imgDiscount.setVisibility(View.VISIBLE);
			lblPrice.setTextAppearance(context, android.R.style.TextAppearance_Small);
			// The old price is shrunk and struck through so the total price below it stands out.
			lblPrice.setPaintFlags(lblPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// A recycled row may still show another service's discount.
			lblTotalPrice.setVisibility(View.GONE);
			imgDiscount.setVisibility(View.GONE);
			lblPrice.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			lblPrice.setPaintFlags(lblPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		int time = wash.getMinutes();
		// Dirty cars take longer; the product is cut toward zero, so 25 minutes with a factor of
		// 1.3 gives 32.
		if(User.getCurrentUser().isDirty()) time = (int) (time * wash.getDirty_factor());
		
		lblTime.setText(String.format("~ %d мин.", time));
		
		// A new listener is set on every bind so that a recycled row reports its current position
		// rather than the one it was first bound to.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null) listener.handle(i);
			}
		});
		
		return vi;
	}
}
