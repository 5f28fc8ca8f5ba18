/*
 * Fetches and saves pricing settings as a whole list. POST sends every entry in one JSON array
 * body and returns the list the server answers with.
 */
package com.belririx.solargard.networking.setting;

import com.belririx.solargard.networking.setting.entity.PricingSetting;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface PricingSettingAPIService {
    @GET("setting/pricing")
    Call<List<PricingSetting>> getPricingSetting();

    @POST("setting/pricing")
    Call<List<PricingSetting>> addPricingSetting(@Body List<PricingSetting> list);
}
