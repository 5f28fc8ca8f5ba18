/*
 * Opens the calculator screen for one film and wires its presenter to its fragment. Callers pass
 * the film through launch, which stores it as a parcelable extra under the FILM key. onCreate
 * reads the film back, fills in its valid film details from the product proxy, and builds a
 * presenter with the current measurement unit. A new presenter is made on every onCreate and is
 * bound both ways to whichever fragment sits in the container: the restored one after recreation,
 * or a newly added one otherwise.
 */
package com.belririx.solargard.ui.pitape.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BaseActivity;

public class PiTapeCalculatorActivity extends BaseActivity
{

    public static void launch(@NonNull Activity host, @NonNull Film film)
    {
        host.startActivity(createLauncherIntent(host, film));
    }


    public static void launch(@NonNull Fragment host, @NonNull Film film)
    {
        // Takes the context from the fragment, so the fragment needs to be attached when this is
        // called.
        host.startActivity(createLauncherIntent(host.getContext(), film));
    }


    @NonNull
    private static Intent createLauncherIntent(Context host, @NonNull Film film)
    {
        return new Intent(host, PiTapeCalculatorActivity.class)
                .putExtra(Launcher.Extra.FILM.name(), film);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

        PiTapeCalculatorPresenter piTapeCalculatorPresenter = createPiTapeCalculatorPresenter();

        // After recreation the fragment manager restores the fragment into the container, so it is
        // reused and only given the new presenter; adding another would stack a second fragment in
        // the same container.
        if (fragment instanceof PiTapeCalculatorFragment) {
            PiTapeCalculatorContract.View view = (PiTapeCalculatorContract.View) fragment;
            piTapeCalculatorPresenter.setView(view);
            view.setPresenter(piTapeCalculatorPresenter);
        } else {
            PiTapeCalculatorFragment piTapeCalculatorFragment = PiTapeCalculatorFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, piTapeCalculatorFragment)
                    .commit();

            // The commit does not run at once, so the presenter is bound before the fragment's
            // view exists; the fragment then calls start from onViewCreated once it has the
            // presenter.
            piTapeCalculatorPresenter.setView(piTapeCalculatorFragment);
            piTapeCalculatorFragment.setPresenter(piTapeCalculatorPresenter);
        }
    }


    @NonNull
    private PiTapeCalculatorPresenter createPiTapeCalculatorPresenter()
    {
        return new PiTapeCalculatorPresenter(extractFilm(), new StringProvider(this), Settings.getMeasurementUnits());
    }


    @NonNull
    private Film extractFilm()
    {
        Film film = getIntent().getParcelableExtra(Launcher.Extra.FILM.name());

        // Fails fast with IllegalArgumentException when the intent lacks the FILM extra, before a
        // presenter is built around a null film.
        if (film == null)
            throw new IllegalArgumentException("No Film provided");

        // Replaces the parceled details with the list the product proxy returns for the film's
        // server id; the presenter indexes this list by spinner position.
        film.setFilmDetails(((ProductProxy) Model.INSTANCE.getProxy("product.proxy"))
                .getValidFilmDetailsForFilm(film.getServerId()));

        return film;
    }
}
