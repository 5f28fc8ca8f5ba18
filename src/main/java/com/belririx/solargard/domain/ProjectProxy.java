/*
 * Gathers the storage calls for projects, their rooms and windows, and per-project archived prices
 * behind one named proxy, passing most calls straight to a DAO. Full-project reads look up the
 * "solar_gard_db" facade, open it, load the project, its rooms and each room's windows, and close
 * it in a finally block. Server sync splits an incoming list into deletions and updates, maps
 * server ids to local ids, then writes every update in one transaction that replaces the stored
 * rooms and windows. initCache fills the cached project and the public hashCode and isArchived
 * fields.
 */
package com.belririx.solargard.domain;

import android.util.Pair;

import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.dao.ArchivalFilmPriceDAO;
import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.dao.ProjectDAO;
import com.belririx.solargard.domain.dao.RoomDAO;
import com.belririx.solargard.domain.dao.WindowDAO;
import com.belririx.solargard.domain.vo.ArchivalFilmPrice;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.IProxy;
import com.belririx.solargard.ui.util.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectProxy implements IProxy {

	public static final String NAME = "project.proxy";

	/**
	 * Set only by initCache from the loaded project; saveCache swaps the cached project without
	 * refreshing this or isArchived, so both keep the values from the last initCache.
	 */
	public int hashCode;
	public boolean isArchived;

	/**
	 * Stays null until initCache or saveCache runs, so getCached returns null before either.
	 */
	private Project cachedProject = null;

	public long roomId = -1L;

	// ----------------------------------------------------
	// Access to DAO

	private final ProjectDAO projectDAO = new ProjectDAO();

	private final RoomDAO roomDAO = new RoomDAO();

	private final WindowDAO windowDAO = new WindowDAO();

	private final ArchivalFilmPriceDAO archivalFilmPriceDAO = new ArchivalFilmPriceDAO();

	@SuppressWarnings("unused")
    private final FilmDAO filmDAO = new FilmDAO();

	// ----------------------------------------------------
	// Project

	public void initCache(long projectId) {
		// getFullProject returns the project with rooms and windows attached, and its hashCode is
		// taken right after loading.
		cachedProject = getFullProject(projectId);
		hashCode = cachedProject.hashCode();
		isArchived =  cachedProject.isArchival();
	}

	public Project getCached() {
		return cachedProject;
	}

	public void saveCache(Project project) {
		this.cachedProject = project;
	}

	public List<Project> getAllProjects() {
		return projectDAO.getAllSafe();
	}

	public List<Project> getAllFromEnd() {
		return projectDAO.getAllFromEnd();
	}

	public List<Project> getAllByNameFromEnd(String key) {
		return projectDAO.getAllByNameOrContactNameFromEnd(key);
	}

	public Project getProject(long id) {
		return projectDAO.get(id);
	}

	public long updateProject(Project project) {
		return projectDAO.updateDataSafe(project);
	}

	public long updateProject(long id, float formSq) {
		return projectDAO.updateData(id, formSq);
	}

	public long saveProject(Project project) {
		return projectDAO.saveDataSafe(project);
	}

	public long removeProject(long id) {
        // Archived prices are removed before the project row so none stay keyed to the removed
        // project id.
        removeAllArchivalPrices(id);

		return projectDAO.deleteDataSafe(id);
	}

	public long removeAllProjects() {
		// Clears every archived price before every project, matching the per-project order in
		// removeProject.
		archivalFilmPriceDAO.deleteAllSafe();
		return projectDAO.deleteAllSafe();
	}

	public String getProjectEmail(long id) {
		return projectDAO.getProjectEmail(id);
	}

	// ----------------------------------------------------
	// Room

	public List<Room> getAllRooms() {
		return roomDAO.getAllSafe();
	}

	public Room getRoom(long id) {
		return roomDAO.get(id);
	}

	public List<Room> getAllRoomsByProjectId(long id) {
		return roomDAO.getAllByProjectId(id);
	}

	/**
	 * Runs one window query per room and attaches the result to that room, so an empty project
	 * yields an empty list with no window queries.
	 */
	public List<Room> getAllRoomsWithWindowsByProjectId(long id) {
		List<Room> rooms = getAllRoomsByProjectId(id);

		for (Room room : rooms) {
			room.setWindows(windowDAO.getAllByRoomId(room.getId()));
		}

		return rooms;
	}

	public int getRoomCountForProject(long projectId) {
		return roomDAO.getCountForProject(projectId);
	}

	public long updateRoom(Room room) {
		return roomDAO.updateDataSafe(room);
	}

	public long saveRoom(Room room) {
		return roomDAO.saveDataSafe(room);
	}

	public long removeRoom(long id) {
		return roomDAO.deleteDataSafe(id);
	}

	public long removeAllRooms() {
		return roomDAO.deleteAllSafe();
	}

	public void removeAllRoomsFromProject(long projectId) {
		roomDAO.removeAllFromProjectSafe(projectId);
	}

	// ----------------------------------------------------
	// Window

	public List<Window> getAllWindows() {
		return windowDAO.getAllSafe();
	}

	public Window getWindow(long id) {
		return windowDAO.get(id);
	}

	public List<Window> getAllWindowsByRoomId(long id) {
		return windowDAO.getAllByRoomId(id);
	}

	public long updateWindow(Window window) {
		return windowDAO.updateDataSafe(window);
	}

	public long saveWindow(Window window) {
		return windowDAO.saveDataSafe(window);
	}

	public void saveWindows(List<Window> windows) {
		windowDAO.saveDataSafe(windows);
	}

	public long removeWindow(long id) {
		return windowDAO.deleteDataSafe(id);
	}

	public long removeAllWindows() {
		return windowDAO.deleteAllSafe();
	}

	public void removeAllWindwosFromRoom(long roomId) {
		windowDAO.removeAllFromRoomSafe(roomId);
	}

	public void removeAllWindwosFromRooms(List<Room> rooms) {
		windowDAO.removeAllFromRoomsSafe(rooms);
	}

    // ----------------------------------------------------
    // ArchivalPrices


    public void saveArchivalFilmPrice(long projectId, long filmId, float price) {
        archivalFilmPriceDAO.saveDataSafe(new ArchivalFilmPrice(projectId, filmId, price));
    }

    // other pricing entries are stored under negative film ids
    public void saveArchivalOtherPricing(long projectId, OtherPricing otherPricing) {
        // Each of the five values becomes its own ArchivalFilmPrice row under its Settings id;
        // getArchivalOtherPricing reads them back through the DAO.
        saveArchivalFilmPrice(projectId, Settings.LADDER_CHARGES_ID, otherPricing.getLadderCharges());
        saveArchivalFilmPrice(projectId, Settings.SEALANT_ATTACHMENT_ID, otherPricing.getSealantAttachment());
        saveArchivalFilmPrice(projectId, Settings.FILM_REMOVAL_ID, otherPricing.getFilmRemoval());
        saveArchivalFilmPrice(projectId, Settings.FRENCH_PANE_PREMIUM_ID, otherPricing.getFrenchPanePremium());
        saveArchivalFilmPrice(projectId, Settings.TAX_PERCENT_ID, otherPricing.getTaxPercentFloat());

    }

    public float getArchivalFilmPrice(long projectId, long filmId) {
        return archivalFilmPriceDAO.getFilmPriceSafe(projectId, filmId);
    }

    public OtherPricing getArchivalOtherPricing(long projectId) {
        return archivalFilmPriceDAO.getOtherPricingSafe(projectId);
    }

    public void removeAllArchivalPrices(long projectId) {
        archivalFilmPriceDAO.removeAllProjectPricesSafe(projectId);
    }

    public void setProjectArchival(long projectId, boolean value) {
        projectDAO.setProjectArchival(projectId, value);
    }

	// ----------------------------------------------------
	// api
	
	public List<Project> getAllFullProjects() {
		// The facade stays open across all nested queries and is closed in finally even if a query
		// throws; the empty list is returned only if getAllProjects finds nothing.
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");
		List<Project> projects = new ArrayList<Project>();
		try {
			// open connection
			facade.open();

			// get all projects
			projects = getAllProjects();

			for (Project project : projects) {

				// get all rooms for project
				List<Room> rooms = new ArrayList<Room>();
				rooms = getAllRoomsByProjectId(project.getId());
				
				for (Room room : rooms) {
					// get all windows for room
					List<Window> windows = new ArrayList<Window>();
					windows = getAllWindowsByRoomId(room.getId());
					room.setWindows(windows);
				}
				
				project.setRooms(rooms);
			}
		} finally {
			// close connection
			facade.close();
		}

		return projects;
	}

	public void createUpdateProjects(List<Project> oldProjects, List<Project> localProjects) {
		// Deleted projects lose their rooms and windows but keep their row flagged deleted; the
		// rest get local ids, are saved together in one transaction, then each is passed to
		// ProjectUtils.makeServerProjectArchival.
		Pair<List<Project>, List<Project>> pair = projectsToDelete(oldProjects, localProjects);
		List<Project> toDelete = pair.first;
		List<Project> toUpdate = pair.second;

		// remove all 'to delete' projects
		for (Project project : toDelete) {
			long id = project.getId();
			List<Room> rooms = getAllRoomsByProjectId(id);

			// Rooms are fetched first because windows are removed through that room list; removing
			// the rooms first would leave nothing to find the windows by.
			removeAllWindwosFromRooms(rooms);

			// removes room references
			removeAllRoomsFromProject(id);

			// The row is marked deleted and written back through updateProject instead of being
			// removed.
			project.setDeleted(true);
			updateProject(project);
		}
		
		List<Project> projectList = prepareOldProjects(toUpdate, localProjects);

		save(projectList);
		
		// Runs only after save has committed, so each project already carries the id assigned or
		// matched in complexSaveFull.
		for (Project project : projectList) {
			ProjectUtils.makeServerProjectArchival(project);
		}
	}

	/**
	 * Splits given projects into ones to delete and ones to update.
	 */
	private Pair<List<Project>, List<Project>> projectsToDelete(List<Project> oldProjects, List<Project> localProjects) {
		List<Project> toDelete = new ArrayList<Project>();
		List<Project> toUpdate = new ArrayList<Project>();

		// For example, three incoming projects of which one is flagged deleted give one entry in
		// the first list and two in the second, both keeping input order.
		for (Project project : oldProjects) {
			if (project.isDeleted()) {
				// The incoming object takes the id of the local project with the same server id,
				// or -1 when none matches.
				project.setId(getLocalId(project, localProjects));
				toDelete.add(project);
			} else {
				toUpdate.add(project);
			}
		}
		
		return new Pair<List<Project>, List<Project>>(toDelete, toUpdate);
	}

	private List<Project> prepareOldProjects(List<Project> projects, List<Project> localProjects) {
		
		List<Project> newProjects = new ArrayList<Project>();
		
		for (Project project : projects) {
			long localProjectId = getLocalId(project, localProjects);
			
			// For example, an incoming project with server id 42 whose local copy has id 7 gets id
			// 7; with no match it keeps the id it arrived with.
			if (localProjectId != -1) {
				project.setId(localProjectId);
			}
			
			newProjects.add(project);
		}
		
		return newProjects;
	}

	/**
	 * Search project equivalent by server id in given localProjects list and return it's id
	 */
	private long getLocalId(Project project, List<Project> localProjects) {
		for (Project localProject : localProjects) {
			// Server ids are compared as numbers and the first local match in list order wins.
			if (localProject.getServerId() == project.getServerId()) {
				return localProject.getId();
			}
		}
		
		return -1;
	}

	public void save(Project project) {
		List<Project> list = new ArrayList<Project>();
		list.add(project);
		saveProjectsFull(list);
	}

	private void save(List<Project> projects) {
		saveProjectsFull(projects);
	}
	
	/**
	 * setTransactionSuccesfull is reached only if every complexSaveFull returns normally; an
	 * exception skips it, so endTransactions in finally ends the transaction without the success
	 * mark, and close still runs.
	 */
	private void saveProjectsFull(List<Project> projects) {
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");
		try {
			facade.open();
			facade.beginTransactions();
			for (Project project : projects) {
				complexSaveFull(project);
			}
			facade.setTransactionSuccesfull();
		} finally {
			facade.endTransactions();
			facade.close();
		}
	}

	// [!] method could be only used while open transaction
	private void complexSaveFull(Project project) {
		//search projects equivalent by id, by UUID or create new one if not found
		if (projectDAO.containsData(project)) {
			// Lookup order is stored id, then UUID, and only if both miss is a new row inserted
			// and its id copied back to the project.
			projectDAO.updateDataSafe(project);
		} else if (projectDAO.containsUUID(project.getUuid())) {
			projectDAO.updateByUuid(project);
		} else {
			long id = projectDAO.saveDataSafe(project);
			project.setId(id);
		}

		// The stored rooms and windows are deleted and the in-memory ones inserted again, so after
		// saving the database holds exactly project.getRooms() with fresh room and window ids.
		List<Room> rooms = getAllRoomsByProjectId(project.getId());
		removeAllWindwosFromRooms(rooms);
		removeAllRoomsFromProject(project.getId());

		for (Room room : project.getRooms()) {
			// Parent ids are set before each insert so children link to the project id settled
			// above, and windows to the room id just returned.
			room.setProjectId(project.getId());
			long roomId = roomDAO.saveDataSafe(room);
			room.setId(roomId);
			
			for (Window window : room.getWindows()) {
				window.setRoomId(room.getId());
				long winId = windowDAO.saveDataSafe(window);
				window.setId(winId);
			}
		}
	}
	
	// ----------------------------------------------------
	// Full project
	
	private Project getFullProject(long projectId) {
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");
		try {
			// open connection
			facade.open();

			// The facade is open while the project and its children load; if getProject finds
			// nothing, setRooms fails and the facade is still closed in finally.
			Project project = getProject(projectId);
						
			// get all rooms for project
			List<Room> rooms = new ArrayList<Room>();
			rooms = getAllRoomsByProjectId(projectId);
			
			for (Room room : rooms) {
				// get all windows for room
				List<Window> windows = new ArrayList<Window>();
				windows = getAllWindowsByRoomId(room.getId());
				room.setWindows(windows);
			}
			
			project.setRooms(rooms);

			return project;
		} finally {
			// close connection
			facade.close();
		}
	}

	/**
	 * Returns false at the first project that is created, edited or marked for deletion; an empty
	 * project table gives true.
	 */
	public boolean isAllSynсed() {
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");
		try {
			// open connection
			facade.open();

			List<Project> allProjects = projectDAO.getAll();

			for (Project project : allProjects) {
				if (project.isCreated() || project.isEdited() || project.isShouldDelete()) {
					return false;
				}
			}

			return true;
		} finally {
			// close connection
			facade.close();
		}
	}

	@Override
	public String getProxyName() {
		return NAME;
	}
}
