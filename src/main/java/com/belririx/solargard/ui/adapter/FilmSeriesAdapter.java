/*
 * A list adapter that shows films with an approval-status badge and decides which rows can be
 * tapped. For each row, getView looks up the film's WindowStatus by server id, stores that status
 * on the Film itself and then styles the row. When statuses are ignored, every row is enabled and
 * shows the next arrow. Otherwise only rows whose status is NEEDS_APPROVAL stay enabled and show
 * the arrow. Rows are recycled through a ViewHolder kept in the view tag; it also remembers the
 * row's original background and clickable state so a reused row can be restored.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.WindowStatus;
import com.belririx.solargard.domain.vo.WindowType;

import java.util.List;

public class FilmSeriesAdapter extends BaseAdapter {

    /**
     * background and clickable are taken from a freshly inflated row and used to undo the disabled
     * styling when that row is reused.
     */
    public class ViewHolder {
        public TextView name, type;
        public View viewNext;
        public Drawable background;
        public boolean clickable;
    }

    private LayoutInflater inflater;
    private List<Film> films;
    private List<WindowStatus> statuses;
    private CompoundButton.OnCheckedChangeListener listener;
    private boolean ignoreWindowStatuses;

    public FilmSeriesAdapter(Context ctx, List<Film> films, List<WindowStatus> statuses, boolean ignoreWindowStatuses) {
        this.films = films;
        this.statuses = statuses;

        this.inflater = LayoutInflater.from(ctx);

        this.ignoreWindowStatuses = ignoreWindowStatuses;
    }

    /**
     * Only the film list changes; the statuses passed to the constructor stay in use.
     */
    public void setData(List<Film> films) {
        this.films = films;
    }

    @Override
    public int getCount() {
        return films.size();
    }

    @Override
    public Object getItem(int i) {
        return films.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long)films.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        Film item = (Film)getItem(i);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_film_series, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.name = convertView.findViewById(R.id.txtFilmName);
            viewHolder.type = convertView.findViewById(R.id.txtFilmType);
            viewHolder.viewNext = convertView.findViewById(R.id.viewNext);
            viewHolder.background = convertView.getBackground();
            viewHolder.clickable = convertView.isClickable();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A film with no matching status entry falls back to NOT_APPROVED, so its row is disabled
        // unless statuses are ignored.
        WindowStatus windowStatus = getWindowStatus(item.getServerId());
        // This writes into the Film object held in the list, so the status stays on it after the
        // row is drawn.
        item.setWindowStatus(windowStatus.getStatus());

        viewHolder.name.setText(item.getName());

        WindowType.Status status = item.getWindowStatus();

        // Reset first, because a recycled row may still carry the disabled state of a non-approved
        // film.
        convertView.setEnabled(true);
        convertView.setClickable(viewHolder.clickable);
        convertView.setBackground(viewHolder.background);

        // In this mode the badge is only hidden, not filled in, yet its background tint below
        // still uses the stored status.
        if (ignoreWindowStatuses) {
            viewHolder.type.setVisibility(View.INVISIBLE);
            viewHolder.viewNext.setVisibility(View.VISIBLE);
        } else {
            viewHolder.type.setText(status.getTitle());
            viewHolder.type.setTextColor(status.getColor());

            if (status == WindowType.Status.NEEDS_APPROVAL) {
                viewHolder.viewNext.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewNext.setVisibility(View.INVISIBLE);
                convertView.setEnabled(false);
                convertView.setClickable(false);
                convertView.setBackgroundResource(com.arlib.floatingsearchview.R.color.transparent);
            }
        }
        //noinspection deprecation
        Drawable background = viewHolder.type.getBackground();
        if(background != null) {
            // Masking with 0x44FFFFFF keeps the RGB and cuts the alpha, so an opaque 0xFF00FF00
            // becomes 0x4400FF00, a faint tint of the status color.
            background.setColorFilter(status.getColor() & 0x44FFFFFF, PorterDuff.Mode.SRC_ATOP);
        }

        // The film is tagged on the status label, so code that holds that view can get the film
        // back from it.
        viewHolder.type.setTag(item);

        return convertView;
    }

    private WindowStatus getWindowStatus(long id) {
        WindowStatus status = new WindowStatus();
        // The default row is built fresh on each lookup and isn't added to statuses.
        status.setStatus(WindowType.Status.NOT_APPROVED.getId());

        // Every entry is checked without stopping early, so when several share the server id the
        // last one wins.
        for (WindowStatus s : statuses) {
            if (s.getFilmServerId() == id) {
                status = s;
            }
        }

        return status;
    }

    public CompoundButton.OnCheckedChangeListener getListener() {
        return listener;
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
