/*
 * Synchronizes three groups of app settings (base, dealer and pricing) between the local Settings
 * store and the server, using blocking Retrofit calls. getSetting pulls all three groups and
 * writes them into Settings through ToClientSettingMapper. It also downloads and saves the dealer
 * logo, and passes server prices matched to local films to the product proxy. postSettings pushes
 * back only the groups whose "opened" flag is set in Settings, and clears each flag once its
 * upload succeeds, so a failed upload is retried on the next call. Both entry points do network
 * I/O on the calling thread, so on Android they must run off the main thread.
 */
package com.belririx.solargard.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmSyncVO;
import com.belririx.solargard.exception.BadRequestException;
import com.belririx.solargard.exception.InvalidRequestPararmsException;
import com.belririx.solargard.handler.mapper.ToClientSettingMapper;
import com.belririx.solargard.handler.mapper.ToServerSettingMapper;
import com.belririx.solargard.model.IProxy;
import com.belririx.solargard.model.user.UserResponse;
import com.belririx.solargard.networking.HttpClientFactory;
import com.belririx.solargard.networking.setting.BaseSettingAPIService;
import com.belririx.solargard.networking.setting.DealerSettingAPIService;
import com.belririx.solargard.networking.setting.PricingSettingAPIService;
import com.belririx.solargard.networking.setting.entity.BaseSetting;
import com.belririx.solargard.networking.setting.entity.DealerSetting;
import com.belririx.solargard.networking.setting.entity.PricingSetting;
import com.belririx.solargard.networking.user.UserWPApiService;
import com.belririx.solargard.utils.FileUtil;
import com.belririx.solargard.utils.PhotoHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SettingHandler {

    private static final String TAG = SettingHandler.class.getSimpleName();

    private UserWPApiService userWPApiService;
    private BaseSettingAPIService baseSettingAPIService;
    private DealerSettingAPIService dealerSettingAPIService;
    private PricingSettingAPIService pricingSettingAPIService;
    private UserProxy userProxy;
    private ProductProxy productProxy;
    /**
     * Local film store. Its getValidDataSafe list is used both to build the pricing upload and to
     * match downloaded prices to local films.
     */
    private FilmDAO filmDao = new FilmDAO();

    /**
     * The two proxies arrive as IProxy and are cast here. Passing anything other than a UserProxy
     * and a ProductProxy fails with ClassCastException at construction.
     */
    public SettingHandler(BaseSettingAPIService baseSettingAPIService,
                          DealerSettingAPIService dealerSettingAPIService,
                          PricingSettingAPIService pricingSettingAPIService,
                          UserWPApiService userWPApiService,
                          IProxy userProxyInstance,
                          IProxy productProxyInstance) {
        this.baseSettingAPIService = baseSettingAPIService;
        this.dealerSettingAPIService = dealerSettingAPIService;
        this.pricingSettingAPIService = pricingSettingAPIService;
        this.userWPApiService = userWPApiService;
        this.userProxy = (UserProxy) userProxyInstance;
        this.productProxy = (ProductProxy) productProxyInstance;
    }

    private BaseSetting provideBaseSetting() {
        return ToServerSettingMapper.mapBaseSetting();
    }

    private Map<String, RequestBody> provideDealerSetting() {
        // The user id is held as a string. A non-numeric id makes Long.parseLong throw
        // NumberFormatException, which the handlers in postDealerSettingSync don't catch, so it
        // reaches the catch-all in postSettings.
        return ToServerSettingMapper.mapDealerSetting(Long.parseLong(userProxy.getUserId()), Settings.getDealerInfo());
    }

    /**
     * Returns the saved logo as a multipart field named "image" with file name "logo.jpg". Returns
     * null when FileUtil finds no file, and the dealer settings are then sent without an image.
     */
    private MultipartBody.Part provideImage() {
        File file = FileUtil.getFile("logo.jpg", App.getContext());
        if (file == null) {
            return null;
        }
        return MultipartBody.Part.createFormData("image", "logo.jpg",
                RequestBody.create(MediaType.parse("image/*"), file));
    }

    private List<PricingSetting> providePricingSetting() {
        // Only films returned by getValidDataSafe are included in the uploaded price list.
        return ToServerSettingMapper.mapPricingSetting(filmDao.getValidDataSafe());
    }


    /**
     * The base-setting flag is cleared only on a successful response. After a failure it stays
     * set, so postSettings sends these settings again next time.
     */
    private void postBaseSettingSync() {
        try {
            Response<?> response = baseSettingAPIService.addBaseSetting(provideBaseSetting()).execute();
            if (response.isSuccessful()) {
                Settings.setBaseSettingOpened(false);
            }
        } catch (InvalidRequestPararmsException e) {
            // Parameter errors from the server are parsed into a readable message and shown as a
            // toast. Plain I/O failures below are only logged. In every failure case the opened
            // flag stays set.
            NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
        } catch (BadRequestException e) {
            NetworkErrorHandler.showToastMessage(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void postDealerSettingSync() {
        try {
            Response<?> response;
            // With no local logo file the image-less overload is used. Otherwise provideImage is
            // called a second time to build the part for the upload.
            if (provideImage() == null) {
                response = dealerSettingAPIService.addDealerSetting(provideDealerSetting()).execute();
            } else {
                response = dealerSettingAPIService.addDealerSetting(provideDealerSetting(), provideImage()).execute();
            }

            if (response.isSuccessful()) {
                Settings.setDealerSettingOpened(false);
            }
        } catch (InvalidRequestPararmsException e) {
            NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
        } catch (BadRequestException e) {
            NetworkErrorHandler.showToastMessage(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void postPricingSettingSync() {
        try {
            Response<?> response = pricingSettingAPIService.addPricingSetting(providePricingSetting()).execute();
            if (response.isSuccessful()) {
                Settings.setPricingSettingOpened(false);
            }
        } catch (InvalidRequestPararmsException e) {
            NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
        } catch (BadRequestException e) {
            NetworkErrorHandler.showToastMessage(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three GET requests run back to back before any response is applied, so an IOException
     * from any of them aborts the whole pull and nothing is written. Afterwards each group is
     * applied on its own: an unsuccessful response leaves that group's local values untouched,
     * while the other groups are still stored.
     */
    public void getSetting() {
        try {
            Response<BaseSetting> baseSettingResponse = baseSettingAPIService.getBaseSetting().execute();
            Response<DealerSetting> dealerSettingResponse = dealerSettingAPIService.getSealerSetting().execute();
            Response<List<PricingSetting>> pricingSettingResponse = pricingSettingAPIService.getPricingSetting().execute();

            if (baseSettingResponse.isSuccessful()) {
                BaseSetting serverBaseSetting = baseSettingResponse.body();
                ToClientSettingMapper.mapBaseSetting(serverBaseSetting);
            }

            if (dealerSettingResponse.isSuccessful()) {
                DealerSetting serverDealerSetting = dealerSettingResponse.body();
                DealerInfo dealerInfo = ToClientSettingMapper.mapDealerSetting(serverDealerSetting);

                // A logo is fetched only when the server sends a non-empty image URL. If the
                // download yields no bitmap, no logo is saved and hasComapanyLogo is not set.
                if (dealerInfo != null && serverDealerSetting.getImage() != null && !serverDealerSetting.getImage().isEmpty()) {
                    Bitmap bitmap = downloadImage(serverDealerSetting.getImage());
                    if (bitmap != null) {
                        PhotoHandler.saveScaledBitmap(bitmap);
                        dealerInfo.setHasComapanyLogo(true);
                    }
                }

                // The user-profile lookup runs only while Settings.wasFirstLaunch() is false.
                // Setting the flag after a successful lookup means later calls store the
                // dealer-setting data instead. The profile data replaces the dealer info but keeps
                // the country id taken from the dealer setting.
                if (!Settings.wasFirstLaunch()) {
                    Response<UserResponse> response = userWPApiService.getUser(userProxy.getUserId()).execute();
                    if (response.isSuccessful()) {
                        UserResponse userResponse = response.body();
                        dealerInfo = ToClientSettingMapper.mapUserResponse(dealerInfo.getCountryId(), userResponse);
                        Settings.setFirstLaunch(true);
                    }
                }

                saveDealerInfo(dealerInfo);
            }

            if (pricingSettingResponse.isSuccessful()) {
                // Server prices are matched against this local film list by server film id.
                List<Film> filmList = filmDao.getValidDataSafe();
                savePrices(pricingSettingResponse.body(), filmList);
            }

        } catch (InvalidRequestPararmsException e) {
            NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
        } catch (BadRequestException e) {
            NetworkErrorHandler.showToastMessage(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null dealer info, from a null body or a null user response, is ignored. The wizard is only
     * ever marked complete here, never reset, and only once the stored info reports isFull.
     */
    private void saveDealerInfo(DealerInfo dealerInfo) {
        if (dealerInfo != null) {
            Settings.setDealerInfo(dealerInfo);
            if (Settings.getDealerInfo().isFull()) {
                Settings.setWizardCompleted(true);
            }
        }
    }


    /**
     * Each group is uploaded only if its flag was set since its last successful upload. The
     * catch-all also traps runtime errors such as a non-numeric user id. Such an error stops the
     * remaining uploads in this call but does not propagate to the caller.
     */
    public void postSettings() {
        try {
            if (Settings.wasBaseSettingOpened()) {
                postBaseSettingSync();

            }

            if (Settings.wasDealerSettingOpened()) {
                postDealerSettingSync();
            }

            if (Settings.wasPricingSettingOpened()) {
                postPricingSettingSync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the base OkHttp client directly rather than a Retrofit service, and closes the response
     * through try-with-resources once decoding finishes. BitmapFactory.decodeStream returns null
     * for data it can't decode, so the caller must handle a null bitmap as well as the null-body
     * case.
     */
    private Bitmap downloadImage(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (okhttp3.Response response = HttpClientFactory.getBaseClient().newCall(request).execute()) {
            if (response.body() != null) {
                return BitmapFactory.decodeStream(response.body().byteStream());
            }
        }

        return null;
    }

    /**
     * Builds one FilmSyncVO for each pair of pricing setting and local film that share a server
     * id, linking the local film id to the server price. Settings whose film isn't present locally
     * are dropped. Example: setting {filmId 7, price 12.5} and local film {id 3, serverId 7} give
     * a VO with filmId 3, serverFilmId 7 and price 12.5. A null or empty price list returns before
     * updateFilms, so local prices are kept.
     */
    private void savePrices(List<PricingSetting> pricingSettings, List<Film> filmList) {

        if (pricingSettings == null || pricingSettings.isEmpty()) {
            return;
        }

        List<FilmSyncVO> syncVOs = new ArrayList<>();

        for (PricingSetting setting : pricingSettings) {
            for (Film film : filmList) {
                if (film.getServerId() == setting.getFilmId()) {
                    FilmSyncVO syncVo = new FilmSyncVO();
                    syncVo.setFilmId(film.getId());
                    syncVo.setServerFilmId(setting.getFilmId());
                    syncVo.setPrice(setting.getPrice());

                    syncVOs.add(syncVo);
                }
            }

        }

        // The whole batch goes to the product proxy in one call, even when no film matched and the
        // list is empty.
        productProxy.updateFilms(syncVOs);
    }


}
