/*
 * Shows which films in the current region's catalogue suit one window type, and starts an approval
 * request for combinations that need one. The window type id arrives as an intent extra. If no
 * window type matches it, a dialog only offers to close the screen; otherwise a details fragment
 * is added. The family spinner and film list are built in initView, which runs only when a
 * non-cancelled result for the FILM_SERIES_ACTIVITY request code returns. Choosing a family fills
 * the list with that family's films and their statuses. Tapping a film either shows an alert or
 * starts the approval flow.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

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
import com.belririx.solargard.ui.adapter.FilmSeriesAdapter;
import com.belririx.solargard.ui.adapter.FilmsSeriesSpinnerAdapter;
import com.belririx.solargard.ui.fragment.FilmToGlassDetailsFragment;
import com.belririx.solargard.ui.util.DoubleClickFilter;

import java.util.ArrayList;
import java.util.List;

public class FilmSeriesActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Both proxies are looked up by key from the Model singleton when the activity object is
     * constructed, before onCreate runs.
     */
    private final ProductProxy productProxy = (ProductProxy)Model.INSTANCE.getProxy("product.proxy");
    private final RegionProxy regionProxy = (RegionProxy)Model.INSTANCE.getProxy("proxy.pdf.resources");

    /**
     * Set once in onCreate and stays null when the extra matches no window type; in that case no
     * details fragment is added.
     */
    private WindowType windowType;

    public static void startFilmSeriesActivity(Activity activity, long windowTypeId) {
        Intent intent = new Intent(activity, FilmSeriesActivity.class);
        // The extra is keyed by the enum's name and read back in initWindowType with -1 as the
        // default.
        intent.putExtra(Launcher.Extra.WINDOW_TYPE.name(), windowTypeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_series);
        initWindowType();
        if (windowType != null) {
            FilmToGlassDetailsFragment filmToGlassDetailsFragment = FilmToGlassDetailsFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, filmToGlassDetailsFragment, "FilmToGlassDetailsFragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped whatever their request code, so only a successful return
        // rebuilds the view.
        if (resultCode == RESULT_CANCELED)
            return;

        if (requestCode == Launcher.RequestCode.FILM_SERIES_ACTIVITY.getId()) {
            initView();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemId) {
        // The spinner adapter's item id is passed on as the family id used to filter the region's
        // films.
        if (adapterView.getId() == R.id.spinFilmSeries) {
            handleSpinFilmSeriesClick(itemId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void handleSpinFilmSeriesClick(long itemId) {
        Region region = regionProxy.getCurrentRegion();
        List<Film> films = productProxy.getValidFilmsByFamiliesAndFilmsIds(region.getFilmsIds(), itemId);
        StringBuilder logOut = new StringBuilder();
        for (int i = 0; i < films.size(); i++) {
            logOut.append(String.valueOf(films.get(i).getId()) + " ");
        }

        ListView filmsList = (ListView)findViewById(R.id.listFilms);
        // Statuses are computed for this region, window type and film list, and a fresh adapter
        // replaces the list on every family change.
        List<WindowStatus> statuses = regionProxy.getWindowStatuses(region.getId(), windowType.getId(), films);
        filmsList.setAdapter(new FilmSeriesAdapter(this, films, statuses, false));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's tag holds the adapter's ViewHolder, and the holder's type view carries the
        // Film as its tag. Statuses other than the three below produce no reaction.
        FilmSeriesAdapter.ViewHolder holder = (FilmSeriesAdapter.ViewHolder)view.getTag();
        Film film = (Film)holder.type.getTag();
        WindowType.Status status = film.getWindowStatus();

        if (WindowType.Status.OK.equals(status)) {
            showAlert(R.string.filmToGlass, R.string.thisWindowAndFilmCombinationIsApproved);
        } else if (WindowType.Status.NEEDS_APPROVAL.equals(status)) {
            handleNeedApprovalClick(film);
        } else if (WindowType.Status.NOT_APPROVED.equals(status)) {
            showAlert(R.string.filmToGlass, R.string.pleaseTryAnAlternativeCombinationOfWindowAndFilm);
        }
    }

    private void initWindowType() {
        // A missing extra yields -1, which goes to the lookup like any other id.
        long windowTypeId = getIntent().getLongExtra(Launcher.Extra.WINDOW_TYPE.name(), -1);
        windowType = productProxy.getWindowTypeById(windowTypeId);
        if (windowType == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.filmToGlass);
            dialog.setMessage(R.string.windowTypeDoesnotExist);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The OK button is the only way out of this dialog, and it closes the screen
                    // because there is nothing to show without a window type.
                    FilmSeriesActivity.this.finish();
                    dialogInterface.dismiss();
                }
            });

            dialog.create();
            dialog.show();
        }
    }

    private void initView() {
        Region region = regionProxy.getCurrentRegion();

        // Families are limited to those that contain the region's films, and the default family is
        // then moved to the end of the list.
        List<Family> families = productProxy.getValidFamiliesByFilmsIds(region.getFilmsIds(), false);
        productProxy.putDefaultFamilyToEnd(families);

        Spinner spinFilmSeries = (Spinner)findViewById(R.id.spinFilmSeries);
        spinFilmSeries.setOnTouchListener(new DoubleClickFilter());

        FilmsSeriesSpinnerAdapter filmsSeriesSpinnerAdapter = new FilmsSeriesSpinnerAdapter(this, families);
        // The list starts with an empty adapter as a placeholder. Once the spinner selects a
        // family, onItemSelected replaces that adapter with the family's films.
        spinFilmSeries.setOnItemSelectedListener(this);
        spinFilmSeries.setAdapter(filmsSeriesSpinnerAdapter);

        ListView filmsList = (ListView)findViewById(R.id.listFilms);
        FilmSeriesAdapter filmSeriesAdapter = new FilmSeriesAdapter(this, new ArrayList<Film>(), new ArrayList<WindowStatus>(), false);
        filmsList.setAdapter(filmSeriesAdapter);
        filmsList.setOnItemClickListener(this);
    }

    private void handleNeedApprovalClick(Film film) {
        // Approval requests need complete dealer info; without it the user is offered a way to the
        // settings screen.
        if (!Settings.getDealerInfo().isFull()) {
            showAlert();
        } else {
            BaseApprovalProxy approvalProxy = Model.INSTANCE.getAppropriateApprovalProxy();
            // The shared approval proxy is cleared first so data from an earlier request does not
            // carry into this one before the film and window type are set.
            approvalProxy.clear();
            approvalProxy.setFilm(film);
            approvalProxy.setWindowType(windowType);
            CustomerBuildingInfoActivity.startActivity(this);
        }
    }

    private void showAlert() {
        // This avoids showing a dialog over an activity that is already closing.
        if (isFinishing())
            return;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.missingSettings);
        dialog.setMessage(R.string.youMustEnterDealerInformationToForApprovalOfThisConfiguration);

        dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SettingsActivity.startActivity(FilmSeriesActivity.this);
                dialogInterface.dismiss();
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.create();
        dialog.show();
    }

}
