/*
 * Drives the car wash booking flow against the stub server, from a place profile's time grid to
 * the confirmation form. It covers the login detour, slots blocked by breaks, capacity or holds
 * from other accounts, and bookings across midnight and the new year. Extra accounts hold slots
 * directly over HTTP to change server state under an open grid. The test that pins the Joda clock
 * restores it in finally so later tests see real time.
 */
package ru.jallavo.Jallavo.CarWash;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import Data.User;
import ru.jallavo.Jallavo.Common.AuthenticationRequest;
import ru.jallavo.Jallavo.Components.JallavoTimeButton;
import ru.jallavo.Jallavo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends CarWashTest {
    /**
     * Holds a slot tomorrow at the given local time, as computed by tomorrow.
     */
    private static String holdAs(String phone, int hour, int minute) throws Exception {
        return holdAs(phone, tomorrow(hour, minute));
    }

    /**
     * Registers the phone anew and, with that account's session, reserves place 1 at the
     * epoch-millisecond time for service 1 and model 1; returns the HTTP status as text, such as
     * "200" or "409".
     */
    private static String holdAs(String phone, long at) throws Exception {
        String cookie = session(phone, register(phone));
        return String.valueOf(http("/api/reserve/create?place_id=1&timestamp=" + at
                + "&dictionary_service_id=1&vehicle_model_id=1&is_very_dirty=false", cookie).getResponseCode());
    }

    @Test
    public void bookingAskForLoginFirstThenHoldsTheSlot() throws Exception {
        TimeGrid grid = grid(profile("Мойка кузова"));
        // Without a session the tap leads to login and records APPOINTMENT as the pending
        // transition; the same tap after login opens the form.
        slot(grid, "10:00").performClick();
        assertEquals(AuthenticationRequest.class.getName(), started(grid));
        assertEquals(User.ETransitions.APPOINTMENT, User.getCurrentUser().getTransition());
        login("79991112233");
        slot(grid, "10:00").performClick();
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(Appointment.class.getName(), started(grid));
        // The record runs from 10:00 to 10:20, so this service takes 20 minutes here.
        assertEquals(tomorrow(10, 0), Data.Record.getRecord(grid).getStart());
        assertEquals(tomorrow(10, 20), Data.Record.getRecord(grid).getEnd());
    }

    @Test
    public void fullBreakAndTakenSlotsAreRefused() throws Exception {
        login("79991112233");
        TimeGrid grid = grid(profile("Мойка кузова"));
        // With 20-minute washes, 12:40 ends at 13:00 and stays open, while 12:45 would run to
        // 13:05 and is refused like 13:00 itself; 21:40 ends at 22:00 and is open.
        assertTrue(disabled(slot(grid, "13:00")));
        assertTrue(disabled(slot(grid, "12:45")));
        assertFalse(disabled(slot(grid, "12:40")));
        assertFalse(disabled(slot(grid, "21:40")));
        // The server takes two holds at 11:00 and refuses the third with 409, so two holds fill
        // that time.
        assertEquals("200", holdAs("79990000001", 11, 0));
        assertEquals("200", holdAs("79990000002", 11, 0));
        assertEquals("409", holdAs("79990000003", 11, 0));
        // The grid loaded before those holds and still offers 11:00; tapping it gets the refusal.
        // The grid then disables 11:00, and 10:45 too, since 10:45 plus 20 minutes reaches 11:05.
        assertEquals("Выбранное время уже занято", toastAfter(slot(grid, "11:00")));
        waitFor(() -> disabled(slot(grid, "11:00")));
        assertTrue(disabled(slot(grid, "10:45")));
        int toasts = ShadowToast.shownToastCount();
        // A disabled slot does nothing at all: it opens no screen and shows no new toast.
        slot(grid, "11:00").performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aTwentyFourHourPlaceBooksThroughMidnight() throws Exception {
        login("79991112233");
        Results results = results("камри", "Toyota Camry", "Комплексная мойка");
        TimeGrid grid = grid(settled(openRow(results, results.findViewById(R.id.lvCarWashSearchResults), "Чистый кузов на Ленинском")));
        int toasts = ShadowToast.shownToastCount();
        slot(grid, "23:20").performClick();
        // Waits for either outcome, so a refusal fails the assertion below instead of timing out.
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        assertEquals(Appointment.class.getName(), started(grid));
        // Here the wash takes 45 minutes, so 23:20 ends at 00:05 on the following day.
        assertEquals(tomorrow(23, 20) + 45 * 60000, Data.Record.getRecord(grid).getEnd());
    }

    /** Time grid rules: a checked slot can be disabled, rows are rebuilt, a night break stays on its day. */
    @Test
    public void slotsRowsAndNightBreak() {
        TimeGrid grid = grid(profile("Мойка кузова"));
        JallavoTimeButton ten = slot(grid, "10:00");
        // Disabling wins over a checked state.
        ten.setChecked(true);
        ten.setDisabled(true);
        assertTrue(disabled(ten));
        ru.jallavo.Jallavo.Components.JallavoTimeGrid rows = grid.findViewById(R.id.timeGrid);
        // Clearing and adding one button twice checks that the second rebuild's single button,
        // 07:05, is shown.
        rows.removeAllButtons();
        rows.addTimeButton(new org.joda.time.MutableDateTime(2030, 1, 1, 7, 0, 0, 0));
        rows.removeAllButtons();
        rows.addTimeButton(new org.joda.time.MutableDateTime(2030, 1, 1, 7, 5, 0, 0));
        assertTrue(slot(grid, "07:05").isShown());
        // Working hours of 20:00-02:00 cross midnight every day; after getStartTime(2), the break
        // start and end must still share a day of the year.
        Data.Place night = new com.google.gson.Gson().fromJson("{\"working_mode\": \"every_day\", \"working_hours\": [\"20:00-02:00\", "
                + "\"20:00-02:00\", \"20:00-02:00\", \"20:00-02:00\", \"20:00-02:00\", \"20:00-02:00\", \"20:00-02:00\"]}", Data.Place.class);
        night.getStartTime(2);
        assertEquals(night.getBreakEnd().getDayOfYear(), night.getBreakStart().getDayOfYear());
    }

    @Test
    public void tomorrowIsTheFirstOfJanuaryOnTheLastDayOfTheYear() throws Exception {
        // Noon of 31 December in the city's zone, this year or, once that has passed, next year;
        // the Joda clock is pinned there so tomorrow is 1 January.
        java.time.ZonedDateTime eve = java.time.LocalDate.now(CITY).withMonth(12).withDayOfMonth(31).atTime(12, 0).atZone(CITY);
        if (eve.isBefore(java.time.ZonedDateTime.now(CITY))) eve = eve.plusYears(1);
        org.joda.time.DateTimeUtils.setCurrentMillisFixed(eve.toInstant().toEpochMilli());
        try {
            login("79991112233");
            TimeGrid grid = grid(profile("Мойка кузова"));
            // java.time numbers weekdays from Monday 1 to Sunday 7; the label must name tomorrow
            // as 1 January.
            String weekday = Utils.Helpers.getWeekDay(eve.plusDays(1).getDayOfWeek().getValue());
            assertEquals("Завтра, " + weekday + " 1 января", ((TextView) grid.findViewById(R.id.lblCarWashPickedDay)).getText().toString());
            // 10:00 taken meanwhile: the grid reloads the same first of the month.
            long ten = eve.plusDays(1).withHour(10).toInstant().toEpochMilli();
            assertEquals("200", holdAs("79990000001", ten));
            assertEquals("200", holdAs("79990000002", ten));
            assertEquals("Выбранное время уже занято", toastAfter(slot(grid, "10:00")));
            waitFor(() -> disabled(slot(grid, "10:00")));
            assertEquals("Завтра, " + weekday + " 1 января", ((TextView) grid.findViewById(R.id.lblCarWashPickedDay)).getText().toString());
            // 10:20 is the slot after the taken 10:00, so its start is ten plus 20 minutes, still
            // on 1 January.
            slot(grid, "10:20").performClick();
            waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
            assertEquals(Appointment.class.getName(), started(grid));
            assertEquals(ten + 20 * 60000, Data.Record.getRecord(grid).getStart());
        } finally {
            // Unpins the Joda clock even when an assertion fails, so later tests run on real time.
            org.joda.time.DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void confirmTheBookingWithNameAndPlate() throws Exception {
        Appointment form = book();
        assertEquals(View.VISIBLE, form.findViewById(R.id.llName).getVisibility());
        EditText plate = form.findViewById(R.id.txtCarPlate);
        plate.setText("");
        // The plate field drops a lone "1", so the text stays empty and the submit below is
        // refused by a toast.
        plate.setText("1");
        assertEquals("", plate.getText().toString());
        ((EditText) form.findViewById(R.id.txtPersonName)).setText("Иван");
        viewWithText(form, "Записаться").performClick();
        assertEquals("Введите номер автомобиля", ShadowToast.getTextOfLatestToast());
        plate.setText("А123ВС");
        ((EditText) form.findViewById(R.id.txtCarRegion)).setText("77");
        ((EditText) form.findViewById(R.id.txtComment)).setText("Приеду пораньше");
        viewWithText(form, "Записаться").performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Complete complete = (Complete) next(form);
        assertEquals("Чистый кузов", ((TextView) complete.findViewById(R.id.lblCarWashAppointmentPlace)).getText().toString());
        // The confirmation joins model, plate and region as "Лада Калина, А123ВС 77", and the name
        // typed on the form becomes the user's name.
        assertEquals("Лада Калина, А123ВС 77", ((TextView) complete.findViewById(R.id.lblCarWashAppointmentCar)).getText().toString());
        assertTrue(((TextView) complete.findViewById(R.id.lblCarWashAppointmentPrice)).getText().toString().endsWith("400 руб."));
        assertEquals("Иван", User.getCurrentUser().getName());
        viewWithText(complete, "Готово").performClick();
        // "Готово" returns to the search.
        assertEquals(Search.class.getName(), started(complete));
    }

    @Test
    public void backOnTheFormRejectsTheHold() throws Exception {
        Appointment form = book();
        // Leaving the form releases its 10:00 hold: the slot shows free, and two other accounts
        // both still get it, which at two holds per time would give 409 if the form's hold
        // remained.
        form.onBackPressed();
        waitFor(form::isFinishing);
        TimeGrid grid = grid(profile("Мойка кузова"));
        assertFalse(disabled(slot(grid, "10:00")));
        assertEquals("200", holdAs("79990000001", 10, 0));
        assertEquals("200", holdAs("79990000002", 10, 0));
    }
}
