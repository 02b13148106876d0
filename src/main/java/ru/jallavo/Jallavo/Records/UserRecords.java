/*
 * Lists the user's records through a RecordAdapter, which is given the dialog and the list view. A
 * tap asks the server for that record by id. On status 200 the tapped entry from the local list
 * (not the response body) becomes the current record, and either the confirm screen or the
 * completed screen opens. On return the list is redrawn if the confirm screen reported RESULT_OK.
 * In every case the list then scrolls to the current record after 50 ms.
 */
package ru.jallavo.Jallavo.Records;

import Adapters.IListItemClickListener;
import Adapters.RecordAdapter;

import Data.Record;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.Menu;
import ru.jallavo.Jallavo.R;

public class UserRecords extends Menu {
    private ListView records;
    private RecordAdapter adapter;
    /**
     * Request codes for the two detail screens; only CONFIRM_RECORD's result leads to a redraw.
     */
    private final int CONFIRM_RECORD = 101;
    private final int COMPLETE_RECORD = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadControls() {
        setContentView(R.layout.records);
        current = RECORDS;
        records = findViewById(R.id.lvRecords);
    }

    @Override
    protected void loadData() {
        adapter = new RecordAdapter(this, dialog);
        adapter.setOnListItemClickListener(new IListItemClickListener() {
            @Override
            public void handle(int position) {
                open(position);
            }
        });
        adapter.setLvRecords(records);
        records.setAdapter(adapter);
    }

    private void open(int position) {
        // final so that the callback can capture it; the position indexes Record.getRecords.
        final Record record = Record.getRecords(this).get(position);
        RequestParameters params = new RequestParameters();
        params.setCookie(User.getCurrentUser().getCookie());
        params.setUri(API.getUserRecord(record.getId()));
        Request.send(params, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // Only the status is checked and the response content is not read. On any other
                // status nothing opens and no message is shown.
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    Record.setRecord(record);
                    // Any status other than "to_be_confirmed" or "confirmed", such as "canceled"
                    // or "in_process", goes to the completed screen.
                    if (!record.getStatus().equals("to_be_confirmed") && !record.getStatus().equals("confirmed")) {
                        openCompleteRecord();
                    } else {
                        openConfirmRecord();
                    }
                }
            }
        });
    }

    private void openConfirmRecord() {
        startActivityForResult(Navigation.navigateConfirmRecord(), CONFIRM_RECORD);
    }

    private void openCompleteRecord() {
        startActivityForResult(Navigation.navigateCompleteRecord(), COMPLETE_RECORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONFIRM_RECORD:
                if (resultCode == Activity.RESULT_OK) {
                    // Redraws the rows so that a record the confirm screen marked cancelled shows
                    // its new status.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Runs after every returning activity, whatever the request code or result, to bring the
        // opened record's row back into view.
        records.postDelayed(new Runnable() {
            @Override
            public void run() {
                records.setSelection(Record.getRecords(getBaseContext()).indexOf(Record.getRecord(getBaseContext())));
            }
        }, 50);
    }
}
