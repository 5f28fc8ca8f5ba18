/*
 * Builds the payloads for saving dealer settings on the server. One method fills a BaseSetting
 * from the static Settings values, one maps dealer info to form field names with plain-text
 * RequestBody values, and one creates a PricingSetting for each film. Extra charges and film
 * prices pass through a cut to 7 characters of their string form. No state is kept between calls,
 * so each method reads its inputs afresh.
 */
package com.belririx.solargard.handler.mapper;

import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.networking.setting.entity.BaseSetting;
import com.belririx.solargard.networking.setting.entity.PricingSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ToServerSettingMapper {

    public static BaseSetting mapBaseSetting(){
        BaseSetting baseSetting = new BaseSetting();
        baseSetting.setRegionId(Settings.getCurrentRegion());
        baseSetting.setRegionServiceCenterId(Settings.getSelectedServiceCenterId());
        baseSetting.setLanguageId(Settings.getCurrentLanguage());
        baseSetting.setCurrencyId(Settings.getCurrentCurrency());
        // Measurement unit and proposal format are sent as the ids of the currently selected
        // options.
        baseSetting.setUnit(Settings.getMeasurementUnits().getId());
        baseSetting.setProposalFormat(Settings.getProposal().getId());

        // Each extra charge is cut to 7 characters by getFormattedValue, while the tax percent
        // below is sent as it is.
        baseSetting.setLeader(getFormattedValue(Settings.getOtherPricing().getLadderCharges()));
        baseSetting.setSealant(getFormattedValue(Settings.getOtherPricing().getSealantAttachment()));
        baseSetting.setFilmRemoval(getFormattedValue(Settings.getOtherPricing().getFilmRemoval()));
        baseSetting.setFrenchPane(getFormattedValue(Settings.getOtherPricing().getFrenchPanePremium()));

        baseSetting.setTax(Settings.getOtherPricing().getTaxPercentFloat());
        return baseSetting;
    }

    /**
     * Keys are the server's field names. Every value, including the numeric user and country ids,
     * is sent as a text/plain string body.
     */
    public static Map<String, RequestBody> mapDealerSetting(long userId, DealerInfo dealerInfo){
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", createRequestBody(String.valueOf(userId)));
        map.put("company_name", createRequestBody(dealerInfo.getCompanyName()));
        map.put("sg_number", createRequestBody(dealerInfo.getCustomerNumber()));
        map.put("country_id", createRequestBody(String.valueOf(dealerInfo.getCountryId())));
        map.put("city", createRequestBody(dealerInfo.getCity()));
        map.put("state", createRequestBody(dealerInfo.getState()));
        map.put("zip", createRequestBody(dealerInfo.getZip()));
        map.put("address", createRequestBody(dealerInfo.getAddress()));
        map.put("phone", createRequestBody(dealerInfo.getContactNumber()));
        map.put("fax", createRequestBody(dealerInfo.getContactFax()));
        map.put("email", createRequestBody(dealerInfo.getContactEmail()));
        return map;
    }

    /**
     * A null value becomes an empty text/plain body instead of being passed on to
     * RequestBody.create.
     */
    private static RequestBody createRequestBody(final String value) {
        String correctValue = value;
        if(value == null) correctValue = "";
        return RequestBody.create(MediaType.parse("text/plain"), correctValue);
    }

    public static List<PricingSetting> mapPricingSetting(List<Film> films) {
        List<PricingSetting> pricingSettings = new ArrayList<>();
        // Produces one PricingSetting per film, in list order, keyed by the film's server id; an
        // empty list gives an empty result.
        for (Film film : films) {
            PricingSetting pricingSetting = new PricingSetting();
            pricingSetting.setFilmId(film.getServerId());
            pricingSetting.setPrice(getFormattedValue(film.getPrice()));
            pricingSettings.add(pricingSetting);
        }
        return pricingSettings;
    }



    /**
     * Works like the project mapper's version, with the width fixed at 7. For example, 1234.5678
     * is cut to "1234.56", giving 1234.56, and 123456.7 becomes "123456." and then "123456".
     */
    private static float getFormattedValue(float object_value) {
        float floatValue = object_value;
        String value = String.valueOf(object_value);
        if (value.length()  > 7) {
            value = value.substring(0, 7);
            if (value.charAt(6) == '.') {
                value = value.substring(0, 6);
            }
            return Float.parseFloat(value);
        }
        return floatValue;
    }
}
