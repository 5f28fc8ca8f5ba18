/*
 * Builds one editable price row for each valid film of the current region and writes every edit
 * straight back to the film. The constructor gets the product and region proxies from Model, reads
 * the measurement units and builds all rows at once, so getPriceViews only returns the finished
 * list. Films are grouped by family, and both families and films are sorted by order and then by
 * name. Each row shows the price converted for the current units; typing converts the value back
 * and saves it through productProxy.
 */
package com.belririx.solargard.ui.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductPricingGenerator {
    final ProductProxy productProxy;
    final RegionProxy regionProxy;

    private Context context;

    /**
     * Read once in the constructor, so rows and saves keep using this value even if the setting
     * changes later.
     */
    private MeasurementUnits measurementUnits;

    /**
     * Filled once by generatePriceView, in display order.
     */
    private List<View> listOfPriceView = new ArrayList<>();

    private String currencySign;

    public ProductPricingGenerator(Context context) {
        productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        measurementUnits = Settings.getMeasurementUnits();
        this.context = context;
        generatePriceView();
    }

    /**
     * Rows are made only for films whose ids are in the current region's film list and whose
     * families are valid for product pricing.
     */
    private void generatePriceView() {
        List<Film> films = new ArrayList<>();

        Region region = regionProxy.getCurrentRegion();

        List<Family> families = productProxy.getValidFamiliesForProductPricing(region.getFilmsIds());
        // Collections.sort below is stable, so the arrangement set here holds only among families
        // that compare equal by order and name.
        productProxy.putDefaultFamilyToEnd(families);

        // Lower order comes first, and ties fall back to alphabetical name; orders 1 and 2 put the
        // 1 first whatever the names.
        Collections.sort(families, new Comparator<Family>() {
            @Override
            public int compare(Family f1, Family f2) {
                if (f1.getOrder() != f2.getOrder()) {
                    return f1.getOrder() - f2.getOrder();
                }
                return f1.getName().compareTo(f2.getName());
            }
        });

        for (Family holder : families) {
            // Films are fetched family by family, so the final list stays grouped by family in the
            // sorted family order.
            List<Film> item = productProxy.getValidFilmsByFamiliesAndFilmsIds(region.getFilmsIds(), holder.getServerId());

            Collections.sort(item, new Comparator<Film>() {
                @Override
                public int compare(Film f1, Film f2) {
                    if (f1.getOrder() != f2.getOrder()) {
                        return f1.getOrder() - f2.getOrder();
                    }
                    return f1.getName().compareTo(f2.getName());
                }
            });

            films.addAll(item);
        }

        Currency currentCurrencyVo = regionProxy.getCurrencyById(Settings.getCurrentCurrency());

        // A currency id with no match leaves the sign empty instead of failing.
        currencySign = currentCurrencyVo != null ? currentCurrencyVo.getSign() : "";

        for (Film item : films) {
            listOfPriceView.add(getPriceView(item));
        }
    }

    /**
     * Inflates item_film with no parent and fills in the name, the currency sign and the price.
     */
    private View getPriceView(final Film film) {
        View view;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = vi.inflate(R.layout.item_film, null);

        final TextView filmName = (TextView) view.findViewById(R.id.txtFilmName);
        TextView currencySignTxt = (TextView) view.findViewById(R.id.txt_currency);
        final EditText priceEdtTxt = (EditText) view.findViewById(R.id.editPrice);

        filmName.setText(film.getName());
        currencySignTxt.setText(currencySign);
        // The edit field's view id becomes the film id, narrowed to int.
        priceEdtTxt.setId(film.getId().intValue());
        priceEdtTxt.setFilters(new InputFilter[]{new EditTextFilter.DecimalFilter()});

        // For MM units the hint switches to the per-square-metre label; otherwise the layout's own
        // hint stays.
        if (measurementUnits.equals(MeasurementUnits.MM)) {
            priceEdtTxt.setHint(R.string.price_sqm);
        }

        float price = film.getPrice();

        // A zero price leaves the field empty so that the hint shows.
        if (price != 0) {
            priceEdtTxt.setText(Settings.DECIMAL_FORMAT.format(Settings.getPriceFt2OrM2(measurementUnits, price)));
        }

        // Attached after setText, so filling in the stored price does not trigger a save.
        addTextChangedListener(priceEdtTxt, film);

        return view;
    }

    private void addTextChangedListener(final EditText priceEdtTxt, final Film film) {
        priceEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so each change is saved at once.
                handleOnTextChanged(priceEdtTxt, film);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the field, converts it from the displayed unit with Settings.getPriceToSaveFt2, and
     * updates both the in-memory film and the stored film.
     */
    private void handleOnTextChanged(EditText editPrice, Film film) {
        float enteredPrice = getFloatValue(editPrice.getText().toString().trim());
        float finalPrice = Settings.getPriceToSaveFt2(measurementUnits, enteredPrice);

        film.setPrice(finalPrice);
        productProxy.updateFilm(film.getId(), finalPrice);
    }

    /**
     * Empty or unparsable text, such as a lone '.', becomes 0, and that 0 is then saved as the
     * price.
     */
    private float getFloatValue(String str) {
        float result;

        try {
            result = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    public List<View> getPriceViews() {
        return listOfPriceView;
    }
}
