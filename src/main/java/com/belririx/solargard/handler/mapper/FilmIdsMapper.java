/*
 * Translates the film references on a project and its windows between local film ids and server
 * film ids, in either direction, by scanning the given film list. Both methods change the project
 * in place and return the same object. A reference with no match in the list is left as it was,
 * and when several films match, the last one in the list wins.
 */
package com.belririx.solargard.handler.mapper;

import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;

import java.util.List;

public class FilmIdsMapper {

    public static Project updateFilmServerIds(Project project, List<Film> filmList) {
        // A film id of 0 is skipped only at project level; every window reference is looked up.
        if (project.getFilmId() != 0) {
            for (Film film : filmList) {
                if (film.getId() == project.getFilmId()) {
                    project.setFilmServerId(film.getServerId());
                }
            }
        }

        for (Room room : project.getRooms()) {
            for (Window window : room.getWindows()) {
                for (Film film : filmList) {
                    if (film.getId() == window.getFilmId()) {
                        window.setFilmServerId(film.getServerId());
                    }
                }
            }
        }

        return project;
    }

    public static Project updatedFilmClientIds(Project project, List<Film> filmList) {
        if (project.getFilmServerId() != 0) {
            for (Film film : filmList) {
                if (film.getServerId() == project.getFilmServerId()) {
                    project.setFilmId(film.getId());
                }
            }
        }

        for (Room room : project.getRooms()) {
            for (Window window : room.getWindows()) {
                for (Film film : filmList) {
                    if (film.getServerId() == window.getFilmServerId()) {
                        window.setFilmId(film.getId());
                    }
                }
            }
        }

        return project;
    }
}
