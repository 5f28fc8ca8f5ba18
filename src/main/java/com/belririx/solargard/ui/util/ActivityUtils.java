/*
 * Provides static UI helpers for activities: joining string resources, building single-choice
 * picker dialogs that save the chosen option to Settings, keyboard and focus handling, red
 * superscript asterisks on required-field labels, squared-unit hints, and scheduling
 * TimeUpdateService. A picker dialog's title and the Settings setter it calls are both selected by
 * the same OpenType code. The service helpers share one PendingIntent builder, so the alarm set by
 * startTimeUpdateService is the one that cancelTimeUpdateService removes. Most helpers read
 * App.getContext(), so the application context must be ready before they run.
 */
package com.belririx.solargard.ui.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.TimeUpdateService;
import com.belririx.solargard.domain.vo.BusinessRegion;
import com.belririx.solargard.domain.vo.CurrencyType;
import com.belririx.solargard.domain.vo.EnumInterface;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OldLanguage;
import com.belririx.solargard.domain.vo.ProposalFormat;

public class ActivityUtils {

    
    /**
     * Integer codes for the kind of setting a picker edits; getDialogPicker and setDialogTitle
     * switch on them, and any other value gets no title and saves nothing.
     */
    public static class OpenType {
        
        public final static int BUSINESS_REGION = 0;
        public final static int CURRENCY_TYPE = 1;
        public final static int LANGUAGE = 2;
        public final static int MEASURMENT_UNITS = 3;
        public final static int PROPOSAL_FORMAT = 4;
    }
    
    /**
     * Looks up each string resource id in order and joins the texts with one space and no trailing
     * space, so two ids whose texts are "Solar" and "Panel" give "Solar Panel". No ids give an
     * empty string.
     */
    public static String combineString(int... integers) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < integers.length; i++) {
            sb.append(App.getContext().getString(integers[i]));
            if (i != integers.length - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the titles in the same order as the input, so list position i in a dialog maps back
     * to variantItems[i]; an empty array gives an empty array.
     */
    public static String[] initItems(EnumInterface[] variantItems) {
        String str[] = new String[variantItems.length];
        for (int i = 0; i < variantItems.length; i++) {
            str[i] = variantItems[i].getTitle();
        }
        return str;
    }

    /**
     * Builds, but does not show, a single-choice dialog listing the titles of items. Tapping a row
     * updates the button label, saves the new value to Settings at once and dismisses the dialog,
     * so there is no separate confirm step.
     */
    public static AlertDialog getDialogPicker(final Activity activity,
            final EnumInterface[] items, final EnumInterface selectedEnum,
            final Button button, final int openType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        setDialogTitle(activity, builder, openType);
        // The enum's id is passed as the checked position, so the highlighted row is the one whose
        // index equals that id.
        int selectedItemId = selectedEnum.getId();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index 'which' is used both to look up the label here and to pick the
                // value saved below, so the order of items must match the order the getValueOf
                // methods use.
                EnumInterface newVal = selectedEnum.getValue(which);
                button.setText(newVal.getTitle());
                switch (openType) {
                    case OpenType.BUSINESS_REGION:
                        Settings.setBusinessRegionId(BusinessRegion
                                .getValueOf(which));
                        break;
                    case OpenType.CURRENCY_TYPE:
                        Settings.setCurrencyType(CurrencyType.getValueOf(which));
                        break;
                    case OpenType.LANGUAGE:
                        Settings.setLanguage(OldLanguage.getValueOf(which));
                        break;
                    case OpenType.MEASURMENT_UNITS:
                        Settings.setMeasurementUnits(MeasurementUnits
                                .getValueOf(which));
                        break;
                    case OpenType.PROPOSAL_FORMAT:
                        Settings.setProposal(ProposalFormat.getValueOf(which));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        builder.setSingleChoiceItems(initItems(items), selectedItemId, listener);
        return builder.create();
    }

    /**
     * Sets the builder title from the string resource for openType; an unknown code leaves the
     * dialog without a title.
     */
    public static void setDialogTitle(Activity activity,
            AlertDialog.Builder builder, int openType) {
        switch (openType) {
            case OpenType.BUSINESS_REGION:
                builder.setTitle(activity.getString(R.string.businesss_region));
                break;
            case OpenType.CURRENCY_TYPE:
                builder.setTitle(activity.getString(R.string.currency_type));
                break;
            case OpenType.LANGUAGE:
                builder.setTitle(activity.getString(R.string.language));
                break;
            case OpenType.MEASURMENT_UNITS:
                builder.setTitle(activity.getString(R.string.unitsOfMeasurement));
                break;
            case OpenType.PROPOSAL_FORMAT:
                builder.setTitle(activity.getString(R.string.proposalFormat));
                break;
            default:
                break;
        }
    }


    public static void closeKeyboard(Activity activity, EditText edit) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit's window token tells the input method which window's keyboard to hide; flag 0
        // requests no special hide behaviour.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
    
    
    /**
     * The view with this id must be an EditText, or the cast fails.
     */
    public static void setNextFocus(Activity activity, int id) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        // Placing the cursor at the text length puts it after the last character, so typing
        // continues the existing value.
        edit.setSelection(edit.getText().length());
    }
    
    
    /**
     * Appends "*" to the label text and styles only that last character red and superscript, so
     * "Name" becomes "Name" followed by a small red star; the view with fieldLayoutId must be a
     * TextView.
     */
    public static void markAsRequired(Activity activity, int fieldLayoutId,
            int fieldNameId) {
        TextView tv = (TextView) activity.findViewById(fieldLayoutId);
        String s = activity.getResources().getString(fieldNameId);
        s = s + "*";
        SpannableString redSpannable = new SpannableString(s);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), redSpannable
                .length() - 1, redSpannable.length(), 0);
        redSpannable.setSpan(new SuperscriptSpan(), redSpannable.length() - 1, redSpannable
                .length(), 0);
        tv.setText(redSpannable, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Same asterisk marking as the id-based overload, but writes to a TextView the caller already
     * holds.
     */
    public static void markAsRequired(Context context, TextView tv,
            int fieldNameId) {
        String s = context.getResources().getString(fieldNameId);
        s = s + "*";
        SpannableString redSpannable = new SpannableString(s);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), redSpannable
                .length() - 1, redSpannable.length(), 0);
        redSpannable.setSpan(new SuperscriptSpan(), redSpannable.length() - 1, redSpannable
                .length(), 0);
        tv.setText(redSpannable, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Returns without change when activity or str is null, or when no view has fieldLayoutId.
     */
    public static void markAsRequired(Activity activity, int fieldLayoutId,
            String str) {
        if(activity == null || str == null) return;
        TextView tv = (TextView) activity.findViewById(fieldLayoutId);
        if(tv == null) return;
        str = str + "*";
        SpannableString redSpannable = new SpannableString(str);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), redSpannable
                .length() - 1, redSpannable.length(), 0);
        redSpannable.setSpan(new SuperscriptSpan(), redSpannable.length() - 1, redSpannable
                .length(), 0);
        tv.setText(redSpannable, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Returns without change when context or str is null; tv is used as given.
     */
    public static void markAsRequired(Context context, TextView tv,
            String str) {
        if(context == null || str == null) return;
        str = str + "*";
        SpannableString redSpannable = new SpannableString(str);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), redSpannable
                .length() - 1, redSpannable.length(), 0);
        redSpannable.setSpan(new SuperscriptSpan(), redSpannable.length() - 1, redSpannable
                .length(), 0);
        tv.setText(redSpannable, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Appends "2" and superscripts it, so a hint of "m" shows as m squared; the view with editId
     * must be an EditText.
     */
    public static void addSquareToHintString(Activity activity, int editId,
            String s) {
        EditText edit = (EditText) activity.findViewById(editId);
        s = s + "2";
        SpannableString hintSpannable = new SpannableString(s);
        hintSpannable.setSpan(new SuperscriptSpan(), hintSpannable.length() - 1, hintSpannable
                .length(), 0);
        edit.setHint(hintSpannable);
    }
    
    /**
     * Same squared hint, but the "2" is also drawn at 0.8 of the normal text size.
     */
    public static void addSquareToHintString(EditText edit, String str){
        str = str + "2";
        SpannableString hintSpannable = new SpannableString(str);
        hintSpannable.setSpan(new SuperscriptSpan(), hintSpannable.length() - 1, hintSpannable
                .length(), 0);
        hintSpannable.setSpan(new RelativeSizeSpan((float) 0.8), hintSpannable.length() - 1, hintSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setHint(hintSpannable);
    }
    
    /**
     * Reports true when any running service's class name equals TimeUpdateService's full class
     * name; Integer.MAX_VALUE asks for every running service, not just the first few.
     */
    public static boolean isTimeUpdateServiceRunning() {
        ActivityManager manager = (ActivityManager) App.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (TimeUpdateService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Repeats TimeUpdateService every PERIOD_UPDATE with the PendingIntent that
     * cancelTimeUpdateService() matches.
     */
    public static void startTimeUpdateService() {
        // RTC fires by wall-clock time and does not wake a sleeping device; the first run is one
        // PERIOD_UPDATE from now, then one every PERIOD_UPDATE after that.
        AlarmManager alarm = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + TimeUpdateService.PERIOD_UPDATE,
                TimeUpdateService.PERIOD_UPDATE, getTimeUpdatePendingIntent());
    }

    /**
     * Request code 0 and the same explicit intent each time make every call produce a matching
     * PendingIntent, which is what lets the cancel call find the alarm set by the start call.
     */
    private static PendingIntent getTimeUpdatePendingIntent() {
        Intent intent = new Intent(App.getContext(), TimeUpdateService.class);
        return PendingIntent.getService(App.getContext(), 0, intent, 0 );
    }

    public static void cancelTimeUpdateService() {
        PendingIntent pendingIntent = getTimeUpdatePendingIntent();
        AlarmManager alarm = (AlarmManager)App.getContext().getSystemService(Context.ALARM_SERVICE);  
        // Removes any alarm whose PendingIntent matches this one; when none is set, nothing
        // changes.
        alarm.cancel(pendingIntent);
    }
}
