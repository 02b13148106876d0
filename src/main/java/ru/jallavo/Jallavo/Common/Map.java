package ru.jallavo.Jallavo.Common;

import Data.User;

import Utils.Navigation;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.R;

/**
 * Base of the map screens: the shared map layout and its GoogleMap, which loadData fills.
 */
public abstract class Map extends BaseActivity {
    protected GoogleMap map;

    @Override
    protected void loadControls() {
        setContentView(R.layout.map);
        map = ((MapView) findViewById(R.id.map)).getMap();
    }

    /**
     * Маршрут к текущему месту
     */
    protected void route() {
        Navigation.route(this);
    }

    /**
     * The route control shows only when the user's position is known.
     */
    protected boolean canCreateRoute() {
        boolean result = User.getCurrentUser().isPositioning();
        findViewById(R.id.btnMapRoute).setVisibility(result ? View.VISIBLE : View.GONE);
        return result;
    }
}
