/*
 * Shows a car-wash booking screen with a row of days and, for the chosen day, a grid of 5-minute
 * start times built from the server's schedule, then reserves the slot the user taps. Checking a
 * day stores it on the current user and calls loadSchedule, which requests that day's schedule for
 * the current place. set() turns the reply into a bookable window in the city's time zone, draws
 * one button per step and marks booked intervals and breaks. set() also writes fromTime, toTime
 * and recordTime; handle reads recordTime on a 409 to reload the day last drawn.
 */
package ru.jallavo.Jallavo.CarWash;

import Data.Booked;
import Data.Place;
import Data.Record;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Responses.TimeGridResponse;

import Utils.API;
import Utils.Helpers;
import Utils.Messages;
import Utils.Navigation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Components.OnDayCheckedListener;
import ru.jallavo.Jallavo.Components.OnRecordTimeSelectedListener;
import ru.jallavo.Jallavo.Components.JallavoRadioGroup;
import ru.jallavo.Jallavo.Components.JallavoTimeGrid;
import ru.jallavo.Jallavo.R;

/**
 * Implements OnRecordTimeSelectedListener so the grid can report a tapped start time to handle.
 */
public class TimeGrid extends BaseActivity implements OnRecordTimeSelectedListener {

    /**
     * Minimum lead in minutes: when the day's opening time has already passed, the first offered
     * slot is the current time plus this.
     */
    private final int INTERVAL = 15;
    private TextView header;
    private JallavoTimeGrid grid;
    private MutableDateTime fromTime;
    private MutableDateTime toTime;
    /**
     * Midnight of the day shown in the grid, built from fromTime in set(); used for the header,
     * for placing breaks on that date, and for the day offset recomputed after a 409.
     */
    private MutableDateTime recordTime;
    private JallavoRadioGroup days;
    private HashMap<MutableDateTime, Integer> cells;
    /**
     * Retry counter for failed grid loads; it is shared by all day selections and is not reset
     * anywhere in this class.
     */
    private int repeat = 0;

    public void back(View view) {
        finish();
    }

    @Override
    protected void loadControls() {
        dialog.show();
        setContentView(R.layout.car_wash_time_grid);
        header = (TextView) findViewById(R.id.lblCarWashPickedDay);
        grid = (JallavoTimeGrid) findViewById(R.id.timeGrid);
        grid.setOnTimeSelectedListener(this);
        days = (JallavoRadioGroup) findViewById(R.id.vrgDays);
        // Each day check reloads the grid; the loading dialog shown here is dismissed by the
        // request callback or by set().
        days.setOnDayCheckedListener(new OnDayCheckedListener() {
            @Override
            public void onDayChecked(final int day) {
                dialog.show();
                // The day is stored shifted by 100, so loadData's default of 100 stands for offset
                // 0.
                User.getCurrentUser().setGridDay(day + 100);
                try {
                    loadGrid(day);
                } catch (Exception e) {
                    // After three earlier retries the user is warned and the activity finishes,
                    // but the retry below still runs.
                    if (repeat >= 3) {
                        Messages.Warning("Извините, возникла непредвиденная ошибка");
                        finish();
                        dialog.dismiss();
                    }
                    // Immediate second attempt; an exception thrown here is not caught and the
                    // counter is not incremented.
                    loadGrid(day);
                    repeat++;
                }
            }
        });
    }

    private void loadDays() {
        days.setDayLine(MutableDateTime.now());
    }

    private void loadGrid(int day) {
        loadSchedule(day);
    }

    @Override
    protected void loadData() {
        loadDays();
        int day = User.getCurrentUser().getGridDay();
        // Zero means no day has been stored yet, so the stored form of offset 0 is checked.
        if (day == 0) day = 100;
        days.setChecked(day);
    }

    /**
     * Requests the schedule for the day `day` days after today in the city's zone; the city's
     * timezone text is appended to "GMT" to form the zone ID.
     */
    private void loadSchedule(final int day) {
        //send request
        MutableDateTime m = MutableDateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        // Moves to the target day, then to midnight, so the request carries that day's start in
        // epoch milliseconds.
        m.addDays(day);
        m.setMillisOfDay(0);

        RequestParameters p = new RequestParameters();
        p.setUri(API.getTimeGrid(Place.getPlace().getId(), m.getMillis()));
        Request.send(p, new JallavoRequestListener() {
            @Override
            public void onRequestResult(Response response) {
                // Only a 200 reply redraws the grid; on any other status the previous grid stays
                // and only the dialog is dismissed.
                if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                    Gson g = new Gson();
                    TimeGridResponse grid = g.fromJson(response.getContent(), TimeGridResponse.class);
                    TimeGrid.this.set(day, grid);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the service length in minutes, scaled when the user is marked dirty and rounded up
     * to a 5-minute step. Example: 30 min with factor 1.4 gives 42 after int truncation, rem 2, so
     * 45.
     */
    private int serviceTime() {
        int time = User.getCurrentUser().getService().getTime();
        if (User.getCurrentUser().isDirty()) {
            time = (int) (User.getCurrentUser().getService().getDirtyFactor() * time);
        }
        //service time is a multiple of pace
        int rem = time % 5;
        time += rem != 0 ? (5 - rem) : 0;
        return time;
    }

    /**
     * Rebuilds the grid for day offset `day` from the server's reply: computes the bookable window
     * [fromTime, toTime), adds a button every 5 minutes, then marks slots that would overlap a
     * booking or a break.
     */
    private void set(int day, TimeGridResponse response) {

        int sec = 0;

        MutableDateTime now = new MutableDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        now.addDays(day);
        toTime = new MutableDateTime(response.getEnd(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        fromTime = new MutableDateTime(response.getStart(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
        // Equal start and end for a place not open around the clock means it is closed that day,
        // so the no-time panel replaces the grid.
        if (!Place.getPlace().getWorking_mode().equals("24hours") && toTime.getMillis() == fromTime.getMillis()) {
            LinearLayout container = (LinearLayout) findViewById(R.id.llNoTime);
            container.setVisibility(View.VISIBLE);
            ScrollView window = (ScrollView) findViewById(R.id.svCarWashHours);
            window.setVisibility(View.GONE);
            dialog.dismiss();
            return;
        }

        // The reply's times supply the clock time only; the date is forced to the target day.
        toTime.setDate(now);
        toTime.setSecondOfMinute(0);
        toTime.setMillisOfSecond(0);
        // Around-the-clock places end at the next midnight.
        if (Place.getPlace().getWorking_mode().equals("24hours")) {
            toTime.addDays(1);
            toTime.setMillisOfDay(0);
        }
        // On days after today an around-the-clock place opens at midnight.
        if (Place.getPlace().getWorking_mode().equals("24hours") && day > 0) {
            fromTime.setMillisOfDay(0);
        }

        fromTime.setDate(now);
        // Only reachable for around-the-clock places here; fromTime moves to midnight and toTime
        // is pushed one further day.
        if (response.getStart() == response.getEnd()) {
            fromTime.setMillisOfDay(0);
            toTime.setMillisOfDay(0);
            toTime.addDays(1);
        }
        //remove time for the last service to 'fit in' (the last 5-minute step is added back)
        if (!Place.getPlace().getWorking_mode().equals("24hours"))
            toTime.addMinutes((-serviceTime() + 5));

        // If opening time has passed, the first slot becomes now plus INTERVAL. Example: now
        // 10:07:30 gives 10:22:30, rounded below to 10:25:00.
        if (new MutableDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone())))).getMillis() >= fromTime.getMillis()) {
            fromTime = new MutableDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
            fromTime.addMinutes(INTERVAL);
        }

        //min has to be a multiple of 5
        int angles = fromTime.getMinuteOfHour() % 5;
        int incr = angles != 0 ? (5 - angles) : 0;
        fromTime.addMinutes(incr);
        fromTime.setSecondOfMinute(0);
        fromTime.setMillisOfSecond(0);

        // Clears the previous day's buttons and marks before a new grid is built.
        if (grid.getChildCount() > 0) grid.removeAllButtons();
        grid.reset();
        // One column per box in the reply.
        grid.setBoxes(response.getBoxes().size());

        MutableDateTime tmp;
        MutableDateTime t1 = new MutableDateTime(fromTime);
        recordTime = new MutableDateTime();
        recordTime.setMillisOfDay(0);
        recordTime.setDate(t1);

        String str = null;
        // Only day-of-month is compared with today and tomorrow in the city's zone to pick the
        // "Today" or "Tomorrow" prefix.
        if (recordTime.getDayOfMonth() == new MutableDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone())))).getDayOfMonth()) {
            str = "Сегодня";
        } else if (recordTime.getDayOfMonth() == new MutableDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone())))).toDateTime().plusDays(1).getDayOfMonth()) {
            str = "Завтра";
        }
        if (Helpers.isNullOrEmpty(str))
            header.setText(String.format("%s %d %s", Helpers.getWeekDay(recordTime.getDayOfWeek()), recordTime.getDayOfMonth(), Helpers.getMonthLong(recordTime.getMonthOfYear())));
        else
            header.setText(String.format("%s, %s %d %s", str, Helpers.getWeekDay(recordTime.getDayOfWeek()), recordTime.getDayOfMonth(), Helpers.getMonthLong(recordTime.getMonthOfYear())));

        //if there is no time to record - display notification and exit
        if (toTime.getMillis() - fromTime.getMillis() < serviceTime() * 60000) {
            // Requires the window to be at least one service long. Example: fromTime 19:00, toTime
            // 19:20, service 45 min gives 20 < 45, so the no-time panel shows.
            LinearLayout container = (LinearLayout) findViewById(R.id.llNoTime);
            container.setVisibility(View.VISIBLE);
            ScrollView window = (ScrollView) findViewById(R.id.svCarWashHours);
            window.setVisibility(View.GONE);
            dialog.dismiss();
            return;
        } else {
            LinearLayout container = (LinearLayout) findViewById(R.id.llNoTime);
            container.setVisibility(View.GONE);
            ScrollView window = (ScrollView) findViewById(R.id.svCarWashHours);
            window.setVisibility(View.VISIBLE);
        }

        // Number of 5-minute steps in the window; toTime itself gets no button. Example: 19:00 to
        // 19:20 gives 20 / 5 = 4 buttons, 19:00 to 19:15, and with a 45-minute service the last
        // one ends at 20:00.
        long delta = (int) (toTime.getMillis() + 1 - t1.getMillis()) / 60000 / 5;
        for (int i = 0; i < delta; i++) {
            // Each button gets its own copy because t1 keeps moving.
            tmp = new MutableDateTime(t1);
            grid.addTimeButton(tmp);
            t1.addMinutes(5);
        }

        //Convert booked intervals
        for (Booked b : response.getBooked())
            b.convert();

        MutableDateTime start, end, today;
        // Marks every start time whose service would overlap a booking, after clipping the booking
        // to the shown day.
        for (Booked b : response.getBooked()) {
            start = new MutableDateTime(b.getStart());
            end = new MutableDateTime(b.getEnd());
            today = new MutableDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
            today.setMillisOfDay(0);
            today.addDays(day);

            // Bookings that lie wholly before or wholly after the shown day, by day of year, are
            // skipped.
            if (start.getDayOfYear() < today.getDayOfYear() && end.getDayOfYear() < today.getDayOfYear())
                continue;
            if (start.getDayOfYear() > today.getDayOfYear() && end.getDayOfYear() > today.getDayOfYear())
                continue;

            // A booking that runs past midnight is cut at the last millisecond of the shown day.
            if (end.getDayOfYear() > today.getDayOfYear()) {
                end.setMillisOfDay(23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000 + 999);
            }

            // A booking that started on an earlier day is clipped to start at midnight of the
            // shown day.
            if (start.getDayOfYear() < today.getDayOfYear()) {
                start.setDayOfYear(today.getDayOfYear());
                start.setMillisOfDay(0);
            }

            //min has to be a multiple of 5
            //trim down
            if (start.getMinuteOfHour() % 5 != 0) {
                // Rounds start down and end up to 5-minute marks, so a partly covered step counts
                // as busy.
                start.addMinutes(-(start.getMinuteOfHour() % 5));
            }
            //trim up
            if (end.getMinuteOfHour() % 5 != 0) {
                end.addMinutes(5 - end.getMinuteOfHour() % 5);
            }
            // sec is always 0, so seconds and millis are cleared to match button times.
            start.setSecondOfMinute(sec);
            start.setMillisOfSecond(0);
            end.setSecondOfMinute(sec);
            end.setMillisOfSecond(0);

            //min has to be a multiple of 5
            start.addMinutes(-serviceTime() + 5);      //such to make sure the equality b-start-start+serviceTime<=0

            // Keeps the shifted start from crossing into the previous day.
            if (start.getDayOfYear() < fromTime.getDayOfYear()) {
                start.setDayOfYear(fromTime.getDayOfYear());
                start.setMillisOfDay(0);
            }

            end.addMinutes(-5);    //same again
            // Worked example: booking 12:00–12:30 with a 45-minute service gives start 11:20 and
            // end 12:25, diff 65, so 14 slots from 11:20 to 12:25 are marked; 11:15 ends exactly
            // at 12:00 and stays free.
            int diff = end.getMinuteOfDay() - start.getMinuteOfDay();

            while (diff >= 0) {
                grid.setLoad(new MutableDateTime(start));
                start.addMinutes(5);
                diff -= 5;
            }
        }

        //Add work breaks from the response (if any)
        if (response.getWork_break_from() != response.getWork_break_to()) {
            // The per-day break from the reply is placed on recordTime's date and marked disabled
            // rather than loaded, using the same shifts as bookings.
            start = new MutableDateTime(response.getWork_break_from(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
            end = new MutableDateTime(response.getWork_break_to(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));

            start.setDayOfYear(recordTime.getDayOfYear());
            end.setDayOfYear(recordTime.getDayOfYear());

            start.setSecondOfMinute(sec);
            start.setMillisOfSecond(0);
            end.setSecondOfMinute(sec);
            end.setMillisOfSecond(0);

            //min has to be a multiple of 5
            start.addMinutes(-serviceTime() + 5);      //such to make sure the equality b-start-start+time<=0
            end.addMinutes(-5);    //same again
            int diff = end.getMinuteOfDay() - start.getMinuteOfDay();

            // Each start time from the shifted break start up to 5 minutes before its end is
            // disabled.
            while (diff >= 0) {
                grid.setDisabled(new MutableDateTime(start));
                start.addMinutes(5);
                diff -= 5;
            }
        }

        //Add global work breaks (if any)
        if (Place.getPlace().getBreakStart() != null) {
            // The place's own break uses the same start shift, but its end is not pulled back 5
            // minutes, so the slot starting exactly at the break end is also marked.
            start = new MutableDateTime(Place.getPlace().getBreakStart(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));
            end = new MutableDateTime(Place.getPlace().getBreakEnd(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone()))));

            start.setDayOfYear(recordTime.getDayOfYear());
            end.setDayOfYear(recordTime.getDayOfYear());


            start.addMinutes(-serviceTime() + 5);      //such to make sure the equality b-start-start+time<=0

            int diff = end.getMinuteOfDay() - start.getMinuteOfDay();

            while (diff >= 0) {
                grid.setLoad(new MutableDateTime(start));
                start.addMinutes(5);
                diff -= 5;
            }
        }

    }


    /**
     * Called when a slot is tapped; authorized users get a reservation request, others are sent to
     * sign-in with the appointment transition stored.
     */
    @Override
    public void handle(MutableDateTime t) {
        if (User.isAuthorized()) {
            dialog.show();

            User u = User.getCurrentUser();

            RequestParameters p = new RequestParameters();
            p.setCookie(User.getCurrentUser().getCookie());
            // The reservation carries the place, the slot start in epoch millis, the chosen
            // service and the vehicle, with the user's cookie.
            p.setUri(API.createReserve(Place.getPlace().getId(), t.getMillis(), u.getService().getId(), u.getVehicle().getId()));

            Request.send(p, new JallavoRequestListener() {
                @Override
                public void onRequestResult(Response response) {
                    if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                        Gson g = new Gson();
                        Record r = g.fromJson(response.getContent(), Record.class);
                        // The created record is stored before navigating so the appointment screen
                        // can read it.
                        Record.setRecord(r);
                        startActivity(Navigation.navigateCarWashAppointment());
                    } else {
                        // The server's reply body is shown to the user as the warning text.
                        Messages.Warning(response.getContent());
                        // 409 reloads the schedule for the same day. The offset is the number of
                        // days from today to recordTime's date.
                        if (response.getStatus() == HttpURLConnection.HTTP_CONFLICT) {
                            int day = Days.daysBetween(new LocalDate(DateTimeZone.forTimeZone(TimeZone.getTimeZone(String.format("GMT%s", User.getCurrentUser().getCity().getTimezone())))), new LocalDate(recordTime)).getDays();
                            TimeGrid.this.loadSchedule(day);
                        }
                    }
                    dialog.dismiss();
                }
            });
        } else {
            // Recording the transition first lets the sign-in flow know it should lead back to
            // booking.
            User.getCurrentUser().setTransition(User.ETransitions.APPOINTMENT);
            startActivity(Navigation.navigateAuthenticationRequest());
        }
    }
}
