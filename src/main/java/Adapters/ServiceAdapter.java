/*
 * Feeds a list view straight from the shared static list Service.Services, so counts and rows
 * reflect that list at the moment they are read. Each row shows the name, the trimmed description
 * when there is one, and an estimated duration in minutes. The duration is computed from the
 * current user's vehicle type and dirty flag, and getView writes it back into the service with
 * setTime. Taps pass the row position to the listener given to the constructor.
 */
package Adapters;

import Data.Service;
import Data.User;

import Utils.Jallavo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

public class ServiceAdapter extends BaseAdapter
{
    private IListItemClickListener m_Listener;

    public ServiceAdapter(IListItemClickListener listener)
    {
        m_Listener = listener;
    }

    @Override
    public int getCount() {
        return Service.Services.size();
    }

    @Override
    public Object getItem(int position) {
        return Service.Services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return Service.Services.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)Jallavo.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View service = convertView;

        if(service == null)
            service = inflater.inflate(R.layout.car_wash_service, parent, false);

        TextView lblServiceName = (TextView)service.findViewById(R.id.lblServiceName);
        TextView lblServiceDescription = (TextView)service.findViewById(R.id.lblServiceDescription);
        TextView lblServiceTime = (TextView)service.findViewById(R.id.lblServiceTime);

        Service s = Service.Services.get(position);

        lblServiceName.setText(s.getName());

        // A description made only of spaces passes this check and is shown as empty text after
        // trim.
        if(s.getDescription() != null && !s.getDescription().equals(""))
        {
            lblServiceDescription.setText(s.getDescription().trim());
            lblServiceDescription.setVisibility(View.VISIBLE);
        }
        else
            lblServiceDescription.setVisibility(View.GONE);

        // Binding a row has a side effect: setTime updates the service's stored time, so only
        // services that have been displayed get their time refreshed.
        int minutes = s.time(User.getCurrentUser().getVehicle().getType(), User.getCurrentUser().isDirty());
        s.setTime(minutes);

        lblServiceTime.setText(String.format("~ %d мин", minutes));

        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                m_Listener.handle(position);
            }
        });

        return service;
    }
}
