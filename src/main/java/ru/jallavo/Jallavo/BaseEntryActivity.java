/*
 * Base activity for the app's entry screens. checkInternetConnection shows a blocking two-button
 * dialog when Jallavo.isOnline() is false, and onCreateDialog builds that dialog the first time
 * its id is requested. Subclasses call createProgressDialog before touching progressDialog, and
 * call loadCars to replace themselves with the car wash search screen.
 */
package ru.jallavo.Jallavo;

import Utils.Navigation;
import Utils.Jallavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class BaseEntryActivity extends Activity {
    protected final int NO_INTERNET_DIALOG = 101;
    /**
     * Stays null until createProgressDialog runs; that method only configures the dialog and never
     * shows it.
     */
    protected ProgressDialog progressDialog;

    protected boolean checkInternetConnection() {
        boolean result = true;
        if (!Jallavo.isOnline()) {
            // onCreateDialog and Main.onPrepareDialog match on this same id.
            showDialog(NO_INTERNET_DIALOG);
            result = false;
        }
        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        if (id == NO_INTERNET_DIALOG) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setMessage("Проверьте подключение к сети интернет");
            // This empty listener still lets the button close the dialog by default;
            // Main.onPrepareDialog replaces it with a listener that rechecks the connection first.
            ad.setPositiveButton("Подключено", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ad.setNegativeButton("Выход", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseEntryActivity.this.finish();
                }
            });
            // Not cancelable, so back presses and taps outside cannot close it; the user must
            // choose a button.
            ad.setCancelable(false);
            result = ad.create();
        } else {
            result = super.onCreateDialog(id);
        }
        return result;
    }

    protected void createProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Пожалуйста, подождите");
        this.progressDialog.setCancelable(false);
    }

    protected void loadCars() {
        Intent intent = Navigation.navigateCarWashSearch();
        // CLEAR_TOP removes activities above an existing search screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }
}
