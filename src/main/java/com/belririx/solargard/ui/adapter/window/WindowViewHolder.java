/*
 * Turns a Window into one text line in a list row and passes row taps and popup menu choices to
 * optional adapter listeners, each keyed by adapter position. The touch listener stores the point
 * of the latest press before the long-click fires. showPopup then moves the anchor view to that
 * point, so the menu_delete popup opens where the row was pressed. The stored coordinates are the
 * only state shared by the touch, long-click and popup code.
 */
package com.belririx.solargard.ui.adapter.window;

import android.content.Context;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

public class WindowViewHolder extends BaseBindViewHolder<Window> {

    /**
     * Layout ids for the two row variants; the edit and view adapters inflate these same layouts
     * for this holder.
     */
    @LayoutRes
    public static final int EDIT_LAYOUT = R.layout.item_window_edit;
    @LayoutRes
    public static final int VIEW_LAYOUT = R.layout.item_window_view;
    @Nullable
    private final BaseRvAdapter.OnItemClickListener mItemClickListener;
    @Nullable
    private final BaseRvAdapter.OnItemOptionsClickListener mOptionsClickListener;
    private final TextView mName;
    private final View mPopupAnchor;
    /**
     * Holds x and y, relative to itemView, from the latest ACTION_DOWN; before any press is
     * recorded both are 0, so the popup anchor is not moved.
     */
    private float[] lastTouchCoords = new float[2];

    public WindowViewHolder(View itemView, @Nullable BaseRvAdapter.OnItemClickListener onItemClickListener,
                            @Nullable BaseRvAdapter.OnItemOptionsClickListener onItemOptionsClickListener) {
        super(itemView);
        mItemClickListener = onItemClickListener;
        mOptionsClickListener = onItemOptionsClickListener;
        this.mName = findViewById(R.id.txt_window_name);
        this.mPopupAnchor = findViewById(R.id.space);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read when the click happens rather than at bind time, so it
                    // follows item moves; it can be RecyclerView.NO_POSITION while a change is
                    // still pending.
                    mItemClickListener.onItemClick(getAdapterPosition());
                }
            }
        });

        // Remember where the item was touched so the popup can be shown there
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchCoords[0] = event.getX();
                    lastTouchCoords[1] = event.getY();
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it.
                return false;
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup();
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public void bind(Window item) {
        // Re-reads the unit setting on every bind, so a unit change shows up only once the rows
        // are bound again.
        mName.setText(windowToString(getContext(), item));
    }

    @NonNull
    private String windowToString(Context context, Window item) {
        String width;
        String height;

        MeasurementUnits units = Settings.getMeasurementUnits();
        // Inches are formatted with DECIMAL_FORMAT and any other unit with WITHOUT_DECIMAL_FORMAT,
        // after getValueInchOrMm converts the stored size for the chosen unit.
        if (units == MeasurementUnits.INCH) {
            width = Settings.DECIMAL_FORMAT.format(Settings.getValueInchOrMm(units, item.getWidth()));
            height = Settings.DECIMAL_FORMAT.format(Settings.getValueInchOrMm(units, item.getHeight()));
        } else {
            width = Settings.WITHOUT_DECIMAL_FORMAT.format(Settings.getValueInchOrMm(units, item.getWidth()));
            height = Settings.WITHOUT_DECIMAL_FORMAT.format(Settings.getValueInchOrMm(units, item.getHeight()));
        }

        String units1;
        if (MeasurementUnits.INCH.equals(units)) units1 = context.getString(R.string.measure_inch_short);
        else units1 = context.getString(R.string.measure_mmeters_short);

        // The int cast drops any fraction, so a quantity of 2.9 shows as "2"; the result reads
        // like "<w><unit> x <h><unit>, <quantity label> - 2".
        String quantity = String.valueOf((int) item.getQuantity());
        return width + units1 + " x " + height + units1 + ", " + context.getString(R.string.quantity) + " - " + quantity;
    }

    private void showPopup() {
        // Translation offsets the anchor from its laid-out position, so the popup lines up with
        // the press relative to where the anchor normally sits.
        mPopupAnchor.setTranslationX(lastTouchCoords[0]);
        mPopupAnchor.setTranslationY(lastTouchCoords[1]);
        PopupMenu popupMenu = new PopupMenu(getContext(), mPopupAnchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mOptionsClickListener != null) {
                    // The position is read when the menu item is chosen, and the listener's return
                    // value tells PopupMenu whether the item was handled.
                    return mOptionsClickListener.onItemOptionSelected(getAdapterPosition(), item);
                }
                return false;
            }
        });
    }
}
