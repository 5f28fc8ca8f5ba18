package com.belririx.solargard.networking;

import com.belririx.solargard.domain.UserProxy;
import com.belririx.solargard.exception.AuthFailureException;
import com.belririx.solargard.exception.BadRequestException;
import com.belririx.solargard.exception.HttpCommunicationException;
import com.belririx.solargard.exception.InvalidRequestPararmsException;
import com.belririx.solargard.exception.ServerConflictOperationException;
import com.belririx.solargard.model.Model;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp clients of the app. Both send the signed-in user as "X-Auth-Token: userId:token", which
 * is how the server knows whose projects and settings are asked for.
 */
public class HttpClientFactory {

    private static final String HEADER_AUTH_TOKEN = "X-Auth-Token";

    private static OkHttpClient sBaseClient;
    private static OkHttpClient sApiClient;

    /**
     * Plain client for absolute URLs such as the dealer logo; it leaves HTTP errors to the caller.
     */
    public static synchronized OkHttpClient getBaseClient() {
        if (sBaseClient == null) {
            sBaseClient = new OkHttpClient.Builder()
                    .addInterceptor(new AuthTokenInterceptor())
                    .build();
        }
        return sBaseClient;
    }

    /**
     * Client of the Retrofit services. HTTP errors are turned into the exceptions the handlers
     * catch, so Retrofit hands them to onFailure (enqueue) or throws them from execute().
     */
    static synchronized OkHttpClient getApiClient() {
        if (sApiClient == null) {
            sApiClient = getBaseClient().newBuilder()
                    .addInterceptor(new HttpErrorInterceptor())
                    .build();
        }
        return sApiClient;
    }

    private static class AuthTokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request, so a sign-in or sign-out takes effect at once.
            String authToken = ((UserProxy) Model.INSTANCE.getProxy("proxy.user")).getDPPAuthToken();
            if (authToken != null) {
                request = request.newBuilder().header(HEADER_AUTH_TOKEN, authToken).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * 400 gives the body text, 422 the body as is (a JSON {"message": "..."} that
     * NetworkErrorHandler parses), 409 means the user or object already exists, 401/403 a refused
     * user, and any other status from 400 up a general failure.
     */
    private static class HttpErrorInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            int code = response.code();
            if (code < 400) {
                return response;
            }
            // Reading the whole body also closes the response.
            String body = response.body().string();
            switch (code) {
                case 400:
                    throw new BadRequestException(body);
                case 401:
                case 403:
                    throw new AuthFailureException();
                case 409:
                    throw new ServerConflictOperationException();
                case 422:
                    throw new InvalidRequestPararmsException(body);
                default:
                    throw new HttpCommunicationException();
            }
        }
    }
}
