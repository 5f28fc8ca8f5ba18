/*
 * Parses the server's data JSON into a new DataContainer on each parse call, and getResult returns
 * that container. handleRoot reads the default region id and walks the top-level arrays in a fixed
 * order. handleArray dispatches each element by its array key, and the product type, film type,
 * film and region handlers recurse into their nested arrays. Children find their parent as the
 * last element of the container's lists, so parsing must stay depth-first. The default language
 * identifier is shared state: it is reset on each parse, may be filled in from the default region,
 * and picks the translated names of everything parsed after that.
 */
package com.belririx.solargard.domain.handlers;

import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Language;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.domain.vo.PdfResource;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.ServiceCenter;
import com.belririx.solargard.domain.vo.WindowStatus;
import com.belririx.solargard.domain.vo.WindowType;
import com.belririx.solargard.httpclient.RemoteJHandler;
import com.belririx.solargard.httpclient.volley.ImageManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataJsonHandler implements RemoteJHandler {

    /**
     * Replaced on each parse; getResult returns null until parse has run once.
     */
    private DataContainer container;
    /**
     * Language every translated name is read in; if it starts null, the default region's language
     * is adopted partway through parsing.
     */
    private String defaultLanguageIdentifier;
    /**
     * Restored at the start of each parse, so a language taken from one response's default region
     * does not carry over into the next response.
     */
    private final String initialLanguageIdentifier;

    public DataJsonHandler(final String theDefaultLanguageIdentifier) {
        defaultLanguageIdentifier = theDefaultLanguageIdentifier;
        initialLanguageIdentifier = theDefaultLanguageIdentifier;
    }

    @Override
    public void parse(final JSONObject theJObject) {
        // Precondition: a null root is rejected before any state is reset.
        if (theJObject == null) {
            throw new IllegalArgumentException("The theJObject should not be null");
        }

        container = new DataContainer();
        // Undoes any language adopted during the previous parse.
        defaultLanguageIdentifier = initialLanguageIdentifier;

        handleRoot(theJObject);
    }

    @Override
    public Object getResult() {
        return container;
    }

    private void handleRoot(final JSONObject theJObject) {
        // Falls back to the app setting when the key is absent. It must be stored before the
        // regions are parsed, because handleRegion compares each region id against it.
        long defaultRegionId = theJObject.optLong("default_region_id",
                Settings.getDefaultRegion());
        container.setDefaultRegionId(defaultRegionId);

        // Regions go first so that a null language can be resolved from the default region before
        // countries, product types, window types and currencies translate their names. Moving an
        // array above regions would name its items with the identifier as it stood before the
        // default region was seen.
        handleArray(theJObject, "regions");
        handleArray(theJObject, "countries");
        handleArray(theJObject, "languages");
        handleArray(theJObject, "product_types");
        handleArray(theJObject, "window_types");
        handleArray(theJObject, "currencies");
        handleArray(theJObject, "units");

        // PDF texts are parsed last, so they also use the language settled by the regions.
        handlePdfResources(theJObject);
    }

    // Nested arrays are attached to the most recently parsed parent entity.
    private void handleArray(final JSONObject theJObject, final String theString) {
        // A missing key, or a value that is not an array, is skipped silently.
        JSONArray jArray = theJObject.optJSONArray(theString);

        if (jArray == null) {
            return;
        }

        for (int i = 0, size = jArray.length(); i < size; i++) {
            JSONObject jObject = jArray.optJSONObject(i);

            // Elements that are not JSON objects are skipped.
            if (jObject != null) {
                if (theString.equals("regions")) {
                    handleRegion(jObject);
                } else if (theString.equals("countries")) {
                    handleCountries(jObject);
                } else if (theString.equals("languages")) {
                    handleLanguage(jObject);
                } else if (theString.equals("currencies")) {
                    handleCurrency(jObject);
                } else if (theString.equals("window_type_statuses")) {
                    handleWindowStatus(jObject);
                } else if (theString.equals("window_types")) {
                    handleWindowTypes(jObject);
                } else if (theString.equals("product_types")) {
                    handleProductTypes(jObject);
                } else if (theString.equals("film_types")) {
                    handleFilmTypes(jObject);
                } else if (theString.equals("films")) {
                    handleFilms(jObject);
                } else if (theString.equals("details")) {
                    handleFilmDetails(jObject);
                } else if (theString.equals("texts")) {
                    handleTexts(jObject);
                } else if (theString.equals("library_files")) {
                    handleLibraryFile(jObject);
                }
            }
        }
    }

    private void handleProductTypes(JSONObject jObject) {
        ProductType type = new ProductType();
        type.setId(jObject.optLong("id"));
        type.setTranslateJsonObject(getObject(jObject, "name"));
        type.setName(type.getTranslate(defaultLanguageIdentifier));
        type.setOrder(jObject.optInt("order"));
        // The type joins the container before film_types is parsed, so handleFilmTypes finds it as
        // the last product type.
        container.getProductTypes().add(type);
        type.setDeleted(jObject.optBoolean("deleted", false));
        type.setIsAvailableForProductPricing(
                jObject.optBoolean("available_for_product_pricing"));
        type.setIsAvailableForFilmToGlass(
                jObject.optBoolean("available_for_film_to_glass"));
        handleArray(jObject, "film_types");
    }

    private void handleFilmTypes(JSONObject jObject) {
        Family family = new Family();
        family.setServerId(jObject.optLong("id"));
        family.setTranslateJsonObject(getObject(jObject, "name"));
        family.setName(family.getTranslate(defaultLanguageIdentifier));
        family.setOrder(jObject.optInt("order"));
        family.setDeleted(jObject.optBoolean("deleted", false));
        // The family attaches to the last product type. If no product type has been parsed, the
        // family is kept nowhere in the container.
        int size = container.getProductTypes().size();

        if (size > 0) {
            ProductType pType = container.getProductTypes().get(size - 1);
            family.setProductTypeId(pType.getId());
            pType.getFamilies().add(family);
        }

        // Films and library files nested here attach to this family, because it is now the last
        // family of the last product type.
        handleArray(jObject, "films");
        handleArray(jObject, "library_files");
    }

    private void handleFilms(JSONObject jObject) {
        Film film = new Film();
        film.setServerId(jObject.optLong("id"));
        film.setTranslateJsonObject(getObject(jObject, "name"));
        film.setName(film.getTranslate(defaultLanguageIdentifier));
        film.setOrder(jObject.optInt("order"));
        film.setDeleted(jObject.optBoolean("deleted", false));
        // The parent is found by position. After product type 5 has gained families A and then B,
        // a film parsed now joins B and gets product type id 5 and B's server id. If either list
        // is empty, the film is stored nowhere.
        int pTypesSize = container.getProductTypes().size();

        if (pTypesSize > 0) {
            ProductType pType = container.getProductTypes().get(pTypesSize - 1);
            film.setProductTypeId(pType.getId());
            int familiesSize = pType.getFamilies().size();

            if (familiesSize > 0) {
                Family family = pType.getFamilies().get(familiesSize - 1);
                film.setServerFamilyId(family.getServerId());
                family.getFilms().add(film);
            }
        }

        // Details nested here join this film as the last film of the last family.
        handleArray(jObject, "details");
    }

    private void handleFilmDetails(JSONObject jObject) {
        FilmDetails details = new FilmDetails();
        details.setId(jObject.optLong("id"));
        details.setFilmId(jObject.optLong("film_id"));
        details.setBarcode(jObject.optString("barcode"));

        // A missing or non-numeric value gives NaN from optDouble, and NaN stays NaN after the
        // cast to float.
        details.setWidth((float) jObject.optDouble("width"));
        details.setTotalThickness((float) jObject.optDouble("total_thickness"));

        // Missing diameters become 0.
        details.setEmptyCoreDiameter(jObject.optInt("empty_core"));
        details.setCoreWithFilmDiameter(jObject.optInt("core_with_film"));
        details.setDeleted(jObject.optBoolean("deleted", false));
        details.setTranslateJsonObject(getObject(jObject, "material"));
        details.setMaterial(details.getTranslate(defaultLanguageIdentifier));

        // Walks last product type, then last family, then last film. The details are dropped if
        // any level is empty. The film id stored above comes from the JSON, not from the parent
        // film.
        int pTypesSize = container.getProductTypes().size();

        if (pTypesSize > 0) {
            ProductType pType = container.getProductTypes().get(pTypesSize - 1);
            int familiesSize = pType.getFamilies().size();

            if (familiesSize > 0) {
                Family family = pType.getFamilies().get(familiesSize - 1);
                int filmsSize = family.getFilms().size();

                if (filmsSize > 0) {
                    Film film = family.getFilms().get(filmsSize - 1);
                    film.getFilmDetails().add(details);
                }
            }
        }
    }

    private void handleLibraryFile(JSONObject jObject) {
        LibraryFile file = new LibraryFile();
        file.setId(jObject.optLong("id"));
        file.setName(jObject.optString("name"));
        file.setDocumentType(jObject.optString("type"));
        file.setFile(jObject.optString("file"));
        // -1 marks a file with no region_id.
        file.setRegionId(jObject.optLong("region_id", -1));
        file.setDeleted(jObject.optBoolean("deleted", false));
        // Files go to the last family of the last product type, the film type being parsed.
        int pTypesSize = container.getProductTypes().size();
        if (pTypesSize > 0) {
            ProductType pType = container.getProductTypes().get(pTypesSize - 1);
            int familiesSize = pType.getFamilies().size();
            if (familiesSize > 0) {
                Family family = pType.getFamilies().get(familiesSize - 1);
                file.setFamilyId(family.getServerId());
                family.getFiles().add(file);
            }
        }
    }

    private void handleWindowTypes(JSONObject jObject) {
        WindowType type = new WindowType();
        type.setId(jObject.optLong("id"));
        type.setTranslateJsonObject(getObject(jObject, "name"));
        type.setIconUrl(jObject.optString("icon_url"));
        type.setIcon(jObject.optString("icon"));
        type.setScreenPosition(jObject.optInt("screen_position"));
        type.setName(type.getTranslate(defaultLanguageIdentifier));
        type.setDeleted(jObject.optBoolean("deleted", false));

        // Drops any disk-cached image stored under this icon URL each time the type is parsed, so
        // the next load of that URL does not find an entry cached before this response.
        ImageManager.diskCache().remove(type.getIconUrl());
        container.getWindowTypes().add(type);
    }

    private void handleRegion(final JSONObject theJObject) {
        Region region = new Region();

        // A region without an id gets 0.
        final long id = theJObject.optLong("id", 0);
        region.setId(id);
        region.setDefaultLanguageId(theJObject.optLong("default_language_id",
                Settings.getDefaultLanguage()));
        region.setDefaultCurrencyId(theJObject.optLong("default_currency_id",
                Settings.getDefaultCurrency()));

        // An empty string when absent. It is used only when no shared language is known yet.
        final String regionLanguageIdentifier = theJObject.optString(
                "default_language_identifier", "");
        region.setDefaultLanguageIdentifier(regionLanguageIdentifier);
        region.setTranslateJsonObject(getObject(theJObject, "name"));

        region.setPhoneRegexp(theJObject.optString("phone_regexp", ""));
        region.setZipRegexp(theJObject.optString("zip_regexp", ""));
        region.setPhoneHint(theJObject.optString("phone_hint", ""));
        region.setHasStates(theJObject.optBoolean("has_states"));
        // getJArray gives an empty array in place of a missing key, so each region holds a
        // non-null array.
        region.setLanguagesJObject(getJArray(theJObject, "languages"));
        region.setFilmsJObject(getJArray(theJObject, "films"));
        region.setFilmTypesJObject(getJArray(theJObject, "film_types"));
        region.setProductTypesJObject(getJArray(theJObject, "product_types"));
        region.setCurrenciesJObject(getJArray(theJObject, "currencies"));
        AddressCodeType addressCodeType;

        try {
            // Uppercasing matches the enum constant names, so "postalcode" becomes POSTALCODE. A
            // value with no matching constant makes valueOf throw, and the catch falls back to
            // POSTALCODE.
            addressCodeType = AddressCodeType.valueOf(theJObject.optString("address_code_type", AddressCodeType.POSTALCODE.name()).toUpperCase());
        } catch (Exception e) {
            addressCodeType = AddressCodeType.POSTALCODE;
        }

        region.setAddressCodeType(addressCodeType);
        region.setEmail(theJObject.optString("service_order_email"));
        region.setEmeaMarket(theJObject.optBoolean("EMEA_market"));
        region.setAppFeatures(theJObject.optString("app_features"));
        region.setContactEmail(theJObject.optString("contact_email"));
        region.setContactPhone(theJObject.optString("contact_phone"));

        // A region whose JSON has a service_centres array, even an empty one, has its id added
        // through addServiceCenterRegionIdToRemove. A region without the key is not added.
        if (handleServiceCentersArray(theJObject.optJSONArray("service_centres"))) {
            container.addServiceCenterRegionIdToRemove(region.getId());
        }

        // Uses the shared language when one is known, otherwise the region's own default language.
        if (defaultLanguageIdentifier != null) {
            region.setName(region.getTranslate(defaultLanguageIdentifier));
        } else {
            region.setName(region.getTranslate(regionLanguageIdentifier));
        }

        // The region is added before its window_type_statuses are parsed, so handleWindowStatus
        // finds it as the last region.
        container.getRegions().add(region);
        handleArray(theJObject, "window_type_statuses");

        // Only the default region, and only while no language is known, sets the shared language.
        // Example: default region 3, regions 1, 3, 5, start language null. Regions 1 and 3 are
        // named in their own languages, and region 5 and all later arrays use region 3's language.
        if (id == container.getDefaultRegionId() && defaultLanguageIdentifier == null) {
            container.setDefaultLanguageId(region.getDefaultLanguageId());
            defaultLanguageIdentifier = region.getDefaultLanguageIdentifier();
        }
    }

    private boolean handleServiceCentersArray(final JSONArray theServiceCentersArray) {
        // Returns true whenever the array exists, whatever its length.
        if (theServiceCentersArray == null) {
            return false;
        }

        for (int i = 0; i < theServiceCentersArray.length(); i++) {
            JSONObject jObject = theServiceCentersArray.optJSONObject(i);
            // Each centre goes into one flat container list, tagged with the region_id from its
            // own JSON.
            ServiceCenter serviceCenter = new ServiceCenter();
            serviceCenter.setId(jObject.optLong("id"));
            serviceCenter.setRegionId(jObject.optLong("region_id"));
            serviceCenter.setName(jObject.optString("name"));
            serviceCenter.setEmail(jObject.optString("email"));
            container.getServiceCenters().add(serviceCenter);
        }

        return true;
    }

    private void handleCountries(final JSONObject theJObject) {
        Country country = new Country();
        country.setTranslateJsonObject(getObject(theJObject, "name"));
        country.setId(theJObject.optLong("id", 0));
        // Named in the shared language, which is settled by now because regions are parsed before
        // countries.
        country.setName(country.getTranslate(defaultLanguageIdentifier));
        country.setHasStates(theJObject.optBoolean("has_states"));
        AddressCodeType addressCodeType;

        try {
            addressCodeType = AddressCodeType.valueOf(theJObject.optString("address_code_type", AddressCodeType.POSTALCODE.name()).toUpperCase());
        } catch (Exception e) {
            addressCodeType = AddressCodeType.POSTALCODE;
        }

        country.setAddressCodeType(addressCodeType);

        country.setPhoneRegexp(theJObject.optString("phone_regexp", ""));
        country.setZipRegexp(theJObject.optString("zip_regexp", ""));
        country.setPhoneHint(theJObject.optString("phone_hint", ""));
        country.setDeleted(theJObject.optBoolean("deleted", false));
        container.getCountries().add(country);
    }

    private void handleLanguage(final JSONObject theJObject) {
        Language language = new Language();
        language.setId(theJObject.optLong("id", 0));
        language.setName(theJObject.optString("name", ""));
        language.setIdentifier(theJObject.optString("identifier", ""));
        // The flag defaults to false when absent.
        language.setDeleted(theJObject.optBoolean("deleted"));
        container.getLanguages().add(language);
    }

    private void handleCurrency(final JSONObject theJObject) {
        Currency currency = new Currency();
        currency.setId(theJObject.optLong("id", 0));
        currency.setSign(theJObject.optString("sign", ""));
        currency.setTranslateJsonObject(getObject(theJObject, "name"));
        currency.setText(theJObject.optString("text"));
        currency.setName(currency.getTranslate(defaultLanguageIdentifier));
        currency.setDeleted(theJObject.optBoolean("deleted"));
        container.getCurrencies().add(currency);
    }

    private void handleWindowStatus(final JSONObject theJObject) {
        WindowStatus status = new WindowStatus();
        status.setId(theJObject.optLong("id"));
        status.setFilmServerId(theJObject.optLong("film_id"));
        status.setStatus(theJObject.optInt("status"));
        status.setWindowTypeId(theJObject.optLong("window_type_id"));

        // A status takes its region id from the last parsed region, not from the JSON.
        int size = container.getRegions().size();

        if (size > 0) {
            Region region = container.getRegions().get(size - 1);
            status.setRegionId(region.getId());
            region.getWindowStatuses().add(status);
        }
    }

    private void handlePdfResources(final JSONObject theJObject) {
        // The whole PDF section is optional.
        final JSONObject pdfResources = theJObject.optJSONObject("pdf_resources");

        if (pdfResources == null) {
            return;
        }

        handleArray(pdfResources, "texts");
        final JSONObject patterns = pdfResources.optJSONObject("patterns");

        if (patterns != null) {
            handlePatterns(patterns);
        }
    }

    /**
     * The server's "name" becomes the key, and the translated "text" becomes the display name.
     */
    private void handleTexts(final JSONObject theJObject) {
        PdfResource text = new PdfResource();
        text.setId(theJObject.optLong("id"));
        text.setKey(theJObject.optString("name"));
        text.setTranslateJsonObject(getObject(theJObject, "text"));
        text.setName(text.getTranslate(defaultLanguageIdentifier));
        container.getPdfResources().add(text);
    }

    private void handlePatterns(final JSONObject theJObject) {
        // Only EstimateDatePattern is copied. It is stored as an empty string when absent.
        final String estimateDatePattern = theJObject.optString(
                "EstimateDatePattern");
        container.getMapOfPatterns()
                .put("EstimateDatePattern", estimateDatePattern);
    }

    /**
     * Returns an empty array in place of a missing or non-array value, so callers get null only if
     * parsing the literal throws.
     */
    private JSONArray getJArray(final JSONObject theJsonObject, final String theJsonArrayName) {
        JSONArray jsonArray = theJsonObject.optJSONArray(theJsonArrayName);

        if (jsonArray == null) {
            try {
                jsonArray = new JSONArray("[]");
            } catch (JSONException theE) {
                theE.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Same fallback for objects: a missing or non-object value becomes an empty JSONObject, so the
     * translate setters receive an object.
     */
    private JSONObject getObject(final JSONObject theRoot, final String theObjectName) {
        JSONObject resultObject = theRoot.optJSONObject(theObjectName);

        if (resultObject == null) {
            try {
                resultObject = new JSONObject("{}");
            } catch (JSONException theE) {
                theE.printStackTrace();
            }
        }

        return resultObject;
    }

}
