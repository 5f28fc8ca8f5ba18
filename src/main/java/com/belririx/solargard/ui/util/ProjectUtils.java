/*
 * Static helpers that copy, delete and archive projects through proxies, and edit a project's
 * in-memory room and window lists. duplicateProject saves the passed Project again under a
 * numbered name. It then re-saves each of its rooms with the id that save returned, and each
 * room's windows with the id returned for their room. Archiving freezes prices: local projects
 * take the current region's film prices and the current other-pricing settings, while server
 * projects take the snapshots carried by their windows and by the project. The list helpers change
 * the Project passed in and return that same object.
 */
package com.belririx.solargard.ui.util;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.spec.ProjectSpec;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectUtils {

    /**
     * Resolved once when the class loads and shared by all archival methods; if a key yields a
     * proxy of another type, the cast fails during class initialisation.
     */
    private static final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    private static final ProjectProxy projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
    private static final ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");

    private ProjectUtils() {}

    /**
     * Returns false after showing an alert when the project belongs to another region or fails
     * validation, and true once the copy and its rooms and windows are saved.
     */
    public static boolean duplicateProject(BaseActivity activity, ProjectProxy proxy, Project project) {
        try {
            ProjectSpec.validate(project);

            if (project.getRegionId() != Settings.getCurrentRegion()) {
                activity.showAlert(R.string.viewProject, R.string.youCantMakeCopyThisProject);
                return false;
            }

            // Example: copy count 2 and name "Kitchen" give "Kitchen(3)"; a null name stays null.
            final int currentCopyCount = project.getCopyCount() + 1;
            String newProjectName = project.getName() == null ? null : (project.getName() + "(" + currentCopyCount + ")");

            // The flags and name are set on the caller's object, so the passed Project is changed
            // as well as saved.
            project.setCreated(true);
            project.setName(newProjectName);
            project.setIsArchival(false);
            // The returned id becomes the parent of every cloned room.
            long projectId = proxy.saveProject(project);

            /** clone rooms and window(s) to new added project */
            List<Room> rooms = proxy.getAllRoomsByProjectId(project.getId());
            // Rooms are fetched by project.getId(); each is saved with the id from saveProject,
            // and its windows are fetched by room.getId() and pointed at the id returned by
            // saveRoom.
            for (Room room : rooms) {
                room.setProjectId(projectId);

                long roomId = proxy.saveRoom(room);

                List<Window> windows = proxy.getAllWindowsByRoomId(room.getId());
                for (Window window : windows) {
                    window.setRoomId(roomId);
                    proxy.saveWindow(window);
                }
            }

            /** update copy count. */
            proxy.updateProject(project.getId(), currentCopyCount);

        } catch (ProjectSpec.NullProjectException e) {
            // The message carries the project id, or nothing when the project is null.
            activity.showAlert(R.string.error, activity.getString(R.string.somethingWentWrong) + (project == null ? "" : project.getId()));
            return false;
        }

        return true;
    }

    /**
     * The room list is read before anything is removed because window removal needs it; the
     * project row itself is only flagged shouldDelete and updated.
     */
    public static void deleteProject(ProjectProxy proxy, Project project) {
        long projectId = project.getId();

        List<Room> rooms = proxy.getAllRoomsByProjectId(projectId);

        proxy.removeAllWindwosFromRooms(rooms);
        proxy.removeAllRoomsFromProject(projectId);

        project.setShouldDelete(true);
        proxy.updateProject(project);
    }

    /**
     * Projects that are already archival are skipped inside makeProjectArchival.
     */
    public static void makeAllProjectsArchival() {
        List<Project> projects = projectProxy.getAllProjects();
        for (Project project : projects) {
            makeProjectArchival(project.getId());
        }
    }

    /**
     * Set prices of all custom film and other charges of given project to fixed.
     *
     * @param projectId id of project
     */
    public static void makeProjectArchival(long projectId) {

        OtherPricing otherPricing = Settings.getOtherPricing();

        final Project project = projectProxy.getProject(projectId);
        // An already archival project keeps the prices it froze earlier.
        if (project.isArchival()) return;

        // Old frozen prices are cleared first so only the films saved below remain.
        projectProxy.removeAllArchivalPrices(projectId);

        final Region currentRegion = regionProxy.getCurrentRegion();
        // An upgrade from before version 5 has no region stored yet, so no film price is frozen.
        final List<Film> films = productProxy.getValidFilmsWithPrice(currentRegion == null ? new ArrayList<Long>() : currentRegion.getFilmsIds());
        // Each valid film of the region gets its current price stored against this project.
        for (Film film : films) {
            final float price = film.getPrice();
            projectProxy.saveArchivalFilmPrice(projectId, film.getId(), price);
        }

        projectProxy.saveArchivalOtherPricing(projectId, otherPricing);
    }

    /**
     * Set prices of all custom film and other charges of given server project to fixed.
     *
     * @param project project to archive.
     */
    public static void makeServerProjectArchival(Project project) {
        // Only projects already flagged archival are processed, and one without rooms returns
        // before its old prices are cleared.
        if (!project.isArchival()) return;

        if (project.getRooms() == null || project.getRooms().isEmpty()) return;

        projectProxy.removeAllArchivalPrices(project.getId());

        List<Window> windows = new ArrayList<>();
        for (Room room : project.getRooms()) {
            // A room whose window list is null makes addAll throw a NullPointerException.
            windows.addAll(room.getWindows());
        }

        for (Window window : windows) {
            // Windows with film id 0 are skipped; a film used in several windows is saved once per
            // window, each time with that window's snapshot.
            if (window.getFilmId() == 0) continue;
            projectProxy.saveArchivalFilmPrice(project.getId(), window.getFilmId(), window.getFilmPriceSnapshot());
        }

        // Only these four charges are set, taken from the project's snapshots rather than from
        // Settings.
        OtherPricing otherPricing = new OtherPricing();
        otherPricing.setLadderCharges(project.getLadderChargesSnapshot());
        otherPricing.setSealantAttachment(project.getSealantAttachedSnapshot());
        otherPricing.setFilmRemoval(project.getFilmRemovalSnapshot());
        otherPricing.setFrenchPanePremium(project.getFranchPaneSnapshot());
        projectProxy.saveArchivalOtherPricing(project.getId(), otherPricing);
    }

    /**
     * Returns null when the project has no room list or no room has this id; the boxed id is
     * unboxed to compare with the primitive.
     */
    public static Room getRoomById(Project project, long roomId) {
        List<Room> rooms = project.getRooms();
        if (rooms == null) {
            return null;
        }

        for (Room room : rooms) {
            if (room.getId() == roomId) {
                return room;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing room list or room, an empty new list when the room has no
     * windows, and otherwise the room's own list, so changes to it change the project.
     */
    public static List<Window> getWindowsByRoomId(Project project, long roomId) {
        List<Room> rooms = project.getRooms();
        if (rooms == null) {
            return null;
        }

        for (Room room : rooms) {
            if (room.getId() == roomId) {
                List<Window> windows = room.getWindows();
                if (windows == null) {
                    return new ArrayList<>();
                }
                return windows;
            }
        }

        return null;
    }

    /**
     * Returns null when there is no room list, but an empty new Window when no id matches; the
     * loop does not stop early, so the last match wins.
     */
    public static Window getWindowByWindowId(Project project, long windowId) {
        Window returnedWindow = new Window();

        List<Room> rooms = project.getRooms();
        if (rooms == null) {
            return null;
        }

        for (Room room : rooms) {
            List<Window> windows = room.getWindows();
            if (windows != null) {
                for (Window window : windows) {
                    if (window.getId() == windowId) {
                        returnedWindow = window;
                    }
                }
            }
        }

        return returnedWindow;
    }

    /**
     * A room whose id equals an existing one is not added and does not replace it; otherwise it is
     * appended, creating the list when it is null.
     */
    public static Project updatedRoom(Project project, Room room) {
        List<Room> rooms = project.getRooms();
        if (rooms == null) {
            rooms = new ArrayList<>();
            rooms.add(room);
            project.setRooms(rooms);
            return project;
        }
        if (rooms.isEmpty()) {
            rooms.add(room);
            project.setRooms(rooms);
            return project;
        }
        boolean exist = false;
        for (Room checkRoom : rooms) {
            if (checkRoom.getId().equals(room.getId())) {
                exist = true;
            }
        }
        if (!exist) {
            rooms.add(room);
        }
        project.setRooms(rooms);
        return project;
    }

    /**
     * Windows are matched by equal id and replaced in place; with no match the window is appended,
     * and a null window list is created holding only it.
     */
    public static Project updateWindow(Project project, long roomId, Window updatedWindow) {
        List<Room> rooms = project.getRooms();

        for (Room room : rooms) {
            if (room.getId() == roomId) {
                List<Window> windows = room.getWindows();
                if (windows == null) {
                    windows = new ArrayList<>();
                    windows.add(updatedWindow);
                    room.setWindows(windows);
                    return project;
                }
                if (rooms.isEmpty()) {
                    windows.add(updatedWindow);
                    return project;
                }

                boolean isExist = false;
                for (int i = 0; i < windows.size(); i++) {
                    if (windows.get(i).getId().equals(updatedWindow.getId())) {
                        windows.set(i, updatedWindow);
                        isExist = true;
                    }
                }
                if (!isExist) {
                    windows.add(updatedWindow);
                }
            }
        }

        return project;
    }

    /**
     * Each room gets a new list without the given window id, so lists obtained earlier from
     * getWindowsByRoomId no longer belong to the project.
     */
    public static Project removeWindow(Project project, long windowId) {
        List<Room> rooms = project.getRooms();

        for (Room room : rooms) {
            List<Window> newWindows = new ArrayList<>();

            List<Window> oldWindows = room.getWindows();

            for (Window window : oldWindows) {
                if (window.getId() != windowId) {
                    newWindows.add(window);
                }
            }

            room.setWindows(newWindows);
        }

        return project;
    }

    /**
     * The project gets a new list; the old list is left unchanged.
     */
    public static Project removeRoom(Project project, long roomId) {
        List<Room> newRooms = new ArrayList<>();

        List<Room> oldRooms = project.getRooms();

        for (Room room : oldRooms) {
            if (room.getId() != roomId) {
                newRooms.add(room);
            }
        }

        project.setRooms(newRooms);
        return project;
    }
}
