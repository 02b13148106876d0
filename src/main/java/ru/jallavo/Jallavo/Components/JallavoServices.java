/*
 * One entry in a list of services. After inflation it finds the name, description and price
 * labels, and setService fills them from a Service object.
 */
package ru.jallavo.Jallavo.Components;

import Data.Service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.jallavo.Jallavo.R;

/**
 * Класс-блок "услуга" в разделе услуг на экране сервисного центра
 */

public class JallavoServices extends LinearLayout {

    private TextView service;
    private TextView description;
    private TextView price;

    public JallavoServices(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Функция для заполнения строк услуги
     * @param service
     *                услуга
     */
    public void setService(Service service) {
        // Needs inflation first, since the labels are found in setupViewItems.
        this.service.setText(service.getName());
        description.setText(service.getDescription());
        // The total is joined with the rouble suffix, so a total of 500 shows as "500 руб.".
        price.setText(service.getTotal() + " руб.");
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.jallavo_services, this);

        setupViewItems();
    }

    /**
     * Функция находит поля для имени, описания и цены услуги
     */
    private void setupViewItems() {
        service = (TextView) findViewById(R.id.lblCarWashPlaceServiceName);
        description = (TextView) findViewById(R.id.lblCarWashPlaceServiceDescription);
        price = (TextView) findViewById(R.id.lblCarWashPlaceServicePrice);
    }
}
