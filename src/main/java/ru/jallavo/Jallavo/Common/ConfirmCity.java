/*
 * Guesses the user's city and asks them to confirm it. loadData picks the city in the shared list
 * with the smallest User.calculateDistance, stores it on the current user and shows its name as a
 * question. Yes loads cars when online, while no opens the city chooser. Dialog 101's positive
 * button is rewired to retry loadCars only once the device is online.
 */
package ru.jallavo.Jallavo.Common;

import Data.City;
import Data.User;

import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import ru.jallavo.Jallavo.BaseEntryActivity;
import ru.jallavo.Jallavo.R;

public class ConfirmCity extends BaseEntryActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confirm_city);

        loadData();
    }

    public void confirmCityYes(View view)
    {
        if (this.checkInternetConnection())
        {
            loadCars();
        }
    }

    public void confirmCityNo(View view)
    {
        this.startActivity(Navigation.navigateChooseCity());
    }

    @Override
    protected void onPrepareDialog(final int id, @NotNull final Dialog dialog)
    {
        if (id == 101)
        {
            // Showing the dialog first ensures its buttons exist, so getButton returns the
            // positive button.
            dialog.show();
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // This listener replaces the button's own, so a click while offline leaves the
                    // dialog open.
                    if (Jallavo.isOnline())
                    {
                        dialog.dismiss();
                        loadCars();
                    }
                }
            });
        }

        super.onPrepareDialog(id, dialog);
    }

    private void loadData()
    {
        // A null or empty list shows an error and finishes the screen, and the return keeps get(0)
        // below from being reached.
        if (City.getCities() == null || City.getCities().size() == 0)
        {
            Messages.Error("Извините, возникла непредвиденная ошибка");
            finish();
            return;
        }

        // The first city is the starting guess. For distances 5, 3 and 7, the second city wins and
        // the third does not. Because the test is a strict <, a tie keeps the earlier city.
        User.getCurrentUser().setCity(City.getCities().get(0));
        double proximity = User.calculateDistance(City.getCities().get(0).getLatitude(), City.getCities().get(0).getLongitude());

        for(City city : City.getCities())
        {
            double value =  User.calculateDistance(city.getLatitude(), city.getLongitude());

            if (value < proximity)
            {
                proximity = value;
                User.getCurrentUser().setCity(city);
            }
        }

        TextView lblCity = (TextView)this.findViewById(R.id.lblConfirmCity);

        lblCity.setText(String.format("Ваш город %s?", User.getCurrentUser().getCity().getName()));
    }
}
