/*
 * Builds a row of seven day buttons starting from a given date and keeps at most one of them
 * selected. setDayLine creates the buttons with ids 100–106 and separator views between them. A
 * tap on a button calls back into checked, which stores the id on the current user, marks only the
 * matching button and reports that button's position (0–6) to the listener.
 */
package ru.jallavo.Jallavo.Components;

import Data.User;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.joda.time.MutableDateTime;

public class JallavoRadioGroup extends LinearLayout {
    private Context                context;
    private OnDayCheckedListener    listener;

    public JallavoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Используется для заполнения JallavoRadioGroup
     * @param start
     */
    public void setDayLine(MutableDateTime start) {
        // Each pass adds one button for the current date and then moves start one day forward, so
        // the caller's start object ends seven days later. For example, a Monday the 1st yields
        // buttons 1–7 and leaves start on Monday the 8th. Each call appends another seven buttons.
        for (int i = 0; i < 7; i++) {
            JallavoRadioButton vrb = new JallavoRadioButton(context);

            vrb.setMonthDay(start.getDayOfMonth());
            vrb.setWeekDay(start.getDayOfWeek());
            // Ids run 100–106 while numbers run 0–6; checked matches on the id and reports the
            // number.
            vrb.setId(100 + i);
            vrb.setNumber(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            vrb.setLayoutParams(params);

            addView(vrb);

            // Separators go only between buttons, giving six lines among thirteen children.
            if (i != 6) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#d0d0d0"));

                addView(line, new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            start.addDays(1);
        }
    }

    /**
     * Обработчик события выбора
     * @param listener
     */
    public void setOnDayCheckedListener(OnDayCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Отмечает день и вызывает обработчик событий из OnDayCheckedListener подбирая день по id
     * @param id
     */
    public void checked(int id) {
        // The raw view id (e.g. 103) is stored here, not the 0–6 number.
        User.getCurrentUser().setGridDay(id);

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);

            // The instanceof test skips the separator views.
            if (v instanceof JallavoRadioButton) {
                JallavoRadioButton vrb = (JallavoRadioButton)v;

                if (vrb.getId() != id) {
                    vrb.setChecked(false);
                } else {
                    vrb.setChecked(true);
                    // A listener has to be set before a day is checked. It receives the button's
                    // number, so id 103 is reported as 3.
                    listener.onDayChecked(vrb.getNumber());
                }
            }
        }
    }

    /**
     * Используется для запуска функции checked
     * @param day
     */
    public void setChecked(int day) {
        // Expects a view id such as 100–106, not a 0–6 index.
        checked(day);
    }
}
