/*
 * Builds and maintains the flat row list behind a draggable cut-map options screen: one header,
 * one width drop-down per valid film used by the rooms' windows, then a group row per room that
 * has windows followed by its window rows, and a footer. Each row's data is a BaseItemData
 * subclass created through the matching holder object, which also binds that data to its view. A
 * window drag is handled by calling onItemDragStarted and then passing the id it returned to
 * onItemDragEnded. addNewGroup and removePlaceholderGroup manage at most one trailing empty group,
 * and getWindowGroupList and getFilmWidthList read the final state back out.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.cutmap.WindowData;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CutMapOptionsAdapter extends DragItemAdapter<CutMapOptionsAdapter.BaseItemData, CutMapOptionsAdapter.BaseViewHolder> {

    /**
     * Shared by every instance and only read in getWindowGroupList, to get the PDF label for
     * windows.
     */
    private final static RegionProxy mRegionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
	private ProductProxy mProductProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
	private ProjectProxy projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
	private StringProvider mStringProvider;
    private ItemHeaderHolder mItemHeaderHolder;
    private ItemFilmDropDownHolder mItemFilmDropDownHolder;
    private ItemGroupHolder mItemGroupHolder;
    private ItemWindowHolder mItemWindowHolder;
    private ItemWindowPlaceholderHolder mItemWindowPlaceholderHolder;
    private ItemFooterHolder mItemFooterHolder;

    /**
     * Index of the first window row, set by setNewContent to the film count plus 2 because the
     * header and the first group row come before it.
     */
    private int mFirstDraggableItemPosition = 0;
    /**
     * Counter behind every row's listItemId. It is reset to 0 and pre-incremented, so ids start at
     * 1 with the header and stay distinct as rows are added later.
     */
    private long mListItemNumber;
    /**
     * Last group number handed out. addNewGroup raises it, while removePlaceholderGroup and the
     * renumbering in onItemDragEnded bring it back down.
     */
    private long mGroupNumber;

    /**
     * View type codes returned by BaseItemData.getItemViewType and switched on in
     * onCreateViewHolder.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FILM_DROP_DOWN = 1;
    private static final int ITEM_TYPE_GROUP = 2;
    private static final int ITEM_TYPE_WINDOW = 3;
    private static final int ITEM_TYPE_WINDOW_PLACEHOLDER = 4;
    private static final int ITEM_TYPE_FOOTER = 5;

    /**
     * The holders are built once and reused for every bind. The item data classes are inner
     * classes of these instances, so they use the holder's StringProvider.
     */
    CutMapOptionsAdapter(ActionListener actionListener, StringProvider stringProvider) {
        mStringProvider = stringProvider;
        mItemHeaderHolder = new ItemHeaderHolder(actionListener, mStringProvider);
        mItemFilmDropDownHolder = new ItemFilmDropDownHolder(actionListener, mStringProvider);
        mItemGroupHolder = new ItemGroupHolder(mStringProvider);
        mItemWindowHolder = new ItemWindowHolder(mStringProvider);
        mItemWindowPlaceholderHolder = new ItemWindowPlaceholderHolder();
        mItemFooterHolder = new ItemFooterHolder(actionListener);
    }

    void setNewContent(List<Room> roomList) {
        List<BaseItemData> itemList = new ArrayList<>();
        mListItemNumber = 0;

        itemList.add(mItemHeaderHolder.new ItemHeader(++mListItemNumber));

        List<Film> validFilms = getFilmList(roomList);
        // Example: two films put the header at 0, the drop-downs at 1 and 2 and the first group
        // row at 3, so the first window is at 4 = 2 + 2. Rooms without windows are skipped below,
        // so the first group row is always followed by a window.
        mFirstDraggableItemPosition = validFilms.size() + 2;
        for (Film film : validFilms) {
            itemList.add(mItemFilmDropDownHolder.new ItemFilmDropDown(++mListItemNumber, film.getName(), film.getFilmDetails()));
        }

        mGroupNumber = 0;
        for (Room room : roomList) {
            int windowCount = room.getWindows().size();
            // Empty rooms get no group row, so group numbers count only the rooms that have
            // windows.
            if (windowCount == 0)
                continue;
            itemList.add(mItemGroupHolder.new ItemGroup(++mListItemNumber, ++mGroupNumber));
            for (int index = 0; index < windowCount; index++) {
                itemList.add(mItemWindowHolder.new ItemWindow(++mListItemNumber, room, index, validFilms));
            }
        }

        itemList.add(mItemFooterHolder.new ItemFooter(++mListItemNumber));

        // Installs the rebuilt list, replacing any group or placeholder that was added earlier.
        setItemList(itemList);
    }

    int getFirstDraggableItemPosition() {
        return mFirstDraggableItemPosition;
    }

    int getLastDraggableItemPosition() {
        // The footer is always last. If the row above it is the placeholder of an empty trailing
        // group, the last draggable row is that group's row, otherwise it is the row just above
        // the footer. Example: header, one film, group, two windows and footer make 6 rows, so
        // this returns 4, the second window.
        boolean placeholderGroup = getItemCount() > 1 && getItemList().get(getItemCount() - 2).isItemWindowPlaceholder();
        return placeholderGroup ? getItemCount() - 3 : getItemCount() - 2;
    }

    ItemHeaderHolder.ItemHeader getHeaderData() {
        return (ItemHeaderHolder.ItemHeader) getItemList().get(0);
    }

    void setCutSpacingString(String cutSpacingString) {
        // The header is always at position 0, so this method and getHeaderData cast without
        // checking.
        ItemHeaderHolder.ItemHeader itemHeader = (ItemHeaderHolder.ItemHeader) getItemList().get(0);
        itemHeader.setCutSpacingString(cutSpacingString);
    }

    float getCutSpacingValue() {
        // Throws NumberFormatException when the header text does not parse as a float, for example
        // when it is empty.
        return Float.parseFloat(getHeaderData().getCutSpacingString());
    }

    /**
     * Returns the width chosen in each film drop-down, in list order, which follows the film order
     * from getFilmList.
     */
    ArrayList<FilmDetails> getFilmWidthList() {
        ArrayList<FilmDetails> textList = new ArrayList<>();
        for (BaseItemData itemData : getItemList()) {
            if (itemData.isItemFilmDropDown()) {
                textList.add(((ItemFilmDropDownHolder.ItemFilmDropDown) itemData).getSelectedDetails());
            }
        }
        return textList;
    }

    /**
     * Collects the distinct film ids of all windows in first-seen order and keeps only the ones
     * the product proxy reports as valid. It then looks those films up again by server id to get
     * them with their width details.
     */
    private List<Film> getFilmList(List<Room> roomList) {
        List<Long> films = new ArrayList<>();
        for (Room room : roomList)
            for (Window w : room.getWindows()) {
                if (!films.contains(w.getFilmId()))
                    films.add(w.getFilmId());
            }
        List<Film> validFilmList = mProductProxy.getValidFilmsByIds(films);
        // The same list is reused to hold the server ids instead of the window film ids.
        films.clear();
        for (Film film : validFilmList)
            films.add(film.getServerId());
        return mProductProxy.getValidFilmsWithDetails(films);
    }

    void addNewGroup() {
        List<BaseItemData> itemList = getItemList();
        // Only one empty group may exist at a time, so nothing is added when the row before the
        // footer is already a placeholder.
        if (itemList.size() > 1 && itemList.get(getItemCount() - 2).isItemWindowPlaceholder())
            return;
        // Both inserts go at the footer's position, so the order ends as group, placeholder,
        // footer.
        addItem(getItemCount() - 1, mItemGroupHolder.new ItemGroup(++mListItemNumber, ++mGroupNumber));
        addItem(getItemCount() - 1, mItemWindowPlaceholderHolder.new ItemWindowPlaceholder(++mListItemNumber));
    }

    /**
     * Drops the two rows before the footer and gives back the group number the placeholder group took.
     */
    boolean removePlaceholderGroup() {
        // Returns false and changes nothing when the row before the footer is not a placeholder.
        // Otherwise the placeholder and then its group row are removed, both from the slot just
        // above the footer, and it returns true.
        if (!getItemList().get(getItemCount() - 2).isItemWindowPlaceholder())
            return false;
        for (int count = 0; count <= 1; count++)
            removeItem(getItemCount() - 2);
        // Lets the next addNewGroup reuse the removed group's number.
        mGroupNumber--;
        return true;
    }

    void setIsAddGroupButtonEnabled(boolean enabled) {
        int footerPos = getItemCount() - 1;
        ((ItemFooterHolder.ItemFooter) getItemList().get(footerPos)).setIsButtonEnabled(enabled);
        notifyItemChanged(footerPos);
    }

    /**
     * Walks up from the dragged row to the nearest group row and returns that group's listItemId,
     * which the caller passes to onItemDragEnded as dragItemId. When no group is found it returns
     * 1, the header's id after setNewContent, which no group row carries, so no group matches
     * later.
     */
    long onItemDragStarted(int dragItemPos) {
        List<BaseItemData> itemList = getItemList();
        for (int index = dragItemPos; index >= 0; index--) {
            BaseItemData itemData = itemList.get(index);
            if (itemData.isItemGroup()) {
                return ((ItemGroupHolder.ItemGroup) itemData).listItemId;
            }
        }
        return 1L;
    }

    boolean onItemDragEnded(int newItemPos, long dragItemId) {
        boolean isPlaceholderRemoved = false;
        List<BaseItemData> itemList = getItemList();
        // A window dropped at count - 3 has landed under the trailing empty group, just above its
        // placeholder. The placeholder is then no longer needed and is removed, and the return
        // value tells the caller.
        if (itemList.get(getItemCount() - 2).isItemWindowPlaceholder() && newItemPos == getItemCount() - 3) {
            removeItem(getItemCount() - 2);
            isPlaceholderRemoved = true;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isItemGroup()) {
                if (((ItemGroupHolder.ItemGroup) itemList.get(i)).listItemId == dragItemId) {
                    // The source group still has content if a window or placeholder follows it or
                    // if it is the last row.
                    if (i == itemList.size() - 1 || itemList.get(i + 1).isItemWindow() || itemList.get(i + 1).isItemWindowPlaceholder()) {
                        continue;
                    } else {
                        // The dragged group was left empty: renumber the other groups and drop it
                        mGroupNumber = 0;
                        for (BaseItemData data : itemList) {
                            if (data instanceof ItemGroupHolder.ItemGroup) {
                                ItemGroupHolder.ItemGroup item = ((ItemGroupHolder.ItemGroup) data);
                                if (item.listItemId != dragItemId) {
                                    // Groups are renumbered from 1 in list order, skipping the
                                    // emptied one, which leaves mGroupNumber equal to the number
                                    // of remaining groups. Example: groups 1, 2 and 3 with group 2
                                    // emptied become 1 and 2.
                                    item.updateGroupNumber(++mGroupNumber);
                                }
                            }
                        }
                        removeItem(i);
                    }
                }
            }
        }
        return isPlaceholderRemoved;
    }

    ArrayList<WindowGroup> getWindowGroupList() {
        // Label used for windows in the PDF, as opposed to the on-screen string resource used
        // below.
        String pdfWindowString = mRegionProxy.getPdfStringByKey("CMWindow");
        ArrayList<WindowGroup> windowGroupList = new ArrayList<>();
        String groupTitle = "";
        int groupNumber = 0;
        List<WindowData> windowDataList = null;

        for (BaseItemData itemData : getItemList()) {
            // A placeholder means the trailing group has no windows yet. Clearing the list and
            // stopping keeps that group out of the result.
            if (itemData.isItemWindowPlaceholder()) {
                windowDataList = null;
                break;
            }
            if (itemData.isItemGroup()) {
                ItemGroupHolder.ItemGroup itemGroup = (ItemGroupHolder.ItemGroup) itemData;
                // Each group is emitted only when the next group row is reached, and only if it
                // collected at least one window.
                if (windowDataList != null && windowDataList.size() > 0)
                    windowGroupList.add(new WindowGroup(groupTitle, groupNumber, windowDataList));
                // Strips the colon from a title like "<group>: 2", giving "<group> 2".
                groupTitle = itemGroup.getTitle().replaceAll(":", "");
                groupNumber = itemGroup.getNumber();
                windowDataList = new ArrayList<>();
                continue;
            }
            if (itemData.isItemWindow()) {
                ItemWindowHolder.ItemWindow windowItem = (ItemWindowHolder.ItemWindow) itemData;
                long id = windowItem.getWindowId();
                Window w = projectProxy.getWindow(id);
                Room r = projectProxy.getRoom(w.getRoomId());
                // Each window gets two labels, each shaped like "<label> 3 (<room name>)". One
                // uses the app's string resource for the screen and the other uses the PDF string.
                String windowString = String.format(Locale.getDefault(), "%s %d", mStringProvider.getString(R.string.window), windowItem.getNumber());
                String pdfWindowString1 = String.format(Locale.getDefault(), "%s %d", pdfWindowString, windowItem.getNumber());
                windowDataList.add(new WindowData(String.format(Locale.getDefault(), "%s (%s)", windowString, r.getName()),
                        String.format(Locale.getDefault(), "%s (%s)", pdfWindowString1, r.getName()),
                        windowItem.getNumber(), id));
            }
        }

        // Flushes the last group, since no following group row triggers it.
        if (windowDataList != null && windowDataList.size() > 0)
            windowGroupList.add(new WindowGroup(groupTitle, groupNumber, windowDataList));
        return windowGroupList;
    }

    @Override
    public long getUniqueItemId(int position) {
        // The drag library identifies rows by this id, so it must stay distinct across the list.
        return getItemList().get(position).listItemId;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemList().get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return getItemList().size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_map_header, parent, false);
                return new ItemHeaderHolder.HeaderViewHolder(view);
            }
            case ITEM_TYPE_FILM_DROP_DOWN: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_map_film_drop_down, parent, false);
                return new ItemFilmDropDownHolder.FilmDropDownViewHolder(view);
            }
            case ITEM_TYPE_GROUP: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_map_group, parent, false);
                return new ItemGroupHolder.GroupViewHolder(v);
            }
            case ITEM_TYPE_WINDOW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_map_window, parent, false);
                return new ItemWindowHolder.WindowViewHolder(view);
            }
            case ITEM_TYPE_WINDOW_PLACEHOLDER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_map_window_placeholder, parent, false);
                return new ItemWindowPlaceholderHolder.WindowPlaceholderViewHolder(view);
            }
            case ITEM_TYPE_FOOTER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cut_map_footer, parent, false);
                return new ItemFooterHolder.FooterViewHolder(view);
            }
        }
        // Reached only for an unknown view type, such as the -1 from getItemViewType.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Runs the drag library's own binding before the row-specific bind.
        super.onBindViewHolder(holder, position);
        BaseItemData itemData = getItemList().get(position);
        // Dispatches on holder class. Each holder was created for the matching view type, so the
        // cast of the item data matches it.
        if (holder instanceof ItemHeaderHolder.HeaderViewHolder) {
            mItemHeaderHolder.bind((ItemHeaderHolder.HeaderViewHolder) holder, (ItemHeaderHolder.ItemHeader) itemData);
        } else if (holder instanceof ItemFilmDropDownHolder.FilmDropDownViewHolder) {
            mItemFilmDropDownHolder.bind((ItemFilmDropDownHolder.FilmDropDownViewHolder) holder, (ItemFilmDropDownHolder.ItemFilmDropDown) itemData);
        } else if (holder instanceof ItemGroupHolder.GroupViewHolder) {
            mItemGroupHolder.bind((ItemGroupHolder.GroupViewHolder) holder, (ItemGroupHolder.ItemGroup) itemData);
        } else if (holder instanceof ItemWindowHolder.WindowViewHolder) {
            mItemWindowHolder.bind((ItemWindowHolder.WindowViewHolder) holder, (ItemWindowHolder.ItemWindow) itemData);
        } else if (holder instanceof ItemWindowPlaceholderHolder.WindowPlaceholderViewHolder) {
            mItemWindowPlaceholderHolder.bind((ItemWindowPlaceholderHolder.WindowPlaceholderViewHolder) holder, (ItemWindowPlaceholderHolder.ItemWindowPlaceholder) itemData);
        } else if (holder instanceof ItemFooterHolder.FooterViewHolder) {
            mItemFooterHolder.bind((ItemFooterHolder.FooterViewHolder) holder, (ItemFooterHolder.ItemFooter) itemData);
        }
    }

    abstract static class BaseViewHolder extends DragItemAdapter.ViewHolder {
        /**
         * handleResId names the drag handle view inside the row and dragOnLongPress chooses
         * long-press dragging. The film, footer and group holders pass R.id.view_empty and false.
         */
        BaseViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView, handleResId, dragOnLongPress);
        }
    }

    static class BaseItemData {
        long listItemId;

        BaseItemData(long listItemId) {
            this.listItemId = listItemId;
        }

        /**
         * Maps the subclass to its view type constant, or to -1 when none matches.
         */
        int getItemViewType() {
            if (isItemHeader())
                return ITEM_TYPE_HEADER;
            else if (isItemFilmDropDown())
                return ITEM_TYPE_FILM_DROP_DOWN;
            else if (isItemGroup())
                return ITEM_TYPE_GROUP;
            else if (isItemWindow())
                return ITEM_TYPE_WINDOW;
            else if (isItemWindowPlaceholder())
                return ITEM_TYPE_WINDOW_PLACEHOLDER;
            else if (isItemFooter())
                return ITEM_TYPE_FOOTER;
            else
                return -1;
        }

        boolean isItemHeader() {
            return this instanceof ItemHeaderHolder.ItemHeader;
        }

        boolean isItemFilmDropDown() {
            return this instanceof ItemFilmDropDownHolder.ItemFilmDropDown;
        }

        boolean isItemGroup() {
            return this instanceof ItemGroupHolder.ItemGroup;
        }

        boolean isItemWindow() {
            return this instanceof ItemWindowHolder.ItemWindow;
        }

        boolean isItemWindowPlaceholder() {
            return this instanceof ItemWindowPlaceholderHolder.ItemWindowPlaceholder;
        }

        boolean isItemFooter() {
            return this instanceof ItemFooterHolder.ItemFooter;
        }
    }

    /**
     * Callbacks from the header's cut spacing field and the footer's add-group button.
     */
    interface ActionListener {
        void onCutSpacingTextChanged(EnhancedEditText editText, CharSequence text);

        void onAddGroupClicked();
    }
}
