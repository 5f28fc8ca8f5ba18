/*
 * Shows the calculator screen and passes user input to the presenter. Edits in the circumference
 * field and selections in the width spinner are forwarded unchanged. Each forward checks that a
 * presenter is set, since the activity may bind it before or after the view exists. The presenter
 * in turn calls the show methods with formatted text. When the soft keyboard opens, the scroll
 * view moves so the result tied to the focused input stays in sight.
 */
package com.belririx.solargard.ui.pitape.calculator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.util.StubWatcher;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;

import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class PiTapeCalculatorFragment extends BaseFragment implements PiTapeCalculatorContract.View
{

    private TextView mNameTxt;
    private TextView mTotalThicknessTxt;
    private TextView mCoreWithFilmTxt;
    private TextView mEmptyCoreTxt;
    private TextView mMeasureTxt;
    private TextView mSqMeasureTxt;
    private EnhancedEditText mCircumferenceEdit;
    private EnhancedSpinnerView mWidthSpin;
    private TextView mLengthTxt;
    private TextView mAreaTxt;
    private ScrollView mScrollView;

    @Nullable
    private PiTapeCalculatorContract.Presenter mPresenter;


    public static PiTapeCalculatorFragment newInstance()
    {
        // The arguments bundle stays empty; the film reaches the presenter through the activity,
        // not through the fragment.
        Bundle args = new Bundle();

        PiTapeCalculatorFragment fragment = new PiTapeCalculatorFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state)
    {
        return inflater.inflate(R.layout.fragment_pitape_calculator, container, false);
    }


    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle state)
    {
        super.onViewCreated(view, state);

        // The inflated root of the layout is the ScrollView itself, so it is cast directly rather
        // than looked up by id.
        mScrollView = (ScrollView) view;

        mNameTxt = (TextView) findViewById(R.id.txtName);
        mTotalThicknessTxt = (TextView) findViewById(R.id.txtTotalThickness);
        mCoreWithFilmTxt = (TextView) findViewById(R.id.txtCoreWithFilm);
        mEmptyCoreTxt = (TextView) findViewById(R.id.txtEmptyCore);
        mMeasureTxt = (TextView) findViewById(R.id.txtMeasure);
        mSqMeasureTxt = (TextView) findViewById(R.id.txtMeasureSq);
        mLengthTxt = (TextView) findViewById(R.id.txtLength);
        mAreaTxt = (TextView) findViewById(R.id.txtArea);

        mCircumferenceEdit = (EnhancedEditText) findViewById(R.id.editCircumference);
        // Fires after every edit, deletions included; clearing the field sends an empty string,
        // which the presenter treats as no circumference.
        mCircumferenceEdit.addTextChangedListener(new StubWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
                if (mPresenter != null)
                    mPresenter.setCircumference(s.toString());
            }
        });

        mWidthSpin = (EnhancedSpinnerView) findViewById(R.id.spinWidth);
        // A spinner also reports its initial selection once an adapter is set, so setDetails can
        // run for position 0 before the user picks anything.
        mWidthSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id)
            {
                if (mPresenter != null)
                    mPresenter.setDetails(position);
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // start runs here only if the presenter was bound before the view was created; the
        // activity binds it right after committing the fragment, ahead of this callback.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The listener is registered through the KeyboardVisibilityEvent library against the host
        // activity on each attach, and it relies on mScrollView, which is set only in
        // onViewCreated.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener()
        {


            @Override
            public void onVisibilityChanged(boolean isOpen)
            {
                if (isOpen) {
                    // Posting defers the scroll until the layout has settled after the keyboard
                    // resize, so the getBottom values read below are current.
                    mScrollView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FragmentActivity activity = getActivity();

                            if (activity == null) return;

                            final android.view.View currentFocus = activity.getCurrentFocus();

                            if (currentFocus == null) return;

                            // Any other focused view scrolls back to the top. Focus in the
                            // circumference field scrolls to the bottom of the length text, and
                            // focus on the spinner scrolls to the bottom of the area text, keeping
                            // each input's result visible.
                            int scrollY = 0;

                            if (currentFocus == mCircumferenceEdit) {
                                scrollY = mLengthTxt.getBottom();
                            } else if (currentFocus == mWidthSpin) {
                                scrollY = mAreaTxt.getBottom();
                            }

                            mScrollView.smoothScrollTo(0, scrollY);
                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean isActive()
    {
        // Counts as active only while the fragment is attached; the presenter checks this through
        // isViewValid before most updates.
        return isAdded();
    }


    @Override
    public void setPresenter(@Nullable PiTapeCalculatorContract.Presenter presenter)
    {
        mPresenter = presenter;
    }


    @Override
    public void showName(String name)
    {
        mNameTxt.setText(name);
    }


    @Override
    public void showThickness(String text)
    {
        mTotalThicknessTxt.setText(text);
    }


    @Override
    public void showCoreWithFilm(String text)
    {
        mCoreWithFilmTxt.setText(text);
    }


    @Override
    public void showEmptyCore(String text)
    {
        mEmptyCoreTxt.setText(text);
    }


    @Override
    public void showDetails(List<FilmDetails> details)
    {
        // Builds a new adapter on each call. The presenter picks entries from the same film list
        // by the spinner position, so both must keep the same order.
        FilmDetailsSpinnerAdapter adapter = new FilmDetailsSpinnerAdapter(getContext(), details);
        mWidthSpin.setAdapter(adapter);
    }


    @Override
    public void showMeasurement(String lengthUnit, String sqUnit)
    {
        mMeasureTxt.setText(lengthUnit);
        mSqMeasureTxt.setText(sqUnit);
    }


    @Override
    public void setEditMeasurement(String lengthUnit)
    {
        // The hint joins the localized circumference label with the unit in parentheses, using the
        // unit text the presenter passes in.
        mCircumferenceEdit.setHint(String.format(Locale.getDefault(), "%s (%s)", getString(R.string.circumference), lengthUnit));
    }


    @Override
    public void showLength(String text, boolean hasError)
    {
        // Red marks an empty or too-small circumference, and white marks a valid length; the color
        // is set on every call so an earlier error does not linger.
        if (hasError) {
            mLengthTxt.setTextColor(Color.RED);
        } else {
            mLengthTxt.setTextColor(Color.WHITE);
        }

        mLengthTxt.setText(text);
    }


    @Override
    public void showArea(String text)
    {
        mAreaTxt.setText(text);
    }
}
