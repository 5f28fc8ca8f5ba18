/*
 * Converts a local Project, with its rooms and windows, into the ServerProject tree that is sent
 * to the server, copying fields one by one. The public map walks from project to rooms to windows
 * through the overloaded private map methods, and builds a new list at each level. Scaffolding,
 * window sizes and quantity are cut to a fixed number of characters of their decimal string form
 * before they are sent. Discount and tax are each reduced to one type plus an amount string. The
 * OtherPricing argument supplies the price snapshots stored alongside the project.
 */
package com.belririx.solargard.handler.mapper;

import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.networking.project.entity.DiscountType;
import com.belririx.solargard.networking.project.entity.ServerProject;
import com.belririx.solargard.networking.project.entity.ServerRoom;
import com.belririx.solargard.networking.project.entity.ServerWindow;
import com.belririx.solargard.networking.project.entity.TaxType;

import java.util.ArrayList;
import java.util.List;

public class ToServerProjectMapper {

    /**
     * Maximum number of characters kept from the scaffolding value's string form when it passes
     * through getFormattedValue.
     */
    private static final int SCAFOLDING_FIELD_LENGTH = 8;
    /**
     * Maximum number of characters kept for window width, height and quantity.
     */
    private static final int WINDOW_SIZE_FIELD_LENGTH = 7;

    public static ServerProject map(Project project, OtherPricing otherPricing){
        ServerProject serverProject = new ServerProject();
        serverProject.setId(project.getServerId());
        serverProject.setUuid(project.getUuid());
        serverProject.setName(project.getName());
        serverProject.setContactName(project.getCustomerName());
        serverProject.setAddress(project.getAddress());
        serverProject.setState(project.getState());
        serverProject.setCity(project.getCity());
        serverProject.setZip(project.getZip());
        serverProject.setPhoneNumber(project.getPhoneNumber());
        serverProject.setComments(project.getComments());
        serverProject.setEmail(project.getEmail());
        // The cut value goes back through String.valueOf, so the server gets a shortened string.
        // For example, 12345.678 becomes "12345.678" (9 characters), is cut to "12345.67", and is
        // sent as "12345.67".
        serverProject.setScafolding(String.valueOf(getFormattedValue(project.getScafolding(), SCAFOLDING_FIELD_LENGTH)));
        serverProject.setFilmId(project.getFilmServerId());
        serverProject.setRegionId(project.getRegionId());

        // A positive percent takes precedence, so it is sent even when a currency discount is also
        // set. When neither is positive, the server gets PERCENT with amount "0".
        if(project.getDiscountPercentFloat() > 0) {
            serverProject.setDiscountType(DiscountType.PERCENT);
            serverProject.setDiscountAmount(String.valueOf(project.getDiscountPercentFloat()));
        } else if(project.getDiscountCurrency() > 0) {
            serverProject.setDiscountType(DiscountType.CURRENCY);
            serverProject.setDiscountAmount(String.valueOf(project.getDiscountCurrency()));
        } else {
            serverProject.setDiscountType(DiscountType.PERCENT);
            serverProject.setDiscountAmount(String.valueOf(0));
        }

        // Tax follows the same precedence as the discount: percent first, then currency, otherwise
        // PERCENT with "0".
        if(project.getTaxPercentFloat() > 0) {
            serverProject.setTaxType(TaxType.PERCENT);
            serverProject.setTaxAmount(String.valueOf(project.getTaxPercentFloat()));
        } else if(project.getTaxCurrency() > 0){
            serverProject.setTaxType(TaxType.CURRENCY);
            serverProject.setTaxAmount(String.valueOf(project.getTaxCurrency()));
        } else {
            serverProject.setTaxType(TaxType.PERCENT);
            serverProject.setTaxAmount(String.valueOf(0));
        }

        // Rooms are mapped in the project's own order, and each one carries its converted window
        // list.
        List<ServerRoom> rooms = new ArrayList<>();
        for (Room room : project.getRooms()) {
            rooms.add(map(room));
        }
        serverProject.setRooms(rooms);

        serverProject.setObjectCreatedAt(project.getDateAdded());
        // The local archival flag is what the server receives as its finalized flag.
        serverProject.setIsFinalized(project.isArchival());

        // The pricing snapshots come from the OtherPricing argument, not from the project, so the
        // caller decides which prices are recorded with it.
        serverProject.setLadderChargesSnapshot(otherPricing.getLadderCharges());
        serverProject.setSealantAttachedSnapshot(otherPricing.getSealantAttachment());
        serverProject.setFilmRemovalSnapshot(otherPricing.getFilmRemoval());
        serverProject.setFranchPaneSnapshot(otherPricing.getFrenchPanePremium());
        return serverProject;
    }

    private static ServerRoom map(Room room) {
        ServerRoom serverRoom = new ServerRoom();
        serverRoom.setName(room.getName());
        List<ServerWindow> windows = new ArrayList<>();
        for (Window window : room.getWindows()) {
            windows.add(map(window));
        }
        serverRoom.setWindows(windows);
        serverRoom.setObjectCreatedAt(room.getDateAdded());
        return serverRoom;
    }

    /**
     * Width and height are cut to 7 characters, and quantity becomes a whole-number string; the
     * film and option flags are copied as they are.
     */
    private static ServerWindow map(Window window) {
        ServerWindow serverWindow = new ServerWindow();
        serverWindow.setWidth(getFormattedValue(window.getWidth(), WINDOW_SIZE_FIELD_LENGTH));
        serverWindow.setHeight(getFormattedValue(window.getHeight(), WINDOW_SIZE_FIELD_LENGTH));
        serverWindow.setQuantity(getFormattedQuantity(window.getQuantity()));
        serverWindow.setFilmId(window.getFilmServerId());
        serverWindow.setFilmPriceSnapshot(window.getFilmPriceSnapshot());
        serverWindow.setIsLeader(window.isLadder());
        serverWindow.setIsSealant(window.isSealant());
        serverWindow.setIsFilmRemoval(window.isFilmRemoval());
        serverWindow.setIsFrenchPane(window.isFrenchPane());
        serverWindow.setObjectCreatedAt(window.getDateAdded());
        return serverWindow;
    }

    /**
     * The fraction is dropped by the int cast, which rounds toward zero, so 2.9 gives "2". At most
     * 7 characters are then kept, so 123456789 gives "1234567".
     */
    private static String getFormattedQuantity(float quantity) {
        String value = String.valueOf((int) quantity);
        if (value.length() > WINDOW_SIZE_FIELD_LENGTH){
            value = value.substring(0, WINDOW_SIZE_FIELD_LENGTH);
        }
        return value;
    }

    /**
     * Cuts the float's decimal string to length characters and parses the result back; values
     * whose string already fits are returned unchanged. A dot left as the last character is
     * removed before parsing. For example, with length 7, 123456.7 gives "123456.7", which is cut
     * to "123456.", then trimmed to "123456", giving 123456.0.
     */
    private static float getFormattedValue(final float object_value, int length) {
        float floatValue = object_value;
        String value = String.valueOf(object_value);
        if (value.length() > length) {
            value = value.substring(0, length);
            if (value.charAt(length - 1) == '.') {
                value = value.substring(0, length - 1);
            }
            return Float.parseFloat(value);
        }
        return floatValue;
    }
}
