package com.belririx.solargard.project;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * What a dealer has before estimating, set up through the app's own code: the bundled data loaded
 * by the splash, and film prices.
 */
final class Estimates {

    private Estimates() {
    }

    /** A fresh install started from the launcher, and $10 per sq ft for every film of region 1. */
    static void data() throws IOException {
        Host.launch();
        prices();
    }

    /** A signed-in dealer of region 1 with full dealer info, and $10 per sq ft for every film of region 1. */
    static void dealer() throws IOException {
        Host.signedInDealer(1);
        prices();
    }

    private static void prices() {
        for (Film film : films()) {
            products().updateFilm(film.getId(), 10f);
        }
    }

    /** A stored project with one room "Lobby" holding windows of the film: width, height (inches), quantity, ... */
    static Project project(String name, long regionId, Film film, float... sizes) {
        Project project = Project.createTestProject(name);
        project.setCustomerName("Customer of " + name);
        project.setEmail("customer@example.com");
        project.setRegionId(regionId);
        project.setFilmId(film.getId());
        Room room = Room.createTestRoom(0, "Lobby");
        for (int i = 0; i < sizes.length; i += 3) {
            Window window = new Window();
            window.setFilmId(film.getId());
            window.setWidth(sizes[i]);
            window.setHeight(sizes[i + 1]);
            window.setQuantity(sizes[i + 2]);
            room.addWindow(window);
        }
        project.getRooms().add(room);
        projects().save(project);
        return project;
    }

    /** The project's screen, opened as the project list opens it: the project cached, its id passed. */
    static NewProjectActivity open(Project project) {
        projects().initCache(project.getId());
        return Robolectric.buildActivity(NewProjectActivity.class, new Intent()
                .putExtra(NewProjectActivity.PARAM_PROJECT_ID, (long) project.getId())).setup().get();
    }

    /** The films of region 1 in catalogue order (Neutral 35 first). */
    static List<Film> films() {
        return products().getValidFilmsByServerIds(regions().getRegionById(1).getFilmsIds());
    }

    /** The text of a PDF handed to another app, from the file its content URI names (roots of res/xml/file_paths). */
    static String pdfText(Uri uri) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        List<String> path = uri.getPathSegments();
        File root = "external".equals(path.get(0)) ? Environment.getExternalStorageDirectory()
                : "external_cache".equals(path.get(0)) ? context.getExternalCacheDir() : context.getCacheDir();
        PdfReader reader = new PdfReader(new File(root, String.join("/", path.subList(1, path.size()))).getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    // The app registers new proxies each time it starts, so they are looked up every time.
    static ProjectProxy projects() {
        return (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
    }

    static ProductProxy products() {
        return (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    }

    static RegionProxy regions() {
        return (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    }
}
