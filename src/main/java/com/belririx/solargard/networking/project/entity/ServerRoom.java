package com.belririx.solargard.networking.project.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A room of a ServerProject.
 */
public class ServerRoom {
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Server id of the project; sent by the server, never by the app.
     */
    @SerializedName("project_id")
    @Expose
    private Long projectId;

    @SerializedName("windows")
    @Expose
    private List<ServerWindow> windows;

    @SerializedName("object_created_at")
    @Expose
    private long objectCreatedAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getProjectId() {
        return projectId;
    }

    public List<ServerWindow> getWindows() {
        return windows;
    }

    public void setWindows(List<ServerWindow> windows) {
        this.windows = windows;
    }

    public long getObjectCreatedAt() {
        return objectCreatedAt;
    }

    public void setObjectCreatedAt(long objectCreatedAt) {
        this.objectCreatedAt = objectCreatedAt;
    }
}
