/*
 * Binds a Project to a list row: its title, its customer name or a default, a notes line with a
 * tinted label, and a grand total computed off the main thread. bind fills the text views at once,
 * shows "..." in the total field and starts a CalculateTask. The task's onPostExecute adds the
 * current currency sign to the formatted result and clears the stored task. The touch, click and
 * long-click listeners share lastTouchCoords, so a long press can move the popup anchor to where
 * the finger went down before the LongClickListener is called.
 */
package com.belririx.solargard.ui.adapter.project;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;
import com.belririx.solargard.ui.util.ProjectPriceCalculator;

class ProjectViewHolder extends BaseBindViewHolder<Project> {

    @LayoutRes
    static final int LAYOUT_RES = R.layout.item_projects_list;

    private final RegionProxy regionProxy;

    private final TextView txtTitle;
    private final TextView txtCustomerName;
    private final TextView txtTotal;
    private final TextView txtNotes;

    /**
     * Holds the x and y of the latest ACTION_DOWN in item-view coordinates. The long-click handler
     * reads it to place the popup anchor.
     */
    private float[] lastTouchCoords;

    /**
     * Long-press callback that the adapter installs after construction. When it is null, the
     * long-click handler skips the anchor move and the callback but still consumes the event.
     */
    private LongClickListener listener;

    @Nullable
    private BaseRvAdapter.OnItemClickListener mListener;

    /**
     * The task that is computing this row's total, or null once its result has been shown. It is
     * kept so that a rebind can cancel a stale calculation before starting a new one.
     */
    @Nullable
    private AsyncTask<Project, Void, Double> mCalculateTask;

    ProjectViewHolder(View itemView, @Nullable BaseRvAdapter.OnItemClickListener listener) {
        super(itemView);
        // getCurrencySign looks up the currency through this proxy, which is fetched from the
        // model by its key and cast.
        regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        lastTouchCoords = new float[]{0f, 0f};


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(getAdapterPosition());
                }

            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the down position is kept. Returning false leaves the event unconsumed, so
                // the click and long-click listeners still fire.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchCoords[0] = motionEvent.getX();
                    lastTouchCoords[1] = motionEvent.getY();
                }

                return false;
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (ProjectViewHolder.this.listener != null) {
                    // The space view is moved to the stored touch point so the popup shown against
                    // it opens where the user pressed. For example, a press at (120, 40) shifts
                    // the anchor 120 px right and 40 px down.
                    View space = findViewById(R.id.space);
                    space.setTranslationX(lastTouchCoords[0]);
                    space.setTranslationY(lastTouchCoords[1]);
                    ProjectViewHolder.this.listener.onItemLongClick(
                            getContext(), space, getAdapterPosition());
                }
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });

        // The click handler reads mListener only when a click happens, so assigning it after the
        // listener is attached still takes effect.
        mListener = listener;

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtNotes = (TextView) findViewById(R.id.txtNotes);
    }

    ProjectViewHolder(View view) {
        this(view, null);
    }

    @Override
    public void bind(Project data) {
        txtTitle.setText(data.toString());
        if (data.getCustomerName() != null && !data.getCustomerName().isEmpty()) {
            txtCustomerName.setText(data.getCustomerName());
        } else {
            txtCustomerName.setText(R.string.name_project_item_default);
        }

        txtNotes.setText(getNotesSpannable(data));

        // This placeholder shows until the background calculation finishes. Without it, a recycled
        // row would keep showing the previous project's total.
        txtTotal.setText("...");
        calculateGrandTotal(data);
    }

    private void calculateGrandTotal(Project project) {
        // A row rebound before its task finishes cancels that task. AsyncTask then skips
        // onPostExecute, so an older project's total cannot overwrite the new one.
        if (mCalculateTask != null) {
            mCalculateTask.cancel(true);
        }

        mCalculateTask = new CalculateTask().execute(project);
    }

    private void displayGrandTotalText(String txt) {
        txtTotal.setText(txt);

        // Clearing the reference marks that no calculation is pending, so the next bind has
        // nothing to cancel.
        mCalculateTask = null;
    }

    private Spannable getNotesSpannable(Project project) {
        Context context = getContext();
        String notesStr = context.getString(R.string.notes_project_item);
        int notesColor = ContextCompat.getColor(context, R.color.tealBlue);
        Context appContext = App.getContext();
        String defaultNotes = appContext.getString(R.string.notes_project_item_default);
        // Null or empty comments fall back to the default notes string, which is read through the
        // application context.
        String notes = project.getComments() != null && !project.getComments().isEmpty() ?
                project.getComments() : defaultNotes;

        Spannable spannable = new SpannableString(notesStr + " " + notes);
        // Only the label, from index 0 to its length, is tinted. For example, a 6-character label
        // colors indices 0 to 5 and leaves the space and the comment text in the default color.
        spannable.setSpan(new ForegroundColorSpan(notesColor), 0, notesStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private class CalculateTask extends AsyncTask<Project, Void, Double> {

        @Override
        protected Double doInBackground(Project... projects) {
            // Runs on a worker thread: the pricing settings are read here and passed with the
            // project to the calculator.
            OtherPricing otherPricing = Settings.getOtherPricing();
            return new ProjectPriceCalculator(projects[0], otherPricing).calculateGrandTotal();
        }

        @Override
        protected void onPostExecute(Double aDouble) {
            displayGrandTotalText(getProjectGrandTotalText(aDouble));
        }

        @NonNull
        private String getProjectGrandTotalText(double total) {
            // If the format renders 1234.5 as 1,234.50 and the sign is $, the row shows $1,234.50.
            String str = Settings.DECIMAL_FORMAT.format(total);
            return getCurrencySign() + str;
        }
    }

    private String getCurrencySign() {
        Currency currency = regionProxy.getCurrencyById(Settings.getCurrentCurrency());
        // An unknown currency id gives an empty prefix, so the total shows as a bare number.
        return currency != null ? currency.getSign() : "";
    }

    public void setItemLongClickListener(LongClickListener listener) {
        this.listener = listener;
    }

    public interface LongClickListener {
        void onItemLongClick(Context context, View anchor, int position);
    }
}
