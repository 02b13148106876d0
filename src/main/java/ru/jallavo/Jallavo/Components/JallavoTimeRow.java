/*
 * Fills a row's three inflated buttons in order: left, then center, then right. As each button is
 * added, the row gives it its time, id, listeners and boxes count. The row registers itself as
 * each button's checked listener, so a check in any slot reaches handle and, through it, the
 * parent grid.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.joda.time.MutableDateTime;

import ru.jallavo.Jallavo.R;

/**
 * One row of up to three time buttons (left, center, right) taken from the jallavo_time_row layout.
 */
public class JallavoTimeRow extends LinearLayout implements OnTimeCheckedListener {

    /**
     * Ids of the buttons placed so far, in the order they were added; only its size is read, to
     * pick the next slot and to cap the row at three.
     */
    private ArrayList<Integer> m_TimeButtons = new ArrayList<>();

    private JallavoTimeButton m_LeftTime;
    private JallavoTimeButton m_CenterTime;
    private JallavoTimeButton m_RightTime;

    /* Конструкторы */

    public JallavoTimeRow(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_time_row, this);
        setupViewItems();
    }

    /* Основные методы */

    public boolean canAdd() {
        return !(m_TimeButtons.size() >= 3);
    }

    // Добавляем кнопку времени
    public void addTimeButton(MutableDateTime time, int id, OnRecordTimeSelectedListener listener, int boxes) {
        // A fourth call is ignored, so callers test canAdd first, as the grid does.
        if (m_TimeButtons.size() != 3) {
            m_TimeButtons.add(id);

            // The list size after adding picks the slot: 1 → left, 2 → center, 3 → right.
            if (m_TimeButtons.size() == 1) {
                m_LeftTime.setTime(time);
                m_LeftTime.setId(id);
                m_LeftTime.setOnRecordTimeSelectedListener(listener);
                m_LeftTime.setOnTimeCheckedListener(this);
                m_LeftTime.setBoxes(boxes);

            } else if (m_TimeButtons.size() == 2) {
                m_CenterTime.setTime(time);
                m_CenterTime.setId(id);
                m_CenterTime.setOnRecordTimeSelectedListener(listener);
                m_CenterTime.setOnTimeCheckedListener(this);
                m_CenterTime.setBoxes(boxes);

            } else if (m_TimeButtons.size() == 3) {
                m_RightTime.setTime(time);
                m_RightTime.setId(id);
                m_RightTime.setOnRecordTimeSelectedListener(listener);
                m_RightTime.setOnTimeCheckedListener(this);
                m_RightTime.setBoxes(boxes);
            }
        }
    }

    /* Macro-методы класса View */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.jallavo_time_row, this);
        setupViewItems();
    }

    /* Вспомогательные методы */

    private void setupViewItems() {
        // The casts require these three layout ids to be JallavoTimeButton views; addTimeButton
        // uses the fields without a null check.
        m_LeftTime = (JallavoTimeButton) findViewById(R.id.leftTime);
        m_CenterTime = (JallavoTimeButton) findViewById(R.id.centerTime);
        m_RightTime = (JallavoTimeButton) findViewById(R.id.rightTime);
    }

    /* Listener's handlers */

    @Override
    public void handle(int id) {
        // Forwards a checked id to the grid so only one button stays checked across all rows; does
        // nothing unless the direct parent is a JallavoTimeGrid.
        ViewParent vp = getParent();

        if (vp instanceof JallavoTimeGrid) {
            JallavoTimeGrid vtg = (JallavoTimeGrid) vp;
            vtg.check(id);
        }
    }

}
