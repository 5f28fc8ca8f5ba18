/*
 * Shows a window-type spinner, a film-family spinner and a list of films with their window
 * statuses for the current region, and starts the approval flow when a film is tapped. Choices
 * cascade: picking a window type stores it in selectedWindowType and rebuilds the family spinner,
 * and picking a family reloads the film list using that stored window type. A film tap opens
 * approval when statuses are ignored or the film needs approval, but without complete dealer info
 * an alert leads to settings instead. A non-cancelled result for the film-series request code
 * rebuilds the whole cascade.
 */
package com.belririx.solargard.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.BaseApprovalProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.WindowStatus;
import com.belririx.solargard.domain.vo.WindowType;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.CustomerBuildingInfoActivity;
import com.belririx.solargard.ui.activity.SettingsActivity;
import com.belririx.solargard.ui.adapter.FilmSeriesAdapter;
import com.belririx.solargard.ui.adapter.FilmsSeriesSpinnerAdapter;
import com.belririx.solargard.ui.adapter.WindowTypeSpinnerAdapter;
import com.belririx.solargard.ui.util.DoubleClickFilter;

import java.util.Collections;
import java.util.List;

public class FilmToGlassDetailsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "FilmToGlassDetailsFragment";

	/**
	 * Argument key for the flag that makes every film tap start approval, whatever its status; the
	 * flag is also handed to FilmSeriesAdapter.
	 */
	public static final String ARG_IGNORE_WINDOW_STATUSES = "ignore.film.statuses";

	private final ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
	private final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
	/**
	 * Null until handleWindowTypeClick runs; while null, handleSpinFilmSeriesClick returns without
	 * filling the list. It is also copied into the approval proxy.
	 */
	@Nullable
	private WindowType selectedWindowType = null;
	private boolean ignoreWindowStatuses;

	public static FilmToGlassDetailsFragment newInstance(boolean ignoreWindowStatuses) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_IGNORE_WINDOW_STATUSES, ignoreWindowStatuses);
		FilmToGlassDetailsFragment fragment = new FilmToGlassDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_film_series, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		setScreenTitle(R.string.film_to_glass);

		// Assumes the fragment was built through newInstance; with a bundle lacking the key,
		// statuses are respected.
		ignoreWindowStatuses = getArguments().getBoolean(ARG_IGNORE_WINDOW_STATUSES, false);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results for any request are dropped; of the rest, only the film-series request
		// code triggers a rebuild.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == Launcher.RequestCode.FILM_SERIES_ACTIVITY.getId()) {
			initView();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		// The row's tag is the adapter's ViewHolder, and its type view carries the Film shown in
		// that row.
		FilmSeriesAdapter.ViewHolder holder = (FilmSeriesAdapter.ViewHolder) view.getTag();
		Film film = (Film) holder.type.getTag();
		final WindowType.Status status = film.getWindowStatus();
		// When statuses are ignored, the status read above plays no part.
		if (ignoreWindowStatuses) {
			handleNeedApprovalClick(film);
		} else if (WindowType.Status.NEEDS_APPROVAL.equals(status)) {
			// OK and NOT_APPROVED films need no action here
			handleNeedApprovalClick(film);
		}
	}

	private void initView() {
		initWindowTypeSpinner();
	}

	private void updateFilmTypes() {
		Region region = regionProxy.getCurrentRegion();
		// Only families valid for the region's film ids are offered; moving the default family to
		// the end puts a non-default family at position 0 whenever one exists.
		List<Family> filmFamilies = productProxy.getValidFamiliesForFilmToGlass(region.getFilmsIds());
		productProxy.putDefaultFamilyToEnd(filmFamilies);
		Spinner spinFilmSeries = (Spinner) findViewById(R.id.spinFilmSeries);
		spinFilmSeries.setOnTouchListener(new DoubleClickFilter());
		FilmsSeriesSpinnerAdapter spinFilmSeriesAdapter = new FilmsSeriesSpinnerAdapter(getContext(), filmFamilies);
		spinFilmSeries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				handleSpinFilmSeriesClick(id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinFilmSeries.setAdapter(spinFilmSeriesAdapter);
		if (!filmFamilies.isEmpty()) {
			// Filling the list directly with the first family means it is not left empty until the
			// spinner's listener fires; the listener passes the adapter's item id, which
			// handleSpinFilmSeriesClick treats as a family server id.
			handleSpinFilmSeriesClick(filmFamilies.get(0).getServerId());
		}
		spinFilmSeries.setSelection(0);

		ListView filmsList = (ListView) findViewById(R.id.listFilms);
		// Set again on every rebuild; setting it replaces the earlier listener.
		filmsList.setOnItemClickListener(this);
	}

	private void initWindowTypeSpinner() {
		List<WindowType> windowTypes = productProxy.getWindowTypes();
		// Sorts in place by WindowType's natural order, so position 0 is the first type in that
		// order.
		Collections.sort(windowTypes);
		Spinner spinWindowType = (Spinner) findViewById(R.id.spinWindowType);
		spinWindowType.setOnTouchListener(new DoubleClickFilter());
		WindowTypeSpinnerAdapter windowTypeSpinnerAdapter = new WindowTypeSpinnerAdapter(getContext(), windowTypes);
		spinWindowType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				handleWindowTypeClick(id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinWindowType.setAdapter(windowTypeSpinnerAdapter);
		spinWindowType.setSelection(0);
		if (!windowTypes.isEmpty()) {
			// Calling this directly sets selectedWindowType before the family spinner is built, so
			// its first handleSpinFilmSeriesClick call does not return early.
			handleWindowTypeClick(windowTypes.get(0).getId().longValue());
		}
	}

	/**
	 * Every window type change rebuilds the family spinner with a new adapter, so the family
	 * choice goes back to the first entry.
	 */
	private void handleWindowTypeClick(long windowTypeId) {
		selectedWindowType = productProxy.getWindowTypeById(windowTypeId);
		updateFilmTypes();
	}

	private void handleSpinFilmSeriesClick(long serverId) {
		if (selectedWindowType == null) {
			return;
		}
		Region region = regionProxy.getCurrentRegion();
		List<Film> films = productProxy.getValidFilmsByFamiliesAndFilmsIds(region.getFilmsIds(), serverId);
		ListView filmsList = (ListView) findViewById(R.id.listFilms);
		// Statuses are computed per film for this region and window type, and the adapter gets the
		// films and statuses together.
		List<WindowStatus> windowStatuses = regionProxy.getWindowStatuses(region.getId().longValue(), selectedWindowType.getId().longValue(), films);
		filmsList.setAdapter(new FilmSeriesAdapter(getContext(), films, windowStatuses, ignoreWindowStatuses));
	}

	private void handleNeedApprovalClick(Film film) {
		// Approval needs complete dealer information, otherwise the user is offered the settings
		// screen.
		if (!Settings.getDealerInfo().isFull()) {
			showAlert();
		} else {
			BaseApprovalProxy proxy = Model.INSTANCE.getAppropriateApprovalProxy();
			// Cleared first so film, window type or other data from an earlier approval does not
			// carry into this one.
			proxy.clear();
			proxy.setFilm(film);
			proxy.setWindowType(selectedWindowType);
			CustomerBuildingInfoActivity.startActivity(FilmToGlassDetailsFragment.this);
		}
	}

	private void showAlert() {
		// Skips the dialog when the fragment is not attached, since getContext would then have no
		// activity to build it from.
		if (!isAdded()) {
			return;
		}
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.missingSettings)
				.setMessage(R.string.youMustEnterDealerInformationToForApprovalOfThisConfiguration)
				.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingsActivity.startActivity(FilmToGlassDetailsFragment.this);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create()
				.show();
	}


}
