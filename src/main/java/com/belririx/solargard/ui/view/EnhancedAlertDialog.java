/*
 * Wraps an AlertDialog and restyles its message and buttons once the dialog is on screen. show()
 * displays the dialog and then applies pixel text sizes and typefaces taken from app resources.
 * Callers build the dialog elsewhere, wrap it with wrap(), and must call show() on the wrapper for
 * the styling to run.
 */
package com.belririx.solargard.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.stetho.R;
import com.belririx.solargard.ui.typeface.TypefaceContainer;

public class EnhancedAlertDialog {

    private AlertDialog mAlertDialog;

    private EnhancedAlertDialog(@NonNull AlertDialog alertDialog) {
        mAlertDialog = alertDialog;
    }

    public static EnhancedAlertDialog wrap(AlertDialog alertDialog) {
        return new EnhancedAlertDialog(alertDialog);
    }

    public EnhancedAlertDialog show() {
        // The dialog is shown before styling because AlertDialog creates its content views and
        // buttons during show, and looking them up any earlier finds nothing.
        mAlertDialog.show();
        applyFont();
        return this;
    }

    private void applyFont() {
        final Context context = mAlertDialog.getContext();
        TextView title = (TextView) mAlertDialog.getWindow().findViewById(R.id.alertTitle);

        TextView message = (TextView) mAlertDialog.getWindow().findViewById(android.R.id.message);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // a second time.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.sg.R78A.SolarGardSolutions.R.dimen.text_view_font_medium));
        // The typeface name comes from a string resource and is resolved through
        // TypefaceContainer.
        message.setTypeface(TypefaceContainer.getTypeface(context, context.getString(com.sg.R78A.SolarGardSolutions.R.string.nunito_semibold)));

        // The negative, neutral and positive buttons all get the small size and the extra-bold
        // typeface.
        Button negBtn = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.sg.R78A.SolarGardSolutions.R.dimen.text_view_font_small));
        negBtn.setTypeface(TypefaceContainer.getTypeface(context, context.getString(com.sg.R78A.SolarGardSolutions.R.string.nunito_extrabold)));

        Button neuBtn = mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neuBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.sg.R78A.SolarGardSolutions.R.dimen.text_view_font_small));
        neuBtn.setTypeface(TypefaceContainer.getTypeface(context, context.getString(com.sg.R78A.SolarGardSolutions.R.string.nunito_extrabold)));

        Button posBtn = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        posBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.sg.R78A.SolarGardSolutions.R.dimen.text_view_font_small));
        posBtn.setTypeface(TypefaceContainer.getTypeface(context, context.getString(com.sg.R78A.SolarGardSolutions.R.string.nunito_extrabold)));
    }
}
