/*
 * One glass pane input form. When it is declared in XML, its header and glazing description come
 * from layout attributes. onCreateView binds the fields, sets unit hints and decimal filters, and
 * links the focus chain. onViewCreated hides the air space and laminated-note views, then fills
 * the dropdowns through the overridable initDropdowns. The containing screen reads each entry as a
 * trimmed string, and coating values that contain a comma are wrapped in quotes for CSV.
 */
package com.belririx.solargard.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.ui.adapter.DefaultSpinnerTextAdapter;
import com.belririx.solargard.ui.util.EditTextFilter;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.ui.view.IFocusableView;

public class GlassPaneEmeaPartialFragment extends BaseFragment
{
    /**
     * Both strings start empty and are replaced in onInflate, which runs only when the fragment is
     * declared in an XML layout.
     */
    private String paneHeader = "";
    private String glazingDescription = "";

    private TextView textViewPaneHeader;
    private View layoutAirSpaceThickness;
    private EnhancedEditText editTextAirSpaceThickness;
    private View textViewLaminatedGlassNote;
    private TextView textViewGlazingDescription;
    private EnhancedSpinnerView dropdownCoatingSurface1;
    private EnhancedEditText editTextGlassThickness;
    private EnhancedSpinnerView dropdownGlassColor;
    private EnhancedEditText editTextOther;
    private EnhancedSpinnerView dropdownLaminated;
    private EnhancedSpinnerView dropdownStrength;
    private EnhancedSpinnerView dropdownCoatingSurface2;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState)
    {
        super.onInflate(context, attrs, savedInstanceState);

        // These attributes come from the GlassPaneEmeaFragment styleable, and the TypedArray must
        // be recycled once read.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GlassPaneEmeaFragment);
        paneHeader = arr.getString(R.styleable.GlassPaneEmeaFragment_paneHeader);
        glazingDescription = arr.getString(R.styleable.GlassPaneEmeaFragment_glazingDescription);
        arr.recycle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_glass_pane_emea, container, false);
        textViewPaneHeader = rootView.findViewById(R.id.text_pane_header);
        layoutAirSpaceThickness = rootView.findViewById(R.id.layout_air_space_thickness);
        editTextAirSpaceThickness = rootView.findViewById(R.id.edit_air_space_thickness);
        textViewLaminatedGlassNote = rootView.findViewById(R.id.text_laminated_glass_note);
        textViewGlazingDescription = rootView.findViewById(R.id.text_glazing_description);
        dropdownCoatingSurface1 = rootView.findViewById(R.id.spin_coating_surface_1);
        editTextGlassThickness = rootView.findViewById(R.id.edit_glass_thickness);
        dropdownGlassColor = rootView.findViewById(R.id.spin_glass_color);
        editTextOther = rootView.findViewById(R.id.edit_other);
        dropdownLaminated = rootView.findViewById(R.id.spin_laminated);
        dropdownStrength = rootView.findViewById(R.id.spin_strength);
        dropdownCoatingSurface2 = rootView.findViewById(R.id.spin_coating_surface_2);

        textViewPaneHeader.setText(paneHeader);
        textViewGlazingDescription.setText(glazingDescription);

        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        // MM gets millimetre hints. Any other unit, including null because MM.equals(null) is
        // false, gets inch hints.
        if (MeasurementUnits.MM.equals(measurementUnits))
        {
            editTextGlassThickness.setHint(R.string.mm);
            editTextAirSpaceThickness.setHint(R.string.mm);
        } else
        {
            editTextGlassThickness.setHint(R.string.in);
            editTextAirSpaceThickness.setHint(R.string.in);
        }

        // Only the two thickness fields are limited to decimals; the other field takes free text.
        editTextGlassThickness.setFilters(new InputFilter[]{new EditTextFilter.DecimalFilter()});
        editTextAirSpaceThickness.setFilters(new InputFilter[]{new EditTextFilter.DecimalFilter()});

        // Focus moves from air space to coating 1, glass thickness, glass color, other, laminated,
        // strength and then coating 2. The last step from coating 2 is set by
        // setOutgoingFocusView.
        editTextAirSpaceThickness.setNextFocusableView(dropdownCoatingSurface1);
        dropdownCoatingSurface1.setNextFocusableView(editTextGlassThickness);
        editTextGlassThickness.setNextFocusableView(dropdownGlassColor);
        dropdownGlassColor.setNextFocusableView(editTextOther);
        editTextOther.setNextFocusableView(dropdownLaminated);
        dropdownLaminated.setNextFocusableView(dropdownStrength);
        dropdownStrength.setNextFocusableView(dropdownCoatingSurface2);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // The single-pane layout hides the air space thickness and the laminated note; the
        // double-pane subclass skips this step.
        layoutAirSpaceThickness.setVisibility(View.GONE);
        textViewLaminatedGlassNote.setVisibility(View.GONE);

        initDropdowns();
    }

    /**
     * Subclasses override this to load different item arrays into the same dropdowns through
     * initDropdown.
     */
    protected void initDropdowns()
    {
        initDropdown(dropdownCoatingSurface1, R.array.coating_surface_1_double_pane);
        initDropdown(dropdownCoatingSurface1, R.array.coating_surface_1_single_pane);
        initDropdown(dropdownGlassColor, R.array.glass_color_single_pane);
        initDropdown(dropdownLaminated, R.array.laminated_single_pane);
        initDropdown(dropdownStrength, R.array.strength_single_pane);
        initDropdown(dropdownCoatingSurface2, R.array.coating_surface_2_single_pane);
    }

    /**
     * The string array resource is loaded into a DefaultSpinnerTextAdapter. It needs an attached
     * fragment for getResources and getContext.
     */
    protected void initDropdown(EnhancedSpinnerView spinnerView, int itemsRes)
    {
        String[] items = getResources().getStringArray(itemsRes);
        DefaultSpinnerTextAdapter adapter = new DefaultSpinnerTextAdapter(getContext(), items);
        spinnerView.setAdapter(adapter);
    }

    /**
     * The containing screen moves focus here when arriving from the previous form.
     */
    public IFocusableView getIncomingFocusView()
    {
        return dropdownCoatingSurface1;
    }

    /**
     * This links the last dropdown to the first field of the next form, so keyboard focus carries
     * on across fragments.
     */
    public void setOutgoingFocusView(IFocusableView nextFocusableView)
    {
        dropdownCoatingSurface2.setNextFocusableView(nextFocusableView);
    }

    /**
     * These getters give subclasses access to the private views, for example to load other arrays
     * or change the focus entry point.
     */
    protected EnhancedEditText getEditTextAirSpaceThickness()
    {
        return editTextAirSpaceThickness;
    }

    protected EnhancedSpinnerView getDropdownCoatingSurface1()
    {
        return dropdownCoatingSurface1;
    }

    protected EnhancedEditText getEditTextGlassThickness()
    {
        return editTextGlassThickness;
    }

    protected EnhancedSpinnerView getDropdownGlassColor()
    {
        return dropdownGlassColor;
    }

    protected EnhancedSpinnerView getDropdownLaminated()
    {
        return dropdownLaminated;
    }

    protected EnhancedSpinnerView getDropdownStrength()
    {
        return dropdownStrength;
    }

    protected EnhancedSpinnerView getDropdownCoatingSurface2()
    {
        return dropdownCoatingSurface2;
    }

    /**
     * The value is trimmed, so a field holding only spaces returns an empty string.
     */
    public String getAirSpaceThicknessValue()
    {
        return editTextAirSpaceThickness.getText().toString().trim();
    }

    /**
     * A selected item such as "A, B" comes back as "\"A, B\"", which keeps it as one CSV field.
     * Text without a comma comes back unchanged.
     */
    public String getCoatingSurface1Value()
    {
        String text = dropdownCoatingSurface1.getSelectedItem().toString().trim();

        if (text.indexOf(',') >= 0) // keep as single item on CSV
            return "\"" + text + "\"";
        else
            return text;
    }

    public String getGlassThicknessValue()
    {
        return editTextGlassThickness.getText().toString().trim();
    }

    public String getGlassColorValue()
    {
        return dropdownGlassColor.getSelectedItem().toString().trim();
    }

    public String getOtherValue()
    {
        return editTextOther.getText().toString().trim();
    }

    public String getLaminatedValue()
    {
        return dropdownLaminated.getSelectedItem().toString().trim();
    }

    public String getStrengthValue()
    {
        return dropdownStrength.getSelectedItem().toString().trim();
    }

    /**
     * This uses the same quoting rule as coating surface 1.
     */
    public String getCoatingSurface2Value()
    {
        String text = dropdownCoatingSurface2.getSelectedItem().toString().trim();

        if (text.indexOf(',') >= 0) // keep as single item on CSV
            return "\"" + text + "\"";
        else
            return text;
    }

    /**
     * No checks are made here; the form always counts as complete.
     */
    public boolean isFormCompleted()
    {
        return true;
    }
}
