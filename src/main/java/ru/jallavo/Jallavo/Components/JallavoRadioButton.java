package ru.jallavo.Jallavo.Components;

import Utils.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

/**
 * Элемент радио-кнопки для выбора дня недели в дизайне карточки сервиса
 */

public class JallavoRadioButton extends LinearLayout {
    /**
     * Drives the selected drawable state. It changes only through setChecked, which also refreshes
     * the drawable.
     */
    private boolean isChecked = false;
    private int number;

    private TextView m_WeekDay;
    private TextView m_MonthDay;

    private static final int[] SELECTED_STATE = { R.attr.state_selected };

    /**
     * Buttons created in code never get onFinishInflate, so the child layout is inflated here
     * instead.
     */
    public JallavoRadioButton(Context context) {
        super(context);
        setupViewItems();
    }

    /**
     * Buttons built from XML inflate their children in onFinishInflate. Until then setWeekDay and
     * setMonthDay have no text views to write to.
     */
    public JallavoRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Метод для установки дня недели
     * @param day
     */
    public void setWeekDay(int day) {
        m_WeekDay.setText(Helpers.getWeekDayLowerCase(day));
    }

    /**
     * Метод для установки даты из календаря
     * @param day
     */
    public void setMonthDay(int day) {
        m_MonthDay.setText(String.valueOf(day));
    }

    /**
     * Возвращает current номер кнопки
     * @return
     */
    public int getNumber() {
        return number;
    }

    /**
     * Устанавливает номер кнопки в группе
     * @param number
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * При загрузке окна заполняет строковые данные и устанавливает обработчик событий
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupViewItems();
    }

    /**
     * Заполняет строковые данные, устанавливает событие нажатия
     */
    private void setupViewItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.jallavo_radio_button, this);

        m_WeekDay = (TextView)findViewById(R.id.lblWeekDay);
        m_MonthDay = (TextView)findViewById(R.id.lblMonthDay);

        // A tap does not check the button itself. It asks the parent group, which checks this one
        // and unchecks the rest.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent vp = JallavoRadioButton.this.getParent();

                // Outside a JallavoRadioGroup a tap does nothing.
                if (vp instanceof JallavoRadioGroup) {
                    JallavoRadioGroup vrg = (JallavoRadioGroup)vp;
                    vrg.checked(JallavoRadioButton.this.getId());
                }
            }
        });
    }

    /**
     * Изменяет состояние
     * @param i
     * @return
     */
    @Override
    public int[] onCreateDrawableState(int i) {
        // One extra slot is reserved so mergeDrawableStates has free space to write SELECTED_STATE
        // into.
        final int[] state = super.onCreateDrawableState(i + 1);

        if (isChecked) {
            mergeDrawableStates(state, SELECTED_STATE);
        }

        return state;
    }

    /**
     * Устанавливает boolean для проверки
     * @param b
     */
    public void setChecked(boolean b) {
        isChecked = b;
        refreshDrawableState();
    }
}
