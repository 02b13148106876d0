/*
 * Feeds a list view with the current user's service records, loaded once through Record.getRecords
 * in the constructor. Each row shows the photo, the creation time and the appointment start in the
 * user's city time zone, the service, the place, a translated status and the price. Rows with
 * status to_be_confirmed or confirmed get a cancel button that sends a cancel request with the
 * user's cookie. On HTTP 200 the record is marked canceled locally, the list redraws and then
 * scrolls to it. The progress dialog from the constructor is shown for each request and dismissed
 * when the reply arrives, on success or failure.
 */
package Adapters;

import Data.Record;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.R;

public class RecordAdapter extends BaseAdapter {

    private ArrayList<Record> records;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Used only after a successful cancel, so setLvRecords must be called before any cancel button
     * can be pressed.
     */
    private ListView lvRecords;
    private ProgressDialog dialog;

    private IListItemClickListener listener;

    public void setOnListItemClickListener(IListItemClickListener listener) { this.listener = listener; }

    public RecordAdapter(Context context, ProgressDialog dialog)
    {
        this.records = Record.getRecords(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return records.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final Record record = records.get(i);

        View v = view;

        if(v == null) {
            v = inflater.inflate(R.layout.record_layout, viewGroup, false);
        }

        // The return value is unused. The call only has to come before Jallavo.width is read below.
        Jallavo.getWidth(context);
        LinearLayout ll = (LinearLayout)v.findViewById(R.id.llRecordDescription);
        ImageView ivPhoto = (ImageView)v.findViewById(R.id.imgRecordPhoto);
        // The description takes four fifths and the photo one fifth of the width, for example 864
        // px and 216 px for a width of 1080.
        ll.getLayoutParams().width = (int) (4.0F * Jallavo.width / 5.0F);
        ivPhoto.getLayoutParams().width = (int) Jallavo.width / 5;

        TextView lblCreateDate = (TextView)v.findViewById(R.id.lblRecordCreateDate);
        TextView lblService = (TextView)v.findViewById(R.id.lblRecordService);
        TextView lblDescription = (TextView)v.findViewById(R.id.lblRecordDescription);
        TextView lblStatus = (TextView)v.findViewById(R.id.lblRecordStatus);
        TextView lblPrice = (TextView)v.findViewById(R.id.lblRecordPrice);
        TextView btnCancel =  (TextView)v.findViewById(R.id.btnRecordCancel);

        ImageLoader.getInstance().displayImage(record.getPic(), ivPhoto);
        lblCreateDate.setText(createdOn(record));
        lblService.setText(record.getService_name());
        lblDescription.setText(description(record));
        lblStatus.setText(status(record.getStatus()));

        // Any status other than the five handled here matches no branch, so the label colors,
        // padding and button keep whatever the recycled view or the layout had.
        if (record.getStatus().equals("to_be_confirmed") || record.getStatus().equals("confirmed")) {
            lblStatus.setBackgroundColor(context.getResources().getColor(R.color.green));
            lblStatus.setTextColor(Color.WHITE);
            lblStatus.setPadding(10, 10, 10, 10);
            btnCancel.setVisibility(View.VISIBLE);
        } else if(record.getStatus().equals("canceled")) {
            lblStatus.setTextColor(context.getResources().getColor(R.color.red));
            lblStatus.setBackgroundColor(Color.TRANSPARENT);
            lblStatus.setPadding(0, 0, 0, 0);
            btnCancel.setVisibility(View.GONE);
        } else if(record.getStatus().equals("complete") || record.getStatus().equals("in_process")) {
            lblStatus.setTextColor(context.getResources().getColor(R.color.green));
            lblStatus.setBackgroundColor(Color.TRANSPARENT);
            lblStatus.setPadding(0, 0, 0, 0);
            btnCancel.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so the button always cancels the record now shown
        // in this row.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(record);
            }
        });

        // The cast drops the fraction, so a price of 499.99 is shown as 499.
        lblPrice.setText(String.format("%d руб.", (int)record.getService_price()));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.handle(i);
            }
        });

        return v;
    }

    private void openConfirmRecord() {
        context.startActivity(Navigation.navigateConfirmRecord());
    }

    public void setLvRecords(ListView lvRecords) { this.lvRecords = lvRecords; }

    /**
     * The dialog is dismissed only inside the reply callback, so it stays up until a response
     * arrives.
     */
    private void cancel(final Record record) {
        dialog.show();

        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        params.setUri(API.cancelRecord(record.getId()));

        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                if(response.getStatus() == HttpURLConnection.HTTP_OK) {
                    // The new status is set locally rather than by reloading the records, so the
                    // row re-renders as canceled with the cancel button hidden.
                    record.setStatus("canceled");
                    notifyDataSetChanged();
                    // The selection is posted to the list 50 ms later instead of being set at once
                    // after notifyDataSetChanged. indexOf looks the record up by its position in
                    // the current list.
                    lvRecords.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvRecords.setSelection(records.indexOf(record));
                        }
                    }, 50L);
                    Messages.Warning("Запись успешно отменена");
                } else
                    Messages.Warning("Произошла ошибка при отмене записи, попробуйте еще раз");
                dialog.dismiss();
            }
        });
    }

    private String createdOn(Record record) {

        // The zone ID is "GMT" plus the city's timezone text, for example "GMT+3". Java's TimeZone
        // gives plain GMT for an ID it cannot parse.
        MutableDateTime mdt = new MutableDateTime(record.getDate_created(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        // Hour and minute are zero-padded, so 9:07 prints as "09:07". The month word comes from
        // Helpers.getMonth.
        return String.format("Запись произведена %d %s %d в %02d:%02d", mdt.getDayOfMonth(), Helpers.getMonth(mdt.getMonthOfYear()), mdt.getYear(), mdt.getHourOfDay(), mdt.getMinuteOfHour());
    }

    private String description(Record record) {

        return String.format("%s, %s\n%s", recordOn(record.getStart()), record.getPlace_name(), record.getPlace_address());
    }

    private String recordOn(long date) {
        // This uses the same city-zone conversion as createdOn, but without the prefix and the "в"
        // before the time.
        MutableDateTime mdt = new MutableDateTime(date, DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        return String.format("%d %s %d %02d:%02d", mdt.getDayOfMonth(), Helpers.getMonth(mdt.getMonthOfYear()), mdt.getYear(), mdt.getHourOfDay(), mdt.getMinuteOfHour());
    }

    private String status(String status) {
        // Each known status maps to its string resource, and any other value maps to an empty
        // label.
        return status.equals("to_be_confirmed") ? context.getString(R.string.to_be_confirmed) :
                status.equals("confirmed") ? context.getString(R.string.confirmed) :
                        status.equals("in_process") ? context.getString(R.string.in_process) :
                                status.equals("complete") ? context.getString(R.string.complete) :
                                        status.equals("canceled") ? context.getString(R.string.canceled) : "";
    }
}
