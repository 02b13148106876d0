/*
 * Lays out time buttons in rows of three, with a one-pixel grey divider after each row, and keeps
 * at most one button checked across the whole grid. The listener and boxes count must be set
 * before buttons are added, because each add passes their current values into the new button.
 * addTimeButton(time) gives buttons ids counting up from 1001 and records each under an
 * hour*1000+minute key, so setDisabled and setLoad can later find a button by its time. Rows call
 * check when one of their buttons is checked.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.MutableDateTime;

public class JallavoTimeGrid extends LinearLayout {
    private OnRecordTimeSelectedListener listener;
    private Context context;
    /**
     * Offset for the next generated id; the id used is iterator + 1000, so the first generated
     * button gets 1001.
     */
    private int iterator = 1;
    /**
     * Maps a time key to the id given to that button, e.g. 9:05 → 9005 → 1001; only
     * addTimeButton(MutableDateTime) fills it.
     */
    private HashMap<Integer, Integer> buttons = new HashMap<>();
    private int boxes;

    public JallavoTimeGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void setBoxes(int boxes) {
        this.boxes = boxes;
    }

    public void setOnTimeSelectedListener(OnRecordTimeSelectedListener listener) {
        this.listener = listener;
    }


    public void removeAllButtons() {
        this.removeAllViews();
        m_Rows = new ArrayList<>();
        iterator = 1;
        buttons = new HashMap<>();
    }


    /**
     * Dividers are plain Views and fail the instanceof test, so only rows are searched; an id
     * matching no button leaves every button unchecked.
     */
    public void check(int id) {
        for (int i = 0; i < this.getChildCount(); i++) {

            View view = this.getChildAt(i);

            if (view instanceof JallavoTimeRow) {
                JallavoTimeRow vtr = (JallavoTimeRow) view;

                LinearLayout layout = (LinearLayout) vtr.getChildAt(0);

                for (int j = 0; j < layout.getChildCount(); j++) {
                    View child = layout.getChildAt(j);

                    if (child instanceof JallavoTimeButton) {
                        JallavoTimeButton button = (JallavoTimeButton) child;

                        if (button.getId() != id)
                            button.setChecked(false);
                        else
                            button.setChecked(true);
                    }
                }
            }

        }
    }

    private ArrayList<JallavoTimeRow> m_Rows = new ArrayList<>();

    public void addTimeButton(MutableDateTime time) {
        JallavoTimeRow row;

        if (m_Rows.size() == 0) {
            row = addRow();
        } else {
            row = m_Rows.get(m_Rows.size() - 1);

            if (!row.canAdd())
                row = addRow();
        }

        // Добавляем кнопку времени
        row.addTimeButton(time, iterator + 1000, listener, boxes);

        MutableDateTime t = new MutableDateTime(time);

        t.setSecondOfMinute(0);
        t.setMillisOfSecond(0);

        // E.g. 14:30 gives 14*1000 + 30 = 14030; minutes stay below 60, so keys for different
        // times never collide, and a second button at the same hour and minute replaces the
        // earlier entry.
        int a = t.getHourOfDay() * 1000 + t.getMinuteOfHour();

        buttons.put(a, iterator + 1000);

        iterator++;
    }


    /**
     * Uses the caller's id and touches neither iterator nor buttons, so only the int overloads of
     * setDisabled and setLoad can reach this button.
     */
    public void addTimeButton(MutableDateTime time, int id) {
        JallavoTimeRow row;

        if (m_Rows.size() == 0) {
            row = addRow();
        } else {
            row = m_Rows.get(m_Rows.size() - 1);

            if (!row.canAdd())
                row = addRow();
        }


        // Добавляем кнопку времени
        row.addTimeButton(time, id, listener, boxes);

    }


    /**
     * If the time was never registered, buttons.get returns null and unboxing it throws; the catch
     * swallows that, so the call does nothing.
     */
    public void setDisabled(MutableDateTime time) {
        try {
            int a = time.getHourOfDay() * 1000 + time.getMinuteOfHour();
            JallavoTimeButton t = (JallavoTimeButton) findViewById(buttons.get(a));
            t.setDisabled(true);
        } catch (Exception ignored) {
            // Не удалось заблокировать кнопку
        }
    }

    public void setDisabled(int id) {
        try {
            JallavoTimeButton t = (JallavoTimeButton) findViewById(id);
            t.setDisabled(true);
        } catch (Exception ignored) {
            // Не удалось заблокировать кнопку
        }
    }


    public void setLoad(MutableDateTime time) {
        try {
            int a = time.getHourOfDay() * 1000 + time.getMinuteOfHour();
            JallavoTimeButton t = (JallavoTimeButton) findViewById(buttons.get(a));
            t.addDisabled();
        } catch (Exception ignored) {
            // Не удалось добавить блокировку
        }
    }


    public void setLoad(int id) {
        try {
            JallavoTimeButton t = (JallavoTimeButton) findViewById(id);
            t.addDisabled();
        } catch (Exception ignored) {
            // Не удалось добавить блокировку
        }
    }


    /**
     * Unlike removeAllButtons, iterator and buttons are kept, so later generated ids continue from
     * the previous count.
     */
    public void reset() {
        removeAllViews();
        m_Rows = new ArrayList<>();
    }

    /* Вспомогательные методы */

    private JallavoTimeRow addRow() {
        JallavoTimeRow _row = new JallavoTimeRow(context);

        m_Rows.add(_row);
        addView(_row);

        View line = new View(this.getContext());
        line.setBackgroundColor(Color.parseColor("#d0d0d0"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(line, params);

        return _row;
    }

}
