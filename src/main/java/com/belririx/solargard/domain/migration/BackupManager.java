/*
 * Writes a JSON backup of dealer settings, film prices and the project, room and window tree into
 * a file in the app cache directory. backup(OldData) writes data that was already gathered.
 * backup() first builds that data from the current product and project proxies and sends it to the
 * settings-named file. The JSON is streamed by hand: the settings object is spliced in without its
 * braces, and each project and room object is written with its closing brace swapped for a comma
 * so its child array can follow, then closed by writeObjectEnding. The oldData field is the state
 * shared by all the writers.
 */
package com.belririx.solargard.domain.migration;

import com.belririx.solargard.App;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.tasks.InitTask;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupManager {
    public static final String CONTENT_DIR = "content://com.belririx.solargard/";
    public static final String BACKUP_FILE_NAME = "solar-backup.json";
    public static final String BACKUP_FILE_NAME_SETTINGS = "solar-backup_settings.json";
    /**
     * Target file name inside the cache directory. backup() switches it to the settings name for
     * the rest of this instance's life, so a later backup(OldData) on the same instance also
     * writes there.
     */
    public String fileName = BACKUP_FILE_NAME;

    private OldData oldData;

    /**
     * Stores the data for the writers, then creates or truncates the file and streams the JSON
     * into it. IO and JSON errors are only logged, so the caller gets no signal of failure.
     */
    void backup(OldData oldData) {
        try {
            this.oldData = oldData;
            File cacheDir = App.getContext().getCacheDir();
            File backupFile = new File(cacheDir, fileName);
            // FileOutputStream without an append flag replaces any earlier backup of the same
            // name.
            FileOutputStream fos = new FileOutputStream(backupFile.getAbsolutePath());
            try {
                writeBackupDataToFile(fos);
            } finally {
                // Closing in finally releases the file handle even when a write throws, before the
                // exception is logged.
                fos.close();
            }
        } catch (IOException e) {
            L.e(e.getMessage());
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }

    /**
     * The result has the shape {<settings keys>,"projects":[...]}; the braces and comma written
     * here are the only structure around the two parts.
     */
    private void writeBackupDataToFile(FileOutputStream fos) throws IOException, JSONException {
        fos.write("{".getBytes());

        // The settings block also covers product pricing, so it must be written after oldData is
        // set. Progress reaches 85 once this block is done. Its keys go into the backup object
        // itself, next to "projects".
        String settings = getSettingsJObject().toString();
        // The substring drops the first and last characters of the object text, e.g.
        // {"proposal":2} becomes "proposal":2, so the keys sit directly in the outer object.
        fos.write(settings.substring(1, settings.length() - 1).getBytes());
        InitTask.triggerOnProgressUpdate(85);

        // The settings always contain measurement_units and proposal, so the spliced text is never
        // empty and this comma always follows a key.
        fos.write(",".getBytes());

        writeProjectsDataToFile(fos);

        fos.write("}".getBytes());
    }

    /**
     * Writes the "projects" array, moving progress from 85 toward 90 in equal steps, one per
     * project.
     */
    private void writeProjectsDataToFile(FileOutputStream fos) throws IOException, JSONException {
        fos.write("\"projects\": [".getBytes());
        try {
            float projectProgress = 5f;
            float progress = 85;
            final int projectsCount = oldData.projects.size();
            // With 4 projects each step is 1.25, giving reported values 86, 87, 88 and 90 after
            // the int cast. With no projects the float division yields infinity, but the loop body
            // never runs, so no progress is sent.
            projectProgress = projectProgress / projectsCount;
            int projectCounter = 0;
            for (OldProject oldProject : oldData.projects) {
                String projectJson = getProjectJObject(oldProject).toString();
                // Drops the project's closing brace and puts a comma in its place so the "rooms"
                // key can be written inside the same object.
                projectJson = replaceLastQuote(projectJson, ",");
                fos.write(projectJson.getBytes());
                writeRoomsDataToFile(fos, oldProject);

                progress += projectProgress;
                InitTask.triggerOnProgressUpdate((int) progress);

                // Closes the project object left open above, with a trailing comma unless it is
                // the last one.
                writeObjectEnding(fos, projectsCount, projectCounter++);
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        fos.write("]".getBytes());
    }

    /**
     * Emits the closing brace for the i-th of objectsCount objects whose brace was removed by
     * replaceLastQuote. For example, with 3 objects, i = 0 and 1 write "}," and i = 2 writes "}".
     * i must be the zero-based position counted by the caller.
     */
    private void writeObjectEnding(FileOutputStream fos, int objectsCount, int i) throws IOException {
        if (i != objectsCount - 1) {
            fos.write("},".getBytes());
        } else {
            fos.write("}".getBytes());
        }
    }

    /**
     * Writes the "rooms" array for one project inside the project object left open by
     * writeProjectsDataToFile, using the same brace swapping as projects but without progress
     * updates.
     */
    private void writeRoomsDataToFile(FileOutputStream fos, OldProject oldProject) throws IOException {
        fos.write("\"rooms\": [".getBytes());
        try {
            int objCounter = 0;
            final int roomsCount = oldProject.rooms.size();
            for (OldRoom oldRoom : oldProject.rooms) {
                String roomJson = getRoomJObject(oldRoom).toString();
                roomJson = replaceLastQuote(roomJson, ",");
                fos.write(roomJson.getBytes());
                // The windows array goes inside the still-open room object before
                // writeObjectEnding closes it.
                writeWindowDataToFile(fos, oldRoom);
                writeObjectEnding(fos, roomsCount, objCounter++);
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        fos.write("]".getBytes());
    }

    /**
     * Window objects have no children, so each is written whole, with commas only between them; an
     * empty room yields "windows": [].
     */
    private void writeWindowDataToFile(FileOutputStream fos, OldRoom oldRoom) throws IOException, JSONException {
        fos.write("\"windows\": [".getBytes());
        try {
            int objCounter = 0;
            final int windowsCount = oldRoom.windows.size();
            for (OldWindow oldWindow : oldRoom.windows) {
                fos.write(getWindowJObject(oldWindow).toString().getBytes());
                if (objCounter != windowsCount - 1)
                    fos.write(",".getBytes());
                objCounter++;
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        fos.write("]".getBytes());
    }

    // Replaces the last character (the closing brace) so that nested arrays can be appended
    private String replaceLastQuote(String projectJson, String replacement) {
        StringBuilder builder = new StringBuilder(projectJson);
        // The input must not be empty. JSONObject text ends in '}', so {"name":"A"} with ","
        // becomes {"name":"A", and another key can follow.
        int lastElementPosition = builder.length() - 1;
        builder.replace(lastElementPosition, lastElementPosition + 1, replacement);
        return builder.toString();
    }

    /**
     * Backs up the live data: converts the current model into the old shapes and writes them under
     * the settings file name instead of the default one.
     */
    public void backup() {
        fileName = BACKUP_FILE_NAME_SETTINGS;
        backup(convertNewDataToOld());
    }

    /**
     * Builds the object whose keys are spliced into the top level; measurement units and proposal
     * format are stored by id. Dealer info, other pricing and product pricing each catch their own
     * JSON errors, so a failure in one leaves out only its key while the others are still added.
     */
    private JSONObject getSettingsJObject() throws JSONException {
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        ProposalFormat proposalFormat = Settings.getProposal();
        JSONObject json = new JSONObject();
        json.put("measurement_units", measurementUnits.getId());
        json.put("proposal", proposalFormat.getId());
        addDealerInfoTo(json);
        addOtherPricingTo(json);
        addProductPricingTo(json);
        return json;
    }

    /**
     * Adds a nested "dealer_info" object with the country stored by id. Under org.json, putting a
     * null value removes the key, so unset fields are absent rather than written as null.
     */
    private void addDealerInfoTo(JSONObject json) {
        try {
            DealerInfo dealerInfo = Settings.getDealerInfo();
            String companyLogoImage = Settings.getCompanyLogoImage();
            JSONObject jDealerInfo = new JSONObject();
            jDealerInfo.put("company_logo", companyLogoImage);
            jDealerInfo.put("company_name", dealerInfo.getCompanyName());
            jDealerInfo.put("customer_number", dealerInfo.getCustomerNumber());
            jDealerInfo.put("address", dealerInfo.getAddress());
            jDealerInfo.put("country", dealerInfo.getCountryId());
            jDealerInfo.put("city", dealerInfo.getCity());
            jDealerInfo.put("state", dealerInfo.getState());
            jDealerInfo.put("zip", dealerInfo.getZip());
            jDealerInfo.put("contact_number", dealerInfo.getContactNumber());
            jDealerInfo.put("contact_fax", dealerInfo.getContactFax());
            jDealerInfo.put("contact_email", dealerInfo.getContactEmail());
            json.put("dealer_info", jDealerInfo);
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    /**
     * Adds a nested "other_pricing" object holding the four surcharge values read from Settings.
     */
    private void addOtherPricingTo(JSONObject json) {
        try {
            OtherPricing otherPricing = Settings.getOtherPricing();
            JSONObject jOtherPricing = new JSONObject();
            jOtherPricing.put("ladder_charges", otherPricing.getLadderCharges());
            jOtherPricing.put("sealant_attachment", otherPricing.getSealantAttachment());
            jOtherPricing.put("film_removal", otherPricing.getFilmRemoval());
            jOtherPricing.put("french_pane_premium", otherPricing.getFrenchPanePremium());
            json.put("other_pricing", jOtherPricing);
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    /**
     * Prices come from oldData rather than from Settings; each film becomes {"film_type": name,
     * "price": price} in the "product_pricing" array.
     */
    private void addProductPricingTo(JSONObject json) {
        try {
            JSONArray array = new JSONArray();
            for (OldFilm film : oldData.films) {
                JSONObject jFilm = new JSONObject();
                jFilm.put("film_type", film.name);
                jFilm.put("price", film.price);
                array.put(jFilm);
            }
            json.put("product_pricing", array);
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    /**
     * The project's own name goes under "project_name" and the customer's under "name". The film
     * is written by name, not id, and the "rooms" array is appended later by the stream writer.
     */
    private JSONObject getProjectJObject(OldProject project) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("project_name", project.name);
        json.put("name", project.customerName);
        json.put("address", project.address);
        json.put("city", project.city);
        json.put("state", project.ca);
        json.put("zip", project.zip);
        json.put("phone_number", project.phoneNumber);
        json.put("email", project.email);
        json.put("film_type", project.filmType);
        json.put("discount", project.discount);
        json.put("scaffolding", project.scafolding);
        json.put("comments", project.comments);
        json.put("date_added", project.dateAdded);
        json.put("copy_count", project.copyCount);
        return json;
    }

    /**
     * Only the name and date are stored here; the "windows" key is added by the stream writer once
     * the closing brace is removed.
     */
    private JSONObject getRoomJObject(OldRoom room) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", room.name);
        json.put("date_added", room.dateAdded);
        return json;
    }


    /**
     * The film is identified by name only; the window's film id is not part of the JSON.
     */
    private JSONObject getWindowJObject(OldWindow window) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("film_type", window.filmType);
        json.put("film_removal", window.filmRemoval);
        json.put("french_pane", window.frenchPane);
        json.put("ladder", window.ladder);
        json.put("sealant", window.sealant);
        json.put("height", window.height);
        json.put("width", window.width);
        json.put("quantity", window.quantity);
        json.put("date_added", window.dateAdded);
        return json;
    }

    /**
     * Builds OldData from the live model: all films with name and price, then every project with
     * its rooms and each room's windows, fetched per parent id from the project proxy. Both
     * proxies are taken from the Model registry by key and cast to their types.
     */
    private OldData convertNewDataToOld() {
        OldData oldData = new OldData();
        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        List<Film> films = productProxy.getAllFilms();
        for (Film film : films) {
            OldFilm oldFilm = new OldFilm();
            oldFilm.name = film.getName();
            oldFilm.price = film.getPrice();
            oldData.films.add(oldFilm);
        }
        ProjectProxy projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
        List<Project> projects = projectProxy.getAllProjects();
        for (Project project : projects) {
            OldProject oldProject = new OldProject();

            // The old shape holds a film name, so the project's film id is resolved through the
            // product proxy.
            oldProject.filmType = productProxy.getFilm(project.getFilmId()).getName();
            oldProject.id = project.getId();
            oldProject.address = project.getAddress();
            oldProject.name = project.getName();
            oldProject.ca = project.getState();
            oldProject.city = project.getCity();
            oldProject.comments = project.getComments();
            oldProject.customerName = project.getCustomerName();
            oldProject.email = project.getEmail();
            oldProject.phoneNumber = project.getPhoneNumber();
            oldProject.zip = project.getZip();
            oldProject.filmId = project.getFilmId();
            oldProject.scafolding = project.getScafolding();
            oldProject.discount = project.getDiscountPercent();
            oldProject.dateAdded = project.getDateAdded();
            oldProject.copyCount = project.getCopyCount();

            // This makes one proxy call per project for its rooms and one per room for its
            // windows.
            List<Room> rooms = projectProxy.getAllRoomsByProjectId(project.getId());
            for (Room room : rooms) {
                OldRoom oldRoom = new OldRoom();
                oldRoom.id = room.getId();
                oldRoom.name = room.getName();
                oldRoom.dateAdded = room.getDateAdded();

                List<Window> windows = projectProxy.getAllWindowsByRoomId(room.getId());
                for (Window window : windows) {
                    OldWindow oldWindow = new OldWindow();
                    oldWindow.dateAdded = window.getDateAdded();
                    oldWindow.filmId = window.getFilmId();
                    oldWindow.filmRemoval = window.isFilmRemoval();
                    oldWindow.frenchPane = window.isFrenchPane();
                    oldWindow.height = window.getHeight();
                    oldWindow.ladder = window.isLadder();
                    oldWindow.quantity = window.getQuantity();
                    oldWindow.sealant = window.isSealant();
                    oldWindow.width = window.getWidth();
                    // Same id-to-name resolution as for projects, done once per window.
                    oldWindow.filmType = productProxy.getFilm(window.getFilmId()).getName();
                    oldRoom.windows.add(oldWindow);
                }
                oldProject.rooms.add(oldRoom);
            }
            oldData.projects.add(oldProject);
        }
        return oldData;
    }

}
