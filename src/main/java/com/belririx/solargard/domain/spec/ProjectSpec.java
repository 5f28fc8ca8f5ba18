/*
 * Static checks on a Project: that it is present, that its email is valid, and that it uses no
 * deleted films, each failing with its own checked exception. validateFilms collects every window
 * of every room through the project proxy. It looks up each window's film through the product
 * proxy. For archival projects it then sets each film's price to the price stored for that
 * project.
 */
package com.belririx.solargard.domain.spec;

import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.Validator;

import java.util.ArrayList;
import java.util.List;

public class ProjectSpec {

	/**
	 * These exceptions carry no message or fields, so callers tell failures apart only by class.
	 */
	public static class NullProjectException extends Exception{
		private static final long serialVersionUID = -5343563475845665002L;
	}
	public static class EmptyNameException extends Exception{
		private static final long serialVersionUID = 6954755190551826029L;
	}
	public static class EmptyEmailException extends Exception{
		private static final long serialVersionUID = -1903450086341166789L;
	}
	public static class UndefinedFilmTypeException extends Exception{
		private static final long serialVersionUID = -2943715390736889770L;
	}
	public static class DeletedFilmException extends Exception{
		private static final long serialVersionUID = -6958644176795603230L;
	}

	public static void validate(Project project) throws NullProjectException {
		if (project == null)
			throw new NullProjectException();
	}

	public static void validateEmail(Project project) throws NullProjectException, EmptyEmailException {
		if (project == null)
			throw new NullProjectException();
		// A null email and one that Validator rejects both raise EmptyEmailException, so a
		// malformed address is reported the same way as a missing one.
		if (project.getEmail() == null
				|| !Validator.validateEmail(project.getEmail()))
			throw new EmptyEmailException();
	}

	public static void validateFilms(Project project) throws NullProjectException, DeletedFilmException {
		ProductProxy productProxy = ((ProductProxy) Model.INSTANCE
				.getProxy("product.proxy"));
		ProjectProxy projectProxy = ((ProjectProxy) Model.INSTANCE
				.getProxy("project.proxy"));
		// A null project is rejected here with NullProjectException, after both proxies have
		// already been looked up.
		List<Window> windows = ProjectSpec.getWindowsFromProject(project);
		// This whole pass ends before any price is changed, so a deleted film aborts the check
		// with no prices touched.
		for (Window window : windows) {
			Film film = productProxy.getFilm(window.getFilmId());
			if (film.isDeleted())
				throw new DeletedFilmException();
		}
		// archival projects use the film prices stored with the project
		for (Window window : windows) {
			Film film = productProxy.getFilm(window.getFilmId());
			if (project.isArchival()) {
				film.setPrice(projectProxy.getArchivalFilmPrice(project.getId(),
						window.getFilmId()));
			}
		}
	}

	/**
	 * Returns windows in room order, each room's windows appended as the proxy returns them. A
	 * project with no rooms yields an empty list, and validateFilms then passes.
	 */
	private static List<Window> getWindowsFromProject(Project project) throws NullProjectException {
		if (project == null)
			throw new NullProjectException();
		ProjectProxy projectDAO = ((ProjectProxy) Model.INSTANCE
				.getProxy("project.proxy"));
		List<Room> rooms = projectDAO.getAllRoomsByProjectId(project
				.getId());
		List<Window> windows = new ArrayList<Window>();
		for (Room room : rooms) {
			List<Window> buf = projectDAO.getAllWindowsByRoomId(room
					.getId());
			windows.addAll(buf);
		}
		return windows;
	}

}
