/*
 * Reads and saves the base setting at a single path. GET returns the stored BaseSetting, and POST
 * sends one as the JSON body.
 */
package com.belririx.solargard.networking.setting;

import com.belririx.solargard.networking.setting.entity.BaseSetting;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface BaseSettingAPIService {
    @GET("setting/base")
    Call<BaseSetting> getBaseSetting();

    @POST("setting/base")
    Call<BaseSetting> addBaseSetting(@Body BaseSetting body);
}
