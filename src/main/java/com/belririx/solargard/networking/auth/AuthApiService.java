package com.belririx.solargard.networking.auth;

import com.belririx.solargard.model.sign.SignInResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Auth server. Both calls answer HTTP 200 with a SignInResponse whose status tells the result.
 */
public interface AuthApiService {

    /**
     * username is the user name or the e-mail address.
     */
    @FormUrlEncoded
    @POST("signin")
    Call<SignInResponse> newSignIn(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("revoke")
    Call<SignInResponse> revokeSignIn(@Field("username") String username, @Field("token") String token);
}
