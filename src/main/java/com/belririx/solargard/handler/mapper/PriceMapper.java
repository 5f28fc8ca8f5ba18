/*
 * Fills in the film price snapshot of every window in a project and picks the extra-charge pricing
 * for it. Archival projects take both from snapshots stored in the project proxy, keyed by project
 * id. Other projects use the current film list and the OtherPricing held in Settings.
 */
package com.belririx.solargard.handler.mapper;

import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;

import java.util.ArrayList;
import java.util.List;

public class PriceMapper {

    /**
     * Looked up once when the class is initialized, so the "project.proxy" entry must be
     * registered in Model before PriceMapper is first used.
     */
    private static final ProjectProxy mProjectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");

    public static Project mapPrices(Project project, List<Film> filmList) {
        if (project == null) {
            return project;
        }

        if (project.getRooms() == null || project.getRooms().isEmpty()) {
            return project;
        }

        List<Room> rooms = project.getRooms();
        List<Window> windows = new ArrayList<>();
        for (Room room : rooms) {
            windows.addAll(room.getWindows());
        }

        for (Window window : windows) {
            float price;
            if(project.isArchival()){
                price = mProjectProxy.getArchivalFilmPrice(project.getId(), window.getFilmId());
            }  else {
                // Looks up by local film id and gives 0 when the window's film isn't in the list,
                // for example a window with film id 0.
                price = getFilmPriceById(window.getFilmId(), filmList);
            }

            window.setFilmPriceSnapshot(price);

        }


        return project;

    }

    public static OtherPricing mapOtherPrices(Project project) {
        if (project == null) {
            return null;
        }

        OtherPricing otherPricing;
        if(project.isArchival()){
            otherPricing = mProjectProxy.getArchivalOtherPricing(project.getId());
        } else {
            otherPricing = Settings.getOtherPricing();
        }

        return otherPricing;
    }

    private static float getFilmPriceById(long id, List<Film> filmList) {
        for (Film film : filmList) {
            if (id == film.getId()) {
                return film.getPrice();
            }
        }
        return 0;
    }

}
