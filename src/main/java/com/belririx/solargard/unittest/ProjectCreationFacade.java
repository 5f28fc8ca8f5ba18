/*
 * Builds an in-memory project graph with fixed sample values and saves nothing. createProject
 * makes one project holding one room, and createRoom fills each room with two windows from
 * createWindow. Ids come from the caller or from loop counters starting at 1, and each child is
 * given its parent's id, so the graph is consistent only within itself. Every object's dateAdded
 * is the current time when it is created.
 */
package com.belririx.solargard.unittest;

import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectCreationFacade {
	/**
	 * These counts fix the graph's shape: changing them changes how many rooms each project gets
	 * and how many windows each room gets.
	 */
	private final static int ONE_PROJECT_ROOMS_COUNT = 1;
	private final static int ONE_ROOM_WINDOWS_COUNT = 2;
	
	public ProjectCreationFacade(){
		
	}
	
	public Project createProject(long id){
		Project project = new Project();
		
		project.setId(id);
		project.setName("Name");
		project.setCustomerName("Customer Name");
		project.setAddress("Address");
		project.setCa("CA");
		project.setZip("12345");
		project.setCity("City");
		project.setEmail("example@mail.example");
		project.setPhoneNumber("1112223333");
		project.setDiscountPercentFloat(10.0F);
		project.setScafolding(10.0F);
		project.setComments("comment");
		project.setFilmId(1);
		project.setDateAdded(new Date().getTime());
		ArrayList<Room> rooms = new ArrayList<Room>();
		project.setRooms(rooms);
		
		for(long i = 1; i <= ONE_PROJECT_ROOMS_COUNT; ++i){
			// The loop counter becomes the room id and the project's id becomes its projectId.
			rooms.add(createRoom(i, id));
		}
		
		return project;
	}
	
	public Room createRoom(long id, long projectId){
		Room room = new Room();
		
		room.setId(id);
		room.setName("Room Number " + id);
		room.setProjectId(projectId);
		room.setDateAdded(new Date().getTime());
		
		List<Window> windows = new ArrayList<Window>();
		room.setWindows(windows);
		
		for(long i = 1; i <= ONE_ROOM_WINDOWS_COUNT; ++i){
			// The loop counter becomes the window id, so every room's windows have ids 1 and 2.
			windows.add(createWindow(i, id));
		}
		
		return room;
	}
	
	public Window createWindow(long id, long roomId){
		Window window = new Window();
		
		window.setId(id);
		window.setRoomId(roomId);
		window.setHeight(5.51F);
		window.setWidth(5.12F);
		window.setQuantity(33);
		window.setFilmRemoval(true);
		window.setFrenchPane(false);
		window.setLadder(false);
		window.setSealant(false);
		window.setDateAdded(new Date().getTime());
		window.setFilmId(1L);
		
		return window;
	}
}
