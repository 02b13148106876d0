/*
 * Tests the user's records of car wash bookings, using CarWashTest's booked() to make one booking
 * first. Each test opens "Мои записи" through the side menu. It then checks the list, the record
 * screens, cancelling from a record or from the list, editing the appointment, and booking again
 * or opening the place from a record. The server's state is checked through orders(), which
 * returns the raw order list for the user's cookie. A pending record opens ConfirmRecord; after it
 * is cancelled it opens CompleteRecord.
 */
package ru.jallavo.Jallavo.Records;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import Data.Record;
import Data.User;
import ru.jallavo.Jallavo.CarWash.CarWashTest;
import ru.jallavo.Jallavo.CarWash.EditAppointment;
import ru.jallavo.Jallavo.CarWash.Place;
import ru.jallavo.Jallavo.CarWash.Search;
import ru.jallavo.Jallavo.CarWash.TimeGrid;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends CarWashTest {
    /** Books a wash, then opens "Мои записи" from the side menu. */
    private static UserRecords records() throws Exception {
        booked();
        return section("Мои записи");
    }

    /**
     * Waits for the first row, clicks it and returns the started screen; callers cast it to the
     * type expected for the record's state.
     */
    private static Activity open(UserRecords records) {
        ListView list = records.findViewById(R.id.lvRecords);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        return next(records);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String orders() throws Exception {
        // Returns the server's order list as raw text, so tests check status and fields with
        // contains.
        return body("/api/profile/order/list?count=all", User.getCurrentUser().getCookie());
    }

    @Test
    public void myRecordsWithTheirState() throws Exception {
        UserRecords records = records();
        // The single booking is listed as waiting for confirmation, with its service and a cancel
        // button.
        assertEquals(1, Record.getRecords(records).size());
        assertTrue(viewWithText(records, "Ожидает подтверждения").isShown());
        assertTrue(viewWithText(records, "Мойка кузова").isShown());
        assertTrue(viewWithText(records, "Отменить").isShown());
    }

    @Test
    public void openRecordAndCancelIt() throws Exception {
        ConfirmRecord record = (ConfirmRecord) open(records());
        assertEquals("№ " + Record.getRecord(record).getId(), text(record, R.id.lblRecordNumber));
        assertEquals("Чистый кузов", text(record, R.id.lblRecordPlace));
        assertEquals("Лада Калина, А123ВС 77", text(record, R.id.lblRecordCar));
        assertEquals("Администратор свяжется с вами для подтверждения записи", text(record, R.id.lblRecordExplain));
        assertEquals("Запись успешно отменена", toastAfter(viewWithText(record, "Отменить запись")));
        // After cancelling, the record screen returns RESULT_OK to its caller, and the server
        // marks the order canceled.
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertTrue(orders().contains("\"status\":\"canceled\""));
    }

    @Test
    public void cancelFromTheList() throws Exception {
        UserRecords records = records();
        assertEquals("Запись успешно отменена", toastAfter(viewWithText(records, "Отменить")));
        waitFor(() -> true);
        assertTrue(viewWithText(records, "Отменена").isShown());
        assertTrue(orders().contains("\"status\":\"canceled\""));
    }

    @Test
    public void editTheAppointment() throws Exception {
        ConfirmRecord record = (ConfirmRecord) open(records());
        viewWithText(record, "Изменить").performClick();
        // The intent is kept before next() so a result can be sent back to the record screen
        // later.
        Intent intent = shadowOf(record).peekNextStartedActivity();
        EditAppointment edit = settled((EditAppointment) next(record));
        ((EditText) edit.findViewById(R.id.txtCarPlate)).setText("В456ОР");
        ((EditText) edit.findViewById(R.id.txtComment)).setText("Другая машина");
        edit.findViewById(R.id.btnCarWashAppointment).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Sending RESULT_OK back makes the record show the new plate, with the region 77 kept from
        // before.
        shadowOf(record).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Лада Калина, В456ОР 77", text(record, R.id.lblRecordCar));
        assertTrue(orders().contains("\"vehicle_plate\":\"В456ОР\""));
        assertTrue(orders().contains("\"comment\":\"Другая машина\""));
    }

    @Test
    public void finishedRecordBooksAgain() throws Exception {
        UserRecords records = records();
        // Cancelling first means the opened record is a CompleteRecord with the "УСЛУГА ОТМЕНЕНА"
        // state.
        toastAfter(viewWithText(records, "Отменить"));
        CompleteRecord record = (CompleteRecord) open(records);
        assertEquals("УСЛУГА ОТМЕНЕНА", text(record, R.id.lblRecordDate));
        assertEquals("Запись №" + Record.getRecord(record).getId(), text(record, R.id.lblRecordNumber));
        viewWithText(record, "Записаться снова").performClick();
        // "Записаться снова" leads to TimeGrid while the vehicle and service are still set.
        assertEquals(TimeGrid.class.getName(), started(record));
        forgetVehicle();
        viewWithText(record, "Место").performClick();
        // With no vehicle or service, "Место" leads to Search instead.
        assertEquals(Search.class.getName(), started(record));
    }

    /** No vehicle or service chosen any more, as after a change of city. */
    private static void forgetVehicle() {
        User.getCurrentUser().setVehicle(null);
        User.getCurrentUser().setService(null);
    }

    @Test
    public void placeOfARecord() throws Exception {
        ConfirmRecord record = (ConfirmRecord) open(records());
        viewWithText(record, "Место").performClick();
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        assertEquals(Place.class.getName(), started(record));
        assertEquals(1, Data.Place.getPlace().getId());
        forgetVehicle();
        viewWithText(record, "Место").performClick();
        assertEquals(Search.class.getName(), started(record));
    }
}
