/*
 * Dealer setting endpoints. Both save variants post multipart form data to the same path: one adds
 * a file part and the other sends only the named fields.
 */
package com.belririx.solargard.networking.setting;

import com.belririx.solargard.networking.setting.entity.DealerSetting;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface DealerSettingAPIService {
    @GET("setting/dealer")
    Call<DealerSetting> getSealerSetting();

    /**
     * Each map entry becomes a part named by its key. The file part supplies its own name and
     * filename headers.
     */
    @Multipart
    @POST("setting/dealer")
    Call<DealerSetting> addDealerSetting(@PartMap Map<String, RequestBody> dataMap, @Part MultipartBody.Part file);

    @Multipart
    @POST("setting/dealer")
    Call<DealerSetting> addDealerSetting(@PartMap Map<String, RequestBody> dataMap);
}
