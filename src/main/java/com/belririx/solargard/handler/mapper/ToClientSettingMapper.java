/*
 * Turns settings downloaded from the server into client values. Base settings are written straight
 * into Settings, while dealer settings and user profiles are returned as DealerInfo objects for
 * the caller to store. On null input each method does nothing and returns null where it returns a
 * value.
 */
package com.belririx.solargard.handler.mapper;

import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.model.user.UserResponse;
import com.belririx.solargard.networking.setting.entity.BaseSetting;
import com.belririx.solargard.networking.setting.entity.DealerSetting;

public class ToClientSettingMapper {

    /**
     * Each call overwrites region, service center, language, currency, units, proposal format and
     * the whole OtherPricing object, so the locally stored values for these are replaced by the
     * server's.
     */
    public static void mapBaseSetting(BaseSetting baseSetting) {
        if (baseSetting == null) {
            return;
        }

        Settings.setCurrentRegion(baseSetting.getRegionId());
        Settings.setSelectedServiceCenterId(baseSetting.getRegionServiceCenterId());
        Settings.setCurrentLanguage(baseSetting.getLanguageId());
        Settings.setCurrentCurrency(baseSetting.getCurrencyId());
        // Units and proposal format arrive as raw values and are converted through each type's
        // getValueOf.
        Settings.setMeasurementUnits(MeasurementUnits.getValueOf(baseSetting.getUnit()));
        Settings.setProposal(ProposalFormat.getValueOf(baseSetting.getProposalFormat()));

        // Only the extra charges and the tax percent are filled; any other OtherPricing fields
        // keep the defaults of a new object.
        OtherPricing otherPricing = new OtherPricing();
        otherPricing.setLadderCharges(baseSetting.getLeader());
        otherPricing.setSealantAttachment(baseSetting.getSealant());
        otherPricing.setFilmRemoval(baseSetting.getFilmRemoval());
        otherPricing.setFrenchPanePremium(baseSetting.getFrenchPane());
        otherPricing.setTaxPercentFloat(baseSetting.getTax());

        Settings.setOtherPricing(otherPricing);
    }

    /**
     * The logo flag isn't set here; SettingHandler sets it after it downloads the image.
     */
    public static DealerInfo mapDealerSetting(DealerSetting dealerSetting) {
        if (dealerSetting == null) {
            return null;
        }

        DealerInfo dealerInfo = new DealerInfo();
        dealerInfo.setCompanyName(dealerSetting.getCompanyName());
        dealerInfo.setCustomerNumber(dealerSetting.getSgNumber());
        dealerInfo.setCountryId(dealerSetting.getCountryId());
        dealerInfo.setCity(dealerSetting.getCity());
        dealerInfo.setState(dealerSetting.getState());
        dealerInfo.setZip(dealerSetting.getZip());
        dealerInfo.setAddress(dealerSetting.getAddress());
        dealerInfo.setContactNumber(dealerSetting.getPhone());
        dealerInfo.setContactFax(dealerSetting.getFax());
        dealerInfo.setContactEmail(dealerSetting.getEmail());


        return dealerInfo;
    }

    /**
     * Builds dealer info from the user profile, with the country id supplied by the caller rather
     * than read from the response.
     */
    public static DealerInfo mapUserResponse(int countryId, UserResponse userResponse) {
        if (userResponse == null) {
            return null;
        }

        DealerInfo dealerInfo = new DealerInfo();
        dealerInfo.setCompanyName(userResponse.getCompany());
        dealerInfo.setCustomerNumber(userResponse.getCustomerNumber());
        dealerInfo.setCountryId(countryId);
        dealerInfo.setCity(userResponse.getCity());
        dealerInfo.setState(userResponse.getState());
        dealerInfo.setZip(userResponse.getZipCode());
        dealerInfo.setAddress(userResponse.getAddress());
        dealerInfo.setContactNumber(userResponse.getPhone());
        dealerInfo.setContactFax(userResponse.getFax());
        dealerInfo.setContactEmail(userResponse.getUserEmail());

        return dealerInfo;
    }
}
