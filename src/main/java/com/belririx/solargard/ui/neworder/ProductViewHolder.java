/*
 * Shows one product row and forwards taps, long-presses and the delete menu choice to the list
 * presenter with the row's current adapter position. A touch listener records where the finger
 * went down, and showOptions moves an anchor view to that point before opening the delete popup,
 * so the menu appears where the row was pressed. The size text is converted and given a unit
 * suffix according to the measurement units in Settings.
 */
package com.belririx.solargard.ui.neworder;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

public class ProductViewHolder extends BaseViewHolder implements NewOrderContract.ProductItemView {

    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_product;

    @NonNull
    private final NewOrderContract.ProductListPresenter mPresenter;

    private final TextView mNameTxt;
    private final TextView mAmountTxt;
    private final TextView mSizeTxt;
    private final View mPopupAnchor;

    /**
     * Holds the x and y of the last ACTION_DOWN relative to the row. It stays 0,0 until the first
     * touch.
     */
    private float[] lastTouchCoords = new float[2];


    public ProductViewHolder(@NonNull final NewOrderContract.ProductListPresenter presenter, final View view) {
        super(view);
        mPresenter = presenter;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound.
                mPresenter.onItemClicked(getAdapterPosition());
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchCoords[0] = event.getX();
                    lastTouchCoords[1] = event.getY();
                }
                // Returning false leaves the touch unconsumed, so the click and long-click
                // listeners still fire.
                return false;
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onItemLongClicked(getAdapterPosition(), ProductViewHolder.this);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        mNameTxt = (TextView) findViewById(R.id.txtName);
        mAmountTxt = (TextView) findViewById(R.id.txtAmount);
        mSizeTxt = (TextView) findViewById(R.id.txtSize);
        mPopupAnchor = findViewById(R.id.space);
    }

    @Override
    public void setName(String name) {
        mNameTxt.setText(name);
    }

    @Override
    public void setQuantity(int quantity) {
        mAmountTxt.setText(String.valueOf(quantity));
    }

    @Override
    public void setSize(float size) {
        mSizeTxt.setText(getSizeText(size));
    }

    @Override
    public void showOptions() {
        // Translating the anchor places the popup at the recorded press point.
        mPopupAnchor.setTranslationX(lastTouchCoords[0]);
        mPopupAnchor.setTranslationY(lastTouchCoords[1]);
        PopupMenu popup = new PopupMenu(getContext(), mPopupAnchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        mPresenter.onDeleteItem(getAdapterPosition());
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @NonNull
    private String getSizeText(float width) {
        MeasurementUnits units = Settings.getMeasurementUnits();
        // Only INCH triggers a conversion. Any other value, including null, keeps the raw number
        // with the millimetre suffix.
        if (units == MeasurementUnits.INCH) {
            width = Settings.convertMmToInch(width);
        }
        return Settings.WITHOUT_DECIMAL_FORMAT.format(width) + (MeasurementUnits.INCH.equals(units) ? getContext().getString(R.string.measure_inch_short) :
                getContext().getString(R.string.measure_mmeters_short));
    }
}
