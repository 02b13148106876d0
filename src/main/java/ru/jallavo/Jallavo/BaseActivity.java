package ru.jallavo.Jallavo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base for screens without the side menu: the progress dialog, then loadControls and loadData.
 */
public abstract class BaseActivity extends Activity {
    protected ProgressDialog dialog;

    protected abstract void loadControls();

    protected abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialog = new ProgressDialog(this);
        this.dialog.setMessage("Пожалуйста, подождите");
        this.dialog.setCancelable(false);
        loadControls();
        loadData();
    }
}
