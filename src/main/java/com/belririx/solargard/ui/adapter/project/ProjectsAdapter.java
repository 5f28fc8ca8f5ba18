/*
 * Recycler adapter for the project list that builds ProjectViewHolder rows and turns a long press
 * on a row into a popup offering duplicate and delete actions. onCreateViewHolder hands each
 * holder the base adapter's click listener and installs a long-click callback, which calls
 * showPopup with the pressed position and the holder's moved anchor view. The chosen menu item is
 * reported, together with the project at that position, to the OnItemOptionsProjectClickListener
 * set through setListener.
 */
package com.belririx.solargard.ui.adapter.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.ui.adapter.BaseBindViewHolder;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProjectsAdapter extends BaseRvAdapter<Project> {

    private OnItemOptionsProjectClickListener listener;
    private PopupMenu popupMenu;
    /**
     * showPopup positions index into this list. It is the adapter's data list.
     */
    private List<Project> projects = new ArrayList<>();

    public ProjectsAdapter(@NonNull List<Project> data) {
        super(data);
        this.projects = data;
    }

    public ProjectsAdapter(@NonNull List<Project> data, @Nullable OnItemClickListener listener) {
        super(data, listener);
        this.projects = data;
    }

    public ProjectsAdapter(@NonNull List<Project> data,
                           @Nullable OnItemClickListener listener,
                           @Nullable OnItemOptionsClickListener optionsListener) {
        super(data, listener, optionsListener);
        this.projects = data;
    }

    public void setListener(OnItemOptionsProjectClickListener listener) {
        this.listener = listener;
    }


    @Override
    public BaseBindViewHolder<Project> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(ProjectViewHolder.LAYOUT_RES, parent, false);
        // Item clicks go straight to the base adapter's listener. Long presses are routed through
        // this adapter so that it can build the popup.
        ProjectViewHolder viewHolder = new ProjectViewHolder(view, getItemClickListener());
        viewHolder.setItemLongClickListener(new ProjectViewHolder.LongClickListener() {
            @Override
            public void onItemLongClick(Context context, View view, int position) {
                showPopup(context, view, position);
            }
        });

        return viewHolder;
    }

    private void showPopup(Context context, View view, int position) {
        // The project is looked up once, when the popup opens, so a later selection acts on that
        // object even if the list changes in the meantime.
        final Project project = projects.get(position);
        popupMenu = new PopupMenu(context, view);
        // Both menu resources are inflated into one menu, with the duplicate items first and the
        // delete items after them.
        popupMenu.getMenuInflater().inflate(R.menu.menu_duplicate, popupMenu.getMenu());
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // With no listener set, or with a null entry in the list, the selection is
                // ignored.
                if (listener != null && project != null) {
                    listener.onItemOptionSelected(project, menuItem);
                }

                // The item is reported as unhandled whatever the listener returned.
                return false;
            }
        });
    }

    private void hidePopup() {
        if (popupMenu != null) popupMenu.dismiss();
    }


    public interface OnItemOptionsProjectClickListener {
        boolean onItemOptionSelected(Project data, MenuItem menuItem);
    }
}
