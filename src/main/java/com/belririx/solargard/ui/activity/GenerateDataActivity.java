/*
 * Reads counts and size ranges typed into the form. Generate runs DataGenerator in a background
 * task, and Delete asks which data categories to remove before DataCleaner runs in the background.
 * prepareToTask sets the inProcess flag and endTask clears it. While it is set, the form is hidden
 * behind a progress bar, and a second generate, the delete dialog and Up-navigation exit are all
 * blocked. The five delete choices are fields, so the multi-choice dialog shows the last ticks
 * again; generation reads its own three checkboxes instead.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.unittest.DataCleaner;
import com.belririx.solargard.unittest.DataGenerator;

/**
 * Screen for generating and deleting test data.
 */
public class GenerateDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the values passed when a box is left empty. loadEnteredData overwrites a field
     * only when its box has text, so an empty min size box sends 26, or the last value parsed.
     */
    private int projectsCount = 0;
    private int roomsCount = 0;
    private int windowsCount = 0;
    private int minWindowSizeMm = 26;
    private int maxWindowSizeMm = 26;
    private int minWindowQuantity = 1;
    private int maxWindowQuantity = 1;
    private int orderCount = 0;
    private int productCount = 0;
    /**
     * Guards against starting a second task, or leaving by Up, while a background task is still
     * running.
     */
    private boolean inProcess = false;
    /**
     * Dialog positions 0 to 4 map to these five flags in declaration order. They are kept between
     * dialog openings and read by clean.
     */
    private boolean projects;
    private boolean orders;
    private boolean dealerInfo;
    private boolean productPricing;
    private boolean otherPricing;

    public static void startGenerateDataActivity(Activity activity) {
        Intent intent = new Intent(activity, GenerateDataActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_generate_data);
        setScreenTitle("Generate Data");
        initView();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btnGenerate:
                handleGenerateClick();
                break;
            case R.id.btnDelete:
                showRemoveDataDialog();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up exits only when no task is running and returns true either way, so the press is
        // treated as handled.
        if (item.getItemId() != android.R.id.home)
            return false;
        handleBackMenu();
        return true;
    }

    private void initView() {
        View generate = findViewById(R.id.btnGenerate);
        generate.setOnClickListener(this);
        generate.setOnTouchListener(new DoubleClickFilter());

        View remove = findViewById(R.id.btnDelete);
        remove.setOnClickListener(this);
        remove.setOnTouchListener(new DoubleClickFilter());
    }

    private void showRemoveDataDialog() {
        if (inProcess)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Which data you would like to delete?");
        // The checked array is rebuilt from the current flags, so earlier choices appear
        // pre-ticked.
        builder.setMultiChoiceItems(R.array.deleteItems,
                new boolean[] {projects, orders, dealerInfo, productPricing, otherPricing},
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        switch (which) {
                            case 0:
                                projects = isChecked;
                                break;
                            case 1:
                                orders = isChecked;
                                break;
                            case 2:
                                dealerInfo = isChecked;
                                break;
                            case 3:
                                productPricing = isChecked;
                                break;
                            case 4:
                                otherPricing = isChecked;
                                break;
                        }
                    }
                });

        // One listener serves both buttons, and only the positive one starts deletion. Cancel
        // leaves the flags as the user ticked them.
        DialogInterface.OnClickListener dialogOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    removeAllData();
            }
        };
        builder.setPositiveButton(android.R.string.ok, dialogOnClick);
        builder.setNegativeButton(android.R.string.cancel, dialogOnClick);
        showDialog(builder.create());
    }

    private void handleGenerateClick() {
        if (inProcess) {
            return;
        }

        // Validation comes before prepareToTask, so a parse failure leaves the form visible for
        // correction.
        if (!loadEnteredData()) {
            Toast.makeText(this, "Please check entered number", Toast.LENGTH_SHORT).show();
            return;
        }

        prepareToTask();
        generate();
    }

    private void handleBackMenu() {
        if (!inProcess)
            finish();
    }

    private void removeAllData() {
        prepareToTask();
        clean();
    }

    private void generate() {
        // The checkboxes are read here on the main thread, before the task starts, because views
        // must not be touched from doInBackground. These final locals shadow the delete flag
        // fields of the same names.
        final boolean dealerInfo = ((CheckBox)findViewById(R.id.chbDealerInfo)).isChecked();
        final boolean productPricing = ((CheckBox)findViewById(R.id.chbProductPricing)).isChecked();
        final boolean otherPricing = ((CheckBox)findViewById(R.id.chbOtherPricing)).isChecked();
        new AsyncTask<Void, Void, Integer>() {
            // These are the task's own result codes, and inside the task they shadow Activity's
            // RESULT_OK.
            public static final int RESULT_OK = 1;
            public static final int RESULT_ERROR = -1;

            protected Integer doInBackground(Void... args) {
                DataGenerator generator = new DataGenerator();
                // The result starts as an error, so only a generate call that completes becomes
                // RESULT_OK. Only IllegalArgumentException is turned into RESULT_ERROR.
                int result = RESULT_ERROR;
                try {
                    // The count fields are read on the background thread. They do not change
                    // meanwhile, because loadEnteredData runs only when inProcess is false.
                    generator.generate(projectsCount, roomsCount, windowsCount, minWindowSizeMm, maxWindowSizeMm, minWindowQuantity, maxWindowQuantity, orderCount, productCount, dealerInfo, productPricing, otherPricing);
                    result = RESULT_OK;
                } catch (IllegalArgumentException ex) {
                    // invalid parameters are reported as RESULT_ERROR
                }
                return result;
            }

            protected void onPostExecute(Integer result) {
                // On success the screen closes after the toast. On error the form is restored and
                // shows the same message as a parse failure, so the user can edit and retry.
                if (result == RESULT_OK) {
                    endTask();
                    Toast.makeText(getBaseContext(), "Data generated successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result == RESULT_ERROR) {
                    endTask();
                    Toast.makeText(getBaseContext(), "Please check entered number", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void clean() {
        // The five delete flag fields are read on the background thread. The dialog that sets them
        // cannot reopen while inProcess is true.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... args) {
                DataCleaner cleaner = new DataCleaner();
                cleaner.cleanAllData(projects, orders, dealerInfo, productPricing, otherPricing);
                return null;
            }

            protected void onPostExecute(Void ok) {
                // Unlike generation, a completed delete keeps the screen open with the form
                // restored.
                endTask();
                Toast.makeText(getBaseContext(), "ALL data deleted successfully", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Parses each box with Integer.parseInt and skips empty boxes. Text that is not an int, such
     * as "abc" or a value above Integer.MAX_VALUE, throws NumberFormatException and makes the
     * method return false. Fields parsed before the failing box keep their new values: with rooms
     * "12" and windows "abc", roomsCount becomes 12 and false is returned. "-5" parses and is
     * stored.
     */
    private boolean loadEnteredData() {
        EditText editProjectCount = (EditText)findViewById(R.id.edit_project_count);
        EditText editRoomsInProject = (EditText)findViewById(R.id.edit_rooms_in_project);
        EditText editWindowsInRoom = (EditText)findViewById(R.id.edit_windows_in_room);
        EditText editMinWindowSize = (EditText)findViewById(R.id.edit_min_window_size);
        EditText editMaxWindowSize = (EditText)findViewById(R.id.edit_max_window_size);
        EditText editMinWindownQuantity = (EditText)findViewById(R.id.edit_min_window_quantity);
        EditText editMaxWindowQuantity = (EditText)findViewById(R.id.edit_max_window_quantity);
        EditText editOrderCount = (EditText)findViewById(R.id.edit_order_count);
        EditText editProductsInOrder = (EditText)findViewById(R.id.edit_products_in_order);

        String projectCount = editProjectCount.getText().toString();
        String roomsInProject = editRoomsInProject.getText().toString();
        String windowsInRoom = editWindowsInRoom.getText().toString();
        String minWindowSize = editMinWindowSize.getText().toString();
        String maxWindowSize = editMaxWindowSize.getText().toString();
        String minWindownQuantity = editMinWindownQuantity.getText().toString();
        String maxWindowQuantity = editMaxWindowQuantity.getText().toString();
        String orderCount = editOrderCount.getText().toString();
        String productsInOrder = editProductsInOrder.getText().toString();

        try {
            if (projectCount.length() != 0)
                projectsCount = Integer.parseInt(projectCount);
            if (roomsInProject.length() != 0)
                roomsCount = Integer.parseInt(roomsInProject);
            if (windowsInRoom.length() != 0)
                windowsCount = Integer.parseInt(windowsInRoom);
            if (minWindowSize.length() != 0)
                minWindowSizeMm = Integer.parseInt(minWindowSize);
            if (maxWindowSize.length() != 0)
                maxWindowSizeMm = Integer.parseInt(maxWindowSize);
            if (minWindownQuantity.length() != 0)
                minWindowQuantity = Integer.parseInt(minWindownQuantity);
            // "this." is needed here and for orderCount because local strings share the field
            // names.
            if (maxWindowQuantity.length() != 0)
                this.maxWindowQuantity = Integer.parseInt(maxWindowQuantity);
            if (orderCount.length() != 0)
                this.orderCount = Integer.parseInt(orderCount);
            if (productsInOrder.length() != 0)
                productCount = Integer.parseInt(productsInOrder);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private void prepareToTask() {
        // The flag is set before the views change and before the task starts, so repeated taps are
        // turned away at once.
        inProcess = true;
        ((LinearLayout)findViewById(R.id.layout_in_generate_view)).setVisibility(View.GONE);
        ((ProgressBar)findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
    }

    private void endTask() {
        // endTask is called from onPostExecute on the main thread, so the view changes here are
        // made on the UI thread.
        inProcess = false;
        ((LinearLayout)findViewById(R.id.layout_in_generate_view)).setVisibility(View.VISIBLE);
        ((ProgressBar)findViewById(R.id.progress_bar)).setVisibility(View.GONE);
    }

}
