package com.belririx.solargard.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to users/create: the id of the new user.
 */
public class CreateUserResponse {
    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
