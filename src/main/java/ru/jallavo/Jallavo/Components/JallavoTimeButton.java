package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;

import ru.jallavo.Jallavo.R;

/**
 * Класс-элемент времени при записи
 *
 */

public class JallavoTimeButton extends LinearLayout {
    /**
     * Both listeners are optional. An enabled tap calls the time listener first, then the id
     * listener.
     */
    private OnRecordTimeSelectedListener    listener;
    private OnTimeCheckedListener           checkListener;

    private boolean isChecked = false;
    private boolean isDisabled = false;

    private MutableDateTime time;
    /**
     * Number of boxes at the service centre. The button disables when load reaches this count.
     */
    private int boxes;
    /**
     * Count of occupied boxes reported through addDisabled.
     */
    private int load = 0;

    private TextView m_Time;

    private static final int[] SELECTED_STATE = { R.attr.state_selected };
    private static final int[] DISABLED_STATE = { R.attr.state_disabled };

    public JallavoTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Метод установки времени в кнопке
     * @param time
     */
    public void setTime(MutableDateTime time) {
        // Copied so later changes to the caller's MutableDateTime do not shift this button. The
        // label shows it as HH:mm, for example 09:30.
        this.time = new MutableDateTime(time);
        this.m_Time.setText(DateTimeFormat.forPattern("HH:mm").print(time));
    }

    /**
     * Метод установки обработчика события выбранного времени
     * @param listener
     */
    public void setOnRecordTimeSelectedListener(OnRecordTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Метод установки обработчика отметки времени
     * @param listener
     */
    public void setOnTimeCheckedListener(OnTimeCheckedListener listener) {
        this.checkListener = listener;
    }

    /**
     * Метод установки количества боксов сервисного центра
     * @param boxes
     */
    public void setBoxes(int boxes) {
        this.boxes = boxes;
    }

    /**
     * Метод учёта занятого бокса; когда заняты все боксы, кнопка становится неактивной
     */
    public void addDisabled() {
        load++;

        // Equality test: with 3 boxes the third call disables the button, and later calls only
        // raise the count. With 0 boxes the count starts above it and never disables here.
        if (load == boxes) {
            setDisabled(true);
        }
    }

    /**
     * Метод, вызываемый при создании элемента
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.jallavo_time_button, this);

        setupViewItems();
    }

    /**
     * Метод для задания параметров кнопки
     */
    private void setupViewItems() {
        m_Time = (TextView)findViewById(R.id.lblTime);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button swallows taps, and neither listener fires.
                if (!isDisabled) {
                    if (listener != null) {
                        listener.handle(time);
                    }

                    if (checkListener != null) {
                        checkListener.handle(JallavoTimeButton.this.getId());
                    }
                }
            }
        });
    }

    /**
     * Метод для передачи параметра отрисовки кнопки
     * @param i
     * @return
     */
    @Override
    public int[] onCreateDrawableState(int i) {
        // Room for both custom states, as a button can be checked and disabled at once.
        final int[] state = super.onCreateDrawableState(i + 2);

        if (isChecked) {
            mergeDrawableStates(state, SELECTED_STATE);
        }

        if (isDisabled) {
            mergeDrawableStates(state, DISABLED_STATE);
        }

        return state;
    }

    /**
     * Метод для установки должна ли быть кнопка тонированной при нажатии
     * @param b
     */
    public void setChecked(boolean b) {
        // The selected look comes from isChecked in onCreateDrawableState. refreshDrawableState
        // makes it take effect.
        isChecked = b;
        refreshDrawableState();
    }

    /**
     * Метод для установки должна ли быть кнопка нажатой (неактивной)
     * @param b
     */
    public void setDisabled(boolean b) {
        isDisabled = b;

        setClickable(!b);
        refreshDrawableState();
    }
}
