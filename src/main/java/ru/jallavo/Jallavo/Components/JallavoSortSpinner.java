/*
 * Wraps a Spinner from the sort_spinner layout so a screen can supply sort options, listen for a
 * choice and preselect one. Each setter forwards to the inner Spinner, which exists only after
 * onFinishInflate, so they must be called after inflation.
 */
package ru.jallavo.Jallavo.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import ru.jallavo.Jallavo.R;

/**
 * Класс-блок "сортировка"
 */

public class JallavoSortSpinner extends RelativeLayout {
    private Spinner sort;

    public JallavoSortSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Функция задаёт массив фильтров для сортировки
     * @param adapter
     */
    public void setAdapter(SpinnerAdapter adapter) {
        sort.setAdapter(adapter);
    }

    /**
     * Функция установки обработчика выбора фильтра
     * @param listener
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        sort.setOnItemSelectedListener(listener);
    }

    /**
     * Функция выбора элемента сортировки
     * @param position
     */
    public void setSelection(int position) {
        // The position indexes the adapter's items, so the adapter has to be set first.
        sort.setSelection(position);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.sort_spinner, this);

        setupViewItems();
    }

    /**
     * Функция инициализации выбора сортировки
     */
    private void setupViewItems() {
        sort = (Spinner)findViewById(R.id.spSort);
    }
}
