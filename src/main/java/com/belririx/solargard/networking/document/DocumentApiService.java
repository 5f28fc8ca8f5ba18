package com.belririx.solargard.networking.document;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DocumentApiService {

    /**
     * file is a path relative to the document server's base URL, or an absolute URL. Not
     * streamed: the body is buffered, so DocumentHandler can read it in onResponse on the main
     * thread.
     */
    @GET
    Call<ResponseBody> downloadDocument(@Url String file);
}
