package com.belririx.solargard.model.sign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the auth server to sign-in and revoke. Status 1 is success; any other status comes
 * with one of the messages in AuthHandler.ErrorMessage.
 */
public class SignInResponse {
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * Numeric text, parsed as a long where it is sent back to the server.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("roles")
    @Expose
    private List<String> roles;

    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public String getMessage() {
        return message;
    }
}
