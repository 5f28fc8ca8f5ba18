/*
 * A double-pane form built on GlassPaneEmeaPartialFragment that loads the double-pane item arrays
 * into all five dropdowns. Its onViewCreated skips the parent's hiding step, so the air space
 * field and the laminated glass note stay visible, and focus enters at the air space thickness
 * field.
 */
package com.belririx.solargard.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.view.IFocusableView;

public class GlassPaneEmeaExtendedFragment extends GlassPaneEmeaPartialFragment
{
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // super.onViewCreated is not called, so the GONE settings on the air space layout and the
        // laminated note never run here.
        initDropdowns();
    }

    @Override
    protected void initDropdowns()
    {
        initDropdown(getDropdownCoatingSurface1(), R.array.coating_surface_1_double_pane);
        initDropdown(getDropdownGlassColor(), R.array.glass_color_double_pane);
        initDropdown(getDropdownLaminated(), R.array.laminated_double_pane);
        initDropdown(getDropdownStrength(), R.array.strength_double_pane);
        initDropdown(getDropdownCoatingSurface2(), R.array.coating_surface_2_double_pane);
    }

    @Override
    public IFocusableView getIncomingFocusView()
    {
        // Focus enters here because this field is visible in this form and comes first in the
        // focus chain.
        return getEditTextAirSpaceThickness();
    }

    @Override
    public boolean isFormCompleted()
    {
        return true;
    }
}
