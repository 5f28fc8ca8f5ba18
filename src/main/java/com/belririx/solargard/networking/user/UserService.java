/*
 * Posts a new user as a JSON body to the users path. The nested body class copies the email into
 * the username and gives every other field a default.
 */
package com.belririx.solargard.networking.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {
    @POST("users")
    Call<Void> createUser(@Body CreateUserBody body);

    class CreateUserBody {
        int id;
        String email;
        String username;
        String password;
        /**
         * Default Gson serializes logins as 0 and roleIds and metadata as empty collections. It
         * omits the null fields below unless null serialization is turned on.
         */
        int logins = 0;
        List<String> roleIds = new ArrayList<>();

        String lastLogin = null;
        String facebookUid = null;
        String twitterUid = null;
        String lastLoginIp = null;

        Map<String, String> metadata = new HashMap<>();

        public CreateUserBody(int id, String email, String password) {
            this.id = id;
            this.email = email;
            // The username always equals the email, with no separate value accepted.
            this.username = email;
            this.password = password;
        }
    }
}
