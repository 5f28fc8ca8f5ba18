/*
 * Declares the Retrofit calls for the project resource: list all, fetch one by id, create, replace
 * by id and delete. Each returns a Call that sends nothing until it is executed or enqueued.
 */
package com.belririx.solargard.networking.project;

import com.belririx.solargard.networking.project.entity.ServerProject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ProjectAPIService {
    @GET("project")
    Call<List<ServerProject>> getProjects();

    /**
     * This call reuses the name of the list call but returns a raw ResponseBody, so the caller
     * must read and parse the body itself.
     */
    @GET("project/{id}")
    Call<ResponseBody> getProjects(@Path("id") String projectId);

    @POST("project")
    Call<ServerProject> addProject(@Body ServerProject body);

    @PUT("project/{id}")
    Call<ServerProject> updateProject(@Path("id") String projectId, @Body ServerProject body);

    @DELETE("project/{id}")
    Call<ResponseBody> deleteProject(@Path("id") String projectId);
}
