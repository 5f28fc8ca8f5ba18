/*
 * An ArrayAdapter over film/family pairs. It sorts the given list in place before passing it to
 * the superclass, and it looks up positions by a film's local id or by its server id. Row ids are
 * the films' local ids. getCount reports one fewer than the number of stored pairs, so the last
 * pair after sorting is never shown and neither lookup reaches it.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.media.R;

import com.belririx.solargard.domain.vo.FilmFamilyPair;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilmsAdapter extends ArrayAdapter<FilmFamilyPair> {

    public FilmsAdapter(Context context, List<FilmFamilyPair> objects, int resource) {
        // The caller's list is sorted in place, since sortFilms returns the same list object it
        // was given.
        super(context, resource, R.id.text, sortFilms(objects));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getFilm().getId();
    }

    public int getFilmPositionByServerId(long filmServerId) {
        for (int i = 0; i < getCount(); i++) {
            FilmFamilyPair filmFamilyPair = getItem(i);
            if (filmFamilyPair.getFilm().getServerId() == filmServerId) {
                return i;
            }
        }

        // Returns -1 when no shown pair has this server id.
        return -1;
    }

    public int getFilmPositionById(long filmId) {
        for (int i = 0; i < getCount(); i++) {
            FilmFamilyPair filmFamilyPair = getItem(i);
            if (filmFamilyPair.getFilm().getId() == filmId) {
                return i;
            }
        }

        // Returns -1 when no shown pair has this local id.
        return -1;
    }

    @Override
    public int getCount() {
        int size = super.getCount();

        // An empty list stays at 0 instead of dropping to -1; with 4 pairs the count is 3.
        return size > 0 ? size - 1 : size;
    }

    private static List<FilmFamilyPair> sortFilms(List<FilmFamilyPair> films) {
        // First pass: pairs with no family go last, and the rest are ordered by family order, then
        // by family name.
        Collections.sort(films, new Comparator<FilmFamilyPair>() {
            @Override
            public int compare(FilmFamilyPair lhs, FilmFamilyPair rhs) {
                if (lhs.getFamily() == null) {
                    return rhs.getFamily() == null ? 0 : 1;
                } else if (rhs.getFamily() == null) {
                    return -1;
                } else if (lhs.getFamily().getOrder() != rhs.getFamily().getOrder()) {
                    return lhs.getFamily().getOrder() - rhs.getFamily().getOrder();
                }

                return lhs.getFamily().getName().compareTo(rhs.getFamily().getName());
            }
        });

        // The second pass returns 0 for pairs whose films have different family ids. Within one
        // family it orders by film order, then by film name; pairs without a family still go last.
        Collections.sort(films, new Comparator<FilmFamilyPair>() {
            @Override
            public int compare(FilmFamilyPair lhs, FilmFamilyPair rhs) {
                if (lhs.getFamily() == null) {
                    return rhs.getFamily() == null ? 0 : 1;
                } else if (rhs.getFamily() == null) {
                    return -1;
                } else if (lhs.getFilm().getServerFamilyId() != rhs.getFilm().getServerFamilyId()) {
                    return 0;
                } else if (lhs.getFilm().getOrder() != rhs.getFilm().getOrder()) {
                    return lhs.getFilm().getOrder() - rhs.getFilm().getOrder();
                }

                return lhs.getFilm().getName().compareTo(rhs.getFilm().getName());
            }
        });

        return films;
    }
}
