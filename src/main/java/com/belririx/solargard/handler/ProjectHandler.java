/*
 * Synchronises local projects with the server through blocking Retrofit execute calls. Each
 * project flagged for deletion, creation or editing is pushed first, with film ids and prices
 * mapped to the server's form. The full server list is then fetched, mapped back to local film ids
 * and handed to ProjectProxy together with the local list. The two request exception types become
 * toasts and other IO errors are only printed, so one failing project does not stop the loop.
 */
package com.belririx.solargard.handler;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.exception.BadRequestException;
import com.belririx.solargard.exception.InvalidRequestPararmsException;
import com.belririx.solargard.handler.mapper.FilmIdsMapper;
import com.belririx.solargard.handler.mapper.PriceMapper;
import com.belririx.solargard.handler.mapper.ToClientProjectMapper;
import com.belririx.solargard.handler.mapper.ToServerProjectMapper;
import com.belririx.solargard.networking.project.ProjectAPIService;
import com.belririx.solargard.networking.project.entity.ServerProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ProjectHandler {

	private static final String TAG = "ProjectHandler";

	private FilmDAO filmDao = new FilmDAO();

	@NonNull
	private ProjectProxy mProjectProxy;
	@NonNull
	private ProjectAPIService mProjectAPIService;

	public ProjectHandler(ProjectProxy projectProxy, ProjectAPIService projectAPIService) {
		mProjectProxy = projectProxy;
		mProjectAPIService = projectAPIService;
	}

	/**
	 * A project with several flags takes only the first matching branch: shouldDelete wins over
	 * created, and created wins over edited.
	 */
	public void syncProjects() {
		List<Project> localProjects = mProjectProxy.getAllFullProjects();
		List<Film> localFilms = filmDao.getValidDataSafe();

		for (Project project : localProjects) {
			if (project.isShouldDelete()) {
				deleteProjectSync(project);
			} else if (project.isCreated()) {
				createProjectSync(project, localFilms);
			} else if (project.isEdited()) {
				updateProjectSync(project, localFilms);
			}
		}

		// Runs even when every push failed. If the fetch fails, res is empty and is still passed
		// along with the local projects.
		List<Project> res = getProjects(localFilms);
		mProjectProxy.createUpdateProjects(res, localProjects);
	}

	/**
	 * Create Projects
	 */

	private void createProjectSync(Project project, List<Film> localFilms) {
		try {
			// Film server ids are set before prices are mapped, since PriceMapper receives
			// FilmIdsMapper's result. Other prices are read from the unmapped project.
			Project mappedProject = PriceMapper.mapPrices(FilmIdsMapper.updateFilmServerIds(project, localFilms), localFilms);
			OtherPricing otherPrices = PriceMapper.mapOtherPrices(project);
			Response<ServerProject> result = mProjectAPIService.addProject(ToServerProjectMapper.map(mappedProject, otherPrices)).execute();
			if (result.isSuccessful()) {
				// The flags are cleared on the original project and then stored. On a non-2xx
				// reply they stay set, so the next sync sends the project again.
				project.setServerId(result.body().getId());
				project.setCreated(false);
				project.setEdited(false);
				mProjectProxy.updateProject(project);
			}
		} catch (InvalidRequestPararmsException e) {
			// The exception text is parsed as a JSON error body, and only its message field is
			// shown.
			NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
		} catch (BadRequestException e) {
			NetworkErrorHandler.showToastMessage(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Update Projects
	 */

	private void updateProjectSync(Project project, List<Film> localFilms) {
		try {
			Project mappedProject = PriceMapper.mapPrices(FilmIdsMapper.updateFilmServerIds(project, localFilms), localFilms);
			OtherPricing otherPrices = PriceMapper.mapOtherPrices(project);
			// The request is addressed by the stored server id. The id from the reply is written
			// back, and the created flag is left as it was.
			Response<ServerProject> result = mProjectAPIService.updateProject(String.valueOf(mappedProject.getServerId()), ToServerProjectMapper.map(mappedProject, otherPrices)).execute();
			if (result.isSuccessful()) {
				project.setServerId(result.body().getId());
				project.setEdited(false);
				mProjectProxy.updateProject(project);
			}
		} catch (InvalidRequestPararmsException e) {
			NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
		} catch (BadRequestException e) {
			NetworkErrorHandler.showToastMessage(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete Projects
	 */

	private void deleteProjectSync(Project project) {
		try {
			// On success the project is saved with deleted set and every other flag cleared. It is
			// updated through the proxy, not removed here.
			if (mProjectAPIService.deleteProject(String.valueOf(project.getServerId())).execute().isSuccessful()) {
				project.setCreated(false);
				project.setEdited(false);
				project.setShouldDelete(false);
				project.setDeleted(true);
				mProjectProxy.updateProject(project);
			}
		} catch (InvalidRequestPararmsException e) {
			NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
		} catch (BadRequestException e) {
			NetworkErrorHandler.showToastMessage(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private List<Project> getProjects(List<Film> localFilms) {
		List<Project> projects = new ArrayList<>();
		try {
			// The mapped projects carry server film ids until updatedFilmClientIds maps each one
			// to the local films.
			Response<List<ServerProject>> result = mProjectAPIService.getProjects().execute();
			if (result.isSuccessful()) {
				projects.addAll(ToClientProjectMapper.map(result.body()));
				for (Project project : projects) {
					FilmIdsMapper.updatedFilmClientIds(project, localFilms);
				}
			}
		} catch (InvalidRequestPararmsException e) {
			NetworkErrorHandler.showToastMessage(NetworkErrorHandler.parseErrorMessage(e));
		} catch (BadRequestException e) {
			NetworkErrorHandler.showToastMessage(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Empty on any caught error or unsuccessful response.
		return projects;
	}

}
