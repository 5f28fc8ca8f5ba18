/*
 * Forms the view side of the product details screen. It inflates the layout and binds the name
 * text, width spinner and amount field. It forwards spinner selections, every amount text change,
 * editor actions and add-button clicks to the presenter, then calls start so the presenter fills
 * the fields. Every presenter call is guarded against a null presenter. On success
 * finishWithProduct puts the product in the result intent with RESULT_OK and finishes the host
 * activity.
 */
package com.belririx.solargard.ui.productdetails;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.pitape.calculator.FilmDetailsSpinnerAdapter;
import com.belririx.solargard.ui.util.StubWatcher;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;

import java.util.List;

public class ProductDetailsFragment extends BaseFragment implements ProductDetailsContract.View {

    /**
     * Used as the tag when the activity adds this fragment to its container.
     */
    public static final String TAG = ProductDetailsFragment.class.getCanonicalName();

    private TextView mNameTxt;
    private EnhancedEditText mAmountEdit;
    private EnhancedSpinnerView mWidthSpin;

    @Nullable
    private ProductDetailsContract.Presenter mPresenter;

    @Nullable
    private Dialog mFillAllDialog;

    /**
     * The arguments bundle stays empty because the product reaches this screen through the
     * presenter, not through arguments.
     */
    public static ProductDetailsFragment newInstance() {
        Bundle args = new Bundle();

        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_details, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        mNameTxt = (TextView) findViewById(R.id.txtName);
        mWidthSpin = (EnhancedSpinnerView) findViewById(R.id.spinWidth);
        mAmountEdit = (EnhancedEditText) findViewById(R.id.editAmount);

        // A spinner also reports its initial selection after an adapter is set, so the product's
        // details can be updated here without a user pick.
        mWidthSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (mPresenter != null) mPresenter.changeWidth(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Registered before start runs, so setAmount during start also passes through here and
        // re-validates the shown amount.
        mAmountEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPresenter != null) mPresenter.changeAmount(s.toString());
            }
        });

        // Any editor action attempts the add; returning false lets the default handling of that
        // action still run.
        mAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                presenterAddProduct();
                return false;
            }
        });

        findViewById(R.id.btnAddProduct).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenterAddProduct();
            }
        });

        // The activity wires the presenter before this view exists, so start normally runs here
        // once the widgets are bound.
        if (mPresenter != null) mPresenter.start();
    }

    @Override
    public boolean isActive() {
        // Once the fragment is detached, the presenter sees an inactive view and skips its
        // updates.
        return isAdded();
    }

    @Override
    public void setPresenter(@Nullable ProductDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setName(String productName) {
        mNameTxt.setText(productName);
    }

    @Override
    public void setDetails(List<FilmDetails> details) {
        FilmDetailsSpinnerAdapter adapter = new FilmDetailsSpinnerAdapter(getContext(), details);
        mWidthSpin.setAdapter(adapter);
    }

    @Override
    public void setAmount(String amount) {
        mAmountEdit.setText(amount);
    }

    @Override
    public void selectWidth(int index) {
        mWidthSpin.setSelection(index);
    }

    @Override
    public void setAmountError(boolean isError) {
        setError(mAmountEdit, isError);
    }

    @Override
    public void showInvalidFieldValuesDialog() {
        // The dialog is built once and reused; a repeat call shows it again only if it is not
        // already visible, so repeated clicks never stack dialogs.
        if (mFillAllDialog == null) {
            mFillAllDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(R.string.someOfTheFieldAreNotFilledOrWrongFormat)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            mFillAllDialog.show();

        } else if (!mFillAllDialog.isShowing()) {
            mFillAllDialog.show();
        }
    }

    @Override
    public void finishWithProduct(Product product) {
        // When the fragment is detached there is no activity and the call does nothing. The
        // product goes back under the same PRODUCT key that carried it in.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra(Launcher.Extra.PRODUCT.name(), product);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    private void setError(EnhancedEditText view, boolean isError) {
        // The flag is inverted, because the view tracks validity while the presenter reports
        // errors.
        view.setIsValueValid(!isError);
    }

    private void presenterAddProduct() {
        if (mPresenter != null) mPresenter.addProductClicked();
    }
}
