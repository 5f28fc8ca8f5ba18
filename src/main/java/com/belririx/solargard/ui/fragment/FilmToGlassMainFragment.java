/*
 * Shows a grid of window types, sorted and reloaded on every resume. Tapping one remembers its id
 * and either opens the questions screen (EMEA regions) or goes straight to the film series screen
 * for that id. The id is kept in saved state so a questions result arriving after recreation still
 * knows the tapped type. A time update service runs from view creation until the view is
 * destroyed.
 */
package com.belririx.solargard.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.vo.WindowType;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.FilmSeriesActivity;
import com.belririx.solargard.ui.activity.QuestionActivity;
import com.belririx.solargard.ui.adapter.WindowTypeAdapter;
import com.belririx.solargard.ui.util.ActivityUtils;

import java.util.Collections;
import java.util.List;

public class FilmToGlassMainFragment extends BaseFragment implements View.OnClickListener {

	public static final String WINDOW_TYPE_ID = "WINDOW_TYPE_ID";

	public static final String TAG = FilmToGlassMainFragment.class.getName();
	private ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
	private RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
	/**
	 * -1 means no window type tapped yet; set from the tapped button's tag and read when the film
	 * series screen is opened.
	 */
	private long windowTypeId = -1;

	public static FilmToGlassMainFragment newInstance() {
		Bundle args = new Bundle();
		FilmToGlassMainFragment fragment = new FilmToGlassMainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setScreenTitle(R.string.film_to_glass);
		// Paired with cancelTimeUpdateService in onDestroyView, so the service runs once per
		// created view.
		ActivityUtils.startTimeUpdateService();
		View rootView = inflater.inflate(R.layout.fragment_film_to_glass_main, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this restore, windowTypeId would be -1 when the questions result comes back
		// after the fragment is recreated.
		if (savedInstanceState != null) {
			windowTypeId = savedInstanceState.getLong(WINDOW_TYPE_ID, -1L);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong(WINDOW_TYPE_ID, windowTypeId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the questions screen leads on; any other result leaves the user
		// on the grid.
		if (requestCode == Launcher.RequestCode.QUESTIONS_ACTIVITY.getId() && resultCode == Activity.RESULT_OK) {
			FilmSeriesActivity.startFilmSeriesActivity(getActivity(), windowTypeId);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so the grid reflects window types changed while another screen
		// was showing.
		initView();
	}

	@Override
	public void onDestroyView() {
		ActivityUtils.cancelTimeUpdateService();
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnWindowType) {
			handleWindowTypeClick(view);
		}
	}

	private void initView() {
		List<WindowType> windowTypes = productProxy.getWindowTypes();
		Collections.sort(windowTypes);
		GridView windowTypesList = (GridView) findViewById(R.id.grid);
		WindowTypeAdapter adapter = (WindowTypeAdapter) windowTypesList.getAdapter();
		// The first resume creates the adapter; later resumes reuse it and just swap its data.
		if (adapter == null) {
			adapter = new WindowTypeAdapter(getContext(), this, windowTypes);
			windowTypesList.setAdapter(adapter);
		} else {
			adapter.setData(windowTypes);
		}
	}

	private void handleWindowTypeClick(View view) {
		// WindowTypeAdapter's buttons carry the window type id as a Long tag, unboxed here.
		windowTypeId = (Long) view.getTag();
		if (regionProxy.getCurrentRegion().isEmeaMarket()) {
			QuestionActivity.startActivityForResult(this);
		} else {
			// no questions outside EMEA, continue as if they were answered
			onActivityResult(Launcher.RequestCode.QUESTIONS_ACTIVITY.getId(), Activity.RESULT_OK, new Intent());
		}
	}
}
