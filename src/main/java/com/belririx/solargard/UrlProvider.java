package com.belririx.solargard;

import com.sg.R78A.SolarGardSolutions.R;

public class UrlProvider {

    public static String provideAuthUrl() {
        return App.getContext().getString(R.string.url_auth);
    }

    public static String provideDocumentUrl() {
        return App.getContext().getString(R.string.url_documents);
    }

    public static String provideBaseUrl() {
        // Appends the API version path, so base_url must end with a slash; "…/api/" gives
        // "…/api/v1/".
        return App.getContext().getString(R.string.base_url) + "v1/";
    }

    public static String provideWPUserUrl() {
        return App.getContext().getString(R.string.wp_user_url);
    }
}
