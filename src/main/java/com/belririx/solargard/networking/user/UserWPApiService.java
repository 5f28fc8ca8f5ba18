package com.belririx.solargard.networking.user;

import com.belririx.solargard.model.user.CreateUserResponse;
import com.belririx.solargard.model.user.UserResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Service for creating and fetching users
 */
public interface UserWPApiService {

    /**
     * Every argument is sent as a form field in the request body, none in the URL.
     */
    @FormUrlEncoded
    @POST("users/create")
    Call<CreateUserResponse> createUser(@Field("user_login") String username, @Field("user_pass") String userPassword, @Field("user_email") String userEmail,
                                        @Field("first_name") String userFirstName, @Field("company") String userCompanyName, @Field("zip_code") String userZipCode, @Field("subscribe_to_communications") boolean userSubscribeToCommunication);

    /**
     * The id is passed as a query string, not a path segment.
     */
    @GET("users/read")
    Call<UserResponse> getUser(@Query("id") String id);
}
