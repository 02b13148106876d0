/*
 * Shows each entry of the shared FuelPrice.PriceList as one text row that joins the fuel type, the
 * standard's name and the label with commas.
 */
package Adapters;

import Data.FuelPrice;

import Utils.Helpers;
import Utils.Jallavo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class FuelPriceAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    public FuelPriceAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return FuelPrice.PriceList.size();
    }

    @Override
    public Object getItem(int i) {
        return FuelPrice.PriceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return FuelPrice.PriceList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FuelPrice price = FuelPrice.PriceList.get(i);

        View vi = view;
        if(view == null)
            vi = inflater.inflate(R.layout.fuel_layout, viewGroup, false);

        TextView lblDesc = (TextView) vi.findViewById(R.id.lblFuel);

        StringBuilder sb = new StringBuilder();
        // Only the type "diesel" is given a display name; any other type is shown as stored, and a
        // null type would throw here.
        if(price.getType().equals("diesel")) sb.append("Дизель");
        else sb.append(price.getType());

        String fuelStandard = Jallavo.getFuelStandard(price.getStandard());
        // Parts are added only when they are not empty, so there are no stray commas; with type
        // "diesel", an empty standard and the label "Premium" the row reads "Дизель, Premium".
        if(!Helpers.isNullOrEmpty(fuelStandard)) sb.append(String.format(", %s", fuelStandard));
        if(!Helpers.isNullOrEmpty(price.getLabel())) sb.append(String.format(", %s", price.getLabel()));

        lblDesc.setText(sb.toString());

        return vi;
    }
}
