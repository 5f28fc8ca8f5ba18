/*
 * Converts projects downloaded from the server into new client Project, Room and Window objects,
 * one level at a time. The list overload maps each project, each project maps its rooms, and each
 * room maps its windows. Null strings become empty strings, and numbers sent as strings are parsed
 * to floats. Film references are set only as server ids; FilmIdsMapper.updatedFilmClientIds can
 * resolve them to local film ids.
 */
package com.belririx.solargard.handler.mapper;

import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.networking.project.entity.ServerProject;
import com.belririx.solargard.networking.project.entity.ServerRoom;
import com.belririx.solargard.networking.project.entity.ServerWindow;

import java.util.ArrayList;
import java.util.List;

public class ToClientProjectMapper {

    /**
     * A null or empty input gives an empty list, never null.
     */
    public static List<Project> map(List<ServerProject> serverProjectList) {
        List<Project> projects = new ArrayList<>();
        if (serverProjectList == null || serverProjectList.isEmpty()) {
            return projects;
        }

        for (ServerProject serverProject : serverProjectList) {
            projects.add(map(serverProject));
        }
        return projects;
    }

    public static Project map(ServerProject serverProject) {

        // Starting from createEmptyProject means any field not set below keeps its empty-project
        // default.
        Project project = Project.createEmptyProject();

        project.setServerId(serverProject.getId());
        project.setUuid(serverProject.getUuid());
        project.setName(serverProject.getName() == null ? "" : serverProject.getName());
        project.setCustomerName(serverProject.getContactName() == null ? "" : serverProject.getContactName());
        project.setAddress(serverProject.getAddress() == null ? "" : serverProject.getAddress());
        project.setCa(serverProject.getState() == null ? "" : serverProject.getState());
        project.setCity(serverProject.getCity() == null ? "" : serverProject.getCity());
        project.setZip(serverProject.getZip() == null ? "" : serverProject.getZip());
        project.setPhoneNumber(serverProject.getPhoneNumber() == null ? "" : serverProject.getPhoneNumber());
        project.setComments(serverProject.getComments() == null ? "" : serverProject.getComments());
        project.setEmail(serverProject.getEmail() == null ? "" : serverProject.getEmail());

        if (serverProject.getScafolding() == null) {
            project.setScafolding(0);
        } else {
            // Float.parseFloat throws NumberFormatException for a non-numeric string, which aborts
            // mapping of the whole list.
            project.setScafolding(Float.parseFloat(serverProject.getScafolding()));
        }

        project.setFilmServerId(serverProject.getFilmId());
        project.setRegionId(serverProject.getRegionId());
        project.setDeleted(serverProject.isDeleted());

        // For PERCENT the same amount is written to both fields. Type PERCENT with "10" sets
        // percent 10 and currency 10, while CURRENCY with "5" sets only currency 5 and leaves the
        // percent at its default.
        switch (serverProject.getDiscountType()) {
            case PERCENT:
                if (serverProject.getDiscountAmount() == null) {
                    project.setDiscountPercentFloat(0);
                } else {
                    project.setDiscountPercentFloat(Float.parseFloat(serverProject.getDiscountAmount()));
                }
                // falls through
            case CURRENCY:
                if (serverProject.getDiscountAmount() == null) {
                    project.setDiscountCurrency(0);
                } else {
                    project.setDiscountCurrency(Float.parseFloat(serverProject.getDiscountAmount()));
                }
                break;
        }

        // Tax follows the same rule as the discount, so a PERCENT tax also fills the tax currency
        // field with the same number.
        switch (serverProject.getTaxType()) {
            case PERCENT:
                if (serverProject.getTaxAmount() == null) {
                    project.setTaxPercentFloat(0);
                } else {
                    project.setTaxPercentFloat(Float.parseFloat(serverProject.getTaxAmount()));
                }
                // falls through
            case CURRENCY:
                if (serverProject.getTaxAmount() == null) {
                    project.setTaxCurrency(0);
                } else {
                    project.setTaxCurrency(Float.parseFloat(serverProject.getTaxAmount()));
                }
                break;
        }

        List<Room> rooms = new ArrayList<>();

        for (ServerRoom serverRoom : serverProject.getRooms()) {
            rooms.add(map(serverRoom));
        }

        project.setRooms(rooms);

        project.setDateAdded(serverProject.getObjectCreatedAt());

        // The server's finalized flag becomes the archival flag, which makes PriceMapper read
        // prices from the stored snapshots instead of current prices.
        project.setIsArchival(serverProject.getIsFinalized());
        project.setLadderChargesSnapshot(serverProject.getLadderChargesSnapshot());
        project.setSealantAttachedSnapshot(serverProject.getSealantAttachedSnapshot());
        project.setFilmRemovalSnapshot(serverProject.getFilmRemovalSnapshot());
        project.setFranchPaneSnapshot(serverProject.getFranchPaneSnapshot());

        return project;
    }

    private static Room map(ServerRoom serverRoom) {
        Room room = new Room();
        room.setName(serverRoom.getName() == null ? "" : serverRoom.getName());
        room.setProjectId(serverRoom.getProjectId().intValue());

        List<Window> windows = new ArrayList<>();

        for (ServerWindow serverWindow : serverRoom.getWindows()) {
            windows.add(map(serverWindow));
        }

        room.setWindows(windows);
        room.setDateAdded(serverRoom.getObjectCreatedAt());
        return room;

    }

    private static Window map(ServerWindow serverWindow) {
        Window window = new Window();
        window.setWidth(serverWindow.getWidth());
        window.setHeight(serverWindow.getHeight());

        // Quantity arrives as a string: null or empty becomes 0, and "2.5" becomes 2.5.
        String quantity = serverWindow.getQuantity();
        if (quantity != null && !quantity.isEmpty()) {
            window.setQuantity(Float.parseFloat(quantity));
        } else {
            window.setQuantity(0);
        }

        window.setFilmServerId(serverWindow.getFilmId());
        window.setLadder(serverWindow.getIsLeader());
        window.setSealant(serverWindow.getIsSealant());
        window.setFilmRemoval(serverWindow.getIsFilmRemoval());
        window.setFrenchPane(serverWindow.getIsFrenchPane());
        window.setDateAdded(serverWindow.getObjectCreatedAt());
        // The window keeps the server's price snapshot; PriceMapper.mapPrices can overwrite it
        // later.
        window.setFilmPriceSnapshot(serverWindow.getFilmPriceSnapshot());

        return window;
    }
}
