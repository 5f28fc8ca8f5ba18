/*
 * Builds the item list for the cut-map preview off the main thread from a list of window groups.
 * doInBackground regroups each window by the film it uses and keeps the original group names and
 * numbers. It then asks CutMapGenerator for one cut map per film, using the configured cut spacing
 * and that film's width. All preview items come first, followed by each group header and its
 * window rows. The finished list goes to a weakly held listener on the main thread.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.WindowData;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.CutMapDataItem;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.feature.cutmap.packing.CutMapGenerator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DataItemsGeneratorTask extends AsyncTask<List<WindowGroup>, Void, List<CutMapDataItem>> {
    private final ProductProxy mProductProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    private final ProjectProxy mProjectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");

    private float cutSpacing;
    @NonNull
    private WeakReference<OnMapsGeneratedListener> mListener;
    @NonNull
    private List<FilmDetails> filmDetailsList;

    public interface OnMapsGeneratedListener {
        void onMapsGenerated(List<CutMapDataItem> items);
    }

    DataItemsGeneratorTask(float cutSpacing, @NonNull List<FilmDetails> filmDetailsList, @NonNull OnMapsGeneratedListener listener) {
        this.cutSpacing = cutSpacing;
        this.filmDetailsList = filmDetailsList;
        mListener = new WeakReference<>(listener);
    }

    @Override
    @SafeVarargs
    protected final List<CutMapDataItem> doInBackground(List<WindowGroup>... params) {
        // Only the first argument is read, so execute must be given at least one list; any extra
        // lists are ignored.
        List<WindowGroup> groups = params[0];

        Map<Film, List<WindowGroup>> sortedGroups = sortGroups(groups);
        // The LinkedHashMap keeps cut maps in the order films come out of sortGroups, which is a
        // HashMap's iteration order, and the films list and the preview items reuse that order.
        Map<Film, CutMap> cutMaps = new LinkedHashMap<>();
        for(Map.Entry<Film, List<WindowGroup>> entry : sortedGroups.entrySet()) {
            cutMaps.put(entry.getKey(), CutMapGenerator.generateCutMapFor(
                    cutSpacing,
                    getFilmWidth(entry.getKey()),
                    entry.getValue()));
        }

        ArrayList<Film> films = new ArrayList<>(cutMaps.keySet());

        ArrayList<CutMapDataItem> items = new ArrayList<>();
        items.addAll(createPreviewItems(cutMaps));
        // Preview items come before the group headers and window rows, so positions in the
        // returned list follow this order.
        items.addAll(createGroupWindowItems(groups, films));

        return items;
    }

    @Override
    protected void onPostExecute(List<CutMapDataItem> items) {
        // The listener is held weakly, so if it has already been collected the items are dropped
        // without a callback.
        OnMapsGeneratedListener listener = mListener.get();
        if (listener != null) {
            listener.onMapsGenerated(items);
        }
    }

    private Map<Film, List<WindowGroup>> sortGroups(List<WindowGroup> groups) {
        Map<Film, List<WindowGroup>> result = new HashMap<>();
        LongSparseArray<Film> filmMap = new LongSparseArray<>();
        for(final WindowGroup group : groups) {
            for (final WindowData data : group.getWindowDataList()) {

                String nameUI = data.getNameUI();
                String namePDF = data.getNamePDF();
                int index = data.getNumber();
                long id = data.getWindowId();

                Window window = mProjectProxy.getWindow(id);

                // Films are cached by id, so every window with the same film id gets the same Film
                // instance and lands under one key in result, and each film is fetched from the
                // product proxy only once per task.
                Film film = filmMap.get(window.getFilmId());
                if (film == null) {
                    film = mProductProxy.getFilm(window.getFilmId());
                    filmMap.put(film.getId(), film);
                }
                List<WindowGroup> windowsForFilm = result.get(film);
                if (windowsForFilm == null) {
                    windowsForFilm = new ArrayList<>();
                    result.put(film, windowsForFilm);
                }
                WindowGroup filmGroup = null;
                // Groups for one film are matched by name; the loop does not stop at a match, so
                // when two share a name the last one is used.
                for(WindowGroup available : windowsForFilm) {
                    if (available.getName().equals(group.getName())) {
                        filmGroup = available;
                    }
                }
                if (filmGroup == null) {
                    // A new per-film group copies the source group's name and number but starts
                    // with its own empty list, so the input groups' lists are not modified.
                    filmGroup = new WindowGroup(group.getName(), group.getNumber(), new ArrayList<WindowData>());
                    windowsForFilm.add(filmGroup);
                }
                List<WindowData> dataList = filmGroup.getWindowDataList();
                dataList.add(new WindowData(nameUI, namePDF, index, id));
            }
        }
        return result;
    }

    private float getFilmWidth(Film key) {
        for(FilmDetails details : filmDetailsList) {
            // Film details are matched by the film's server id, not its local id; when nothing
            // matches the width is 0, and that 0 is passed to the cut-map generator.
            if (details.getFilmId() == key.getServerId()) {
                return details.getWidth();
            }
        }
        return 0;
    }

    private Collection<CutMapDataItem.CutMap> createPreviewItems(Map<Film, CutMap> cutMaps) {
        List<CutMapDataItem.CutMap> result = new ArrayList<>();
        for (Map.Entry<Film, CutMap> item : cutMaps.entrySet()) {
            result.add(new CutMapDataItem.CutMap(item.getKey(), item.getValue()));
        }
        return result;
    }

    private List<CutMapDataItem> createGroupWindowItems(List<WindowGroup> groups, ArrayList<Film> films) {
        List<CutMapDataItem> result = new ArrayList<>();

        for (WindowGroup group : groups) {
            CutMapDataItem item = new CutMapDataItem.Group(group);
            result.add(item);

            for (WindowData windowData : group.getWindowDataList()) {
                String windowName = windowData.getNameUI();
                String pdfName = windowData.getNamePDF();
                Window window = mProjectProxy.getWindow(windowData.getWindowId());
                // Films are matched here by local id against the films that got cut maps; when
                // none matches, a newly constructed Film is used.
                Film film = findFilmWithId(window.getFilmId(), films);
                result.add(new CutMapDataItem.Window(windowName, pdfName, window, film));
            }
        }
        return result;
    }

    private Film findFilmWithId(long filmId, List<Film> films) {
        for (Film film : films) {
            if (film.getId() == filmId) {
                return film;
            }
        }
        return new Film();
    }
}
