package com.belririx.solargard.networking.user;

import com.belririx.solargard.model.user.CreateUserResponse;
import com.belririx.solargard.model.user.UserResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Service for creating and fetching users
 */
public interface UserWPApiService {

    /**
     * Every argument is sent as a URL query parameter on this POST; there is no request body.
     */
    @POST("users/create")
    Call<CreateUserResponse> createUser(@Query("user_login") String username, @Query("user_pass") String userPassword, @Query("user_email") String userEmail,
                                        @Query("first_name") String userFirstName, @Query("company") String userCompanyName, @Query("zip_code") String userZipCode, @Query("subscribe_to_communications") boolean userSubscribeToCommunication);

    /**
     * The id is passed as a query string, not a path segment.
     */
    @GET("users/read")
    Call<UserResponse> getUser(@Query("id") String id);
}
