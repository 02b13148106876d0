/*
 * Lists car wash branches from CarWashPreview.getBranchesResults, lets the user sort them by
 * distance, price or rating, and opens a branch profile on tap. A tap fetches the place by id and
 * stores it as the current Data.Place. It then copies that preview's total price into the user's
 * service and records the place id on the user before navigating. The chosen sort index lives in
 * m_Sorting; it is saved to the "jallavo" preferences and restored on restart. Sorting by distance
 * needs positioning, and without it the spinner is moved to price.
 */
package ru.jallavo.Jallavo.CarWash;

import Adapters.CarWashPreviewAdapter;
import Adapters.IListItemClickListener;

import Data.CarWash;
import Data.CarWashPreview;
import Data.User;

import Network.Request;
import Network.RequestParameters;
import Network.Response;
import Network.JallavoRequestListener;

import Utils.API;
import Utils.Messages;
import Utils.Navigation;
import Utils.Jallavo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.net.HttpURLConnection;

import ru.jallavo.Jallavo.BaseActivity;
import ru.jallavo.Jallavo.Components.JallavoSortSpinner;
import ru.jallavo.Jallavo.R;

public class Branches extends BaseActivity {
	private ListView results;
	private JallavoSortSpinner sort;
	private CarWashPreviewAdapter adapter;
	/**
	 * Spinner index of the current sort: 0 distance, 1 price, 2 rating, in the same order as the
	 * types array in loadSorting.
	 */
	private int m_Sorting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadControls() {
		setContentView(R.layout.car_wash_search_results);

		Jallavo.getWidth(this);

		results = (ListView) findViewById(R.id.lvCarWashSearchResults);

		sort = (JallavoSortSpinner) findViewById(R.id.spCarWashSearchResultsSort);
		// The shared results layout's filter has no handler here.
		findViewById(R.id.btnResultsFilter).setVisibility(View.GONE);
	}

	@Override
	protected void loadData() {
		loadResults();
		loadSorting();
	}

	// Map
	public void map(View v) {
		Intent intent = Navigation.navigateCarWashResultsMap();

		intent.putExtra("type", 1); // Branches

		startActivity(intent);
	}

	// Navigate back
	public void back(View v) {
		// Only a click from a real view finishes the activity; a null argument does nothing.
		if (v != null)
			finish();
	}

	// Initialize the list of branches
	private void loadResults() {
		adapter = new CarWashPreviewAdapter(this,
				CarWashPreview.getBranchesResults(this));

		adapter.setCurrent(-1);
		adapter.setOnListItemClickListener(new IListItemClickListener() {
			@Override
			public void handle(int position) {
				handleClick(position);
			}
		});

		results.setAdapter(adapter);
	}

	private void handleClick(final int position) {
		dialog.show();

		adapter.resetCurrent();

		RequestParameters parameters = new RequestParameters();

		// The id comes from the branches list at the clicked position.
		parameters.setUri(API
				.getPlace(((CarWashPreview) CarWashPreview
						.getBranchesResults(this).get(position)).getId()));

		Request.send(parameters, new JallavoRequestListener() {
			@Override
			public void onRequestResult(Response result) {
				handleRequestResponse(result, position);
			}
		});
	}

	/**
	 * The position is passed through so that the price is read from the same preview entry once
	 * the place has loaded.
	 */
	private void handleRequestResponse(Response result, int position) {
		if (result.getStatus() == HttpURLConnection.HTTP_OK) {
			// The reply is parsed as a full CarWash and becomes the current place that the profile
			// screen reads.
			Data.Place.setPlace(new Gson().fromJson(result.getContent(),
					CarWash.class));

			// Choose a car service price
			User.getCurrentUser()
					.getService()
					.setPrice(
							((CarWashPreview) CarWashPreview
									.getBranchesResults(this).get(position))
									.getTotal_price());

			// Storing of the branch chosen
			User.getCurrentUser().setPlace(Data.Place.getPlace().getId());

			// Open car wash profile
			openCarWashProfile();
		} else
			Messages.Warning(result.getContent());

		dialog.dismiss();
	}

	// Get sorting types
	private void loadSorting() {
		String[] types = {
				getString(R.string.sort_distance),
				getString(R.string.sort_price),
				getString(R.string.sort_rating)
		};
		ArrayAdapter<String> sorting = new ArrayAdapter<String>(this,
				R.layout.jallavo_spinner, types);

		sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sort.setAdapter(sorting);
		sort.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				handleSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Sorting by distance needs a known position
		int position = (User.getCurrentUser().isPositioning() ? 0 : 1);

		sort.setSelection(position);
	}

	private void handleSelection(int position) {
		m_Sorting = position;

		select(position);
	}

	// Sort the results
	private void select(int position) {
		// By the time this runs, handleSelection has already stored the requested index in
		// m_Sorting. Picking distance without a position warns and moves the spinner to price
		// instead of sorting.
		if (position == 0 && !User.getCurrentUser().isPositioning()) {
			Messages.Warning(getString(R.string.geolocation_failed));
			sort.setSelection(1);
		} else
			adapter.sort(position);
	}

	// Open a car service profile
	private void openCarWashProfile() {
		startActivity(Navigation.navigateCarWashProfile());
	}

	@Override
	protected void onSaveInstanceState(@NotNull Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences("jallavo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("sorting", m_Sorting);

		editor.apply();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		SharedPreferences prefs = this.getSharedPreferences("jallavo",
				Context.MODE_PRIVATE);

		// Defaults to 0, distance, when no sort index was saved.
		m_Sorting = prefs.getInt("sorting", 0);

		sort.setSelection(m_Sorting);
	}
}
