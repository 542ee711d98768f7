/*
 * Lays out a list of rows: a synthetic shelf row holding every loose book, one row per folder, and
 * a final row for creating a new folder. Folder rows come from dirGroups. The constructor filters
 * dirGroups once, dropping any folder that already contains every selected book. The shelf row is
 * left out whenever isAllBooksSelected finds that all selected books are loose books. getCount,
 * getGroup and getView each recompute isAllBooksSelected against the shared selectedBooks map, so
 * positions can shift if the selection changes after construction, while dirGroups stays as built.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.db.dao.Book;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.model.ShelfBookGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 目录的适配器
 */
public class ShelfGroupAdapter extends BaseAdapter {

    private List<ShelfBookGroup> groups;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Set to true in the constructor when at least one folder group is left out because it already
     * holds every selected book.
     */
    private boolean allDirSelected = false;
    /**
     * Folder groups kept for display, in their order within groups; fixed after construction.
     */
    private List<ShelfBookGroup> dirGroups;
    private LongSparseArray<Book> selectedBooks;

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public int getCount() {
        // Example: with three folders in dirGroups the count is 4 when isAllBooksSelected is true
        // (folders at 0 to 2, create row at 3) and 5 otherwise (shelf row at 0, folders at 1 to 3,
        // create row at 4).
        return isAllBooksSelected() ? dirGroups.size() + 1 : dirGroups.size() + 2;
    }

    /**
     * Returns null for both synthetic rows, the shelf row at position 0 and the create row at the
     * end, so callers must check for null before using the result.
     */
    public ShelfBookGroup getGroup(int position) {

        if (isAllBooksSelected()) {
            if (position == getCount() - 1) {
                return null;
            } else {
                return dirGroups.get(position);
            }
        } else {
            if (position == 0 || position == getCount() - 1) {
                return null;
            } else {
                return dirGroups.get(position-1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the shelf row appears or disappears.
        return position;
    }

    public ShelfGroupAdapter(Context context, List<ShelfBookGroup> groups, LongSparseArray<Book> selectedBooks) {
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.selectedBooks = selectedBooks;
        dirGroups = new ArrayList<>();
        // A folder is kept unless isGroupAllSelected holds for it; entries that are not folders
        // match neither branch and are skipped.
        for (ShelfBookGroup group : groups) {
            //全选的目录不算在内
            if (group.isDir() && !isGroupAllSelected(group)) {
                dirGroups.add(group);
            } else if (group.isDir() && isGroupAllSelected(group)) {
                allDirSelected = true;
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.shelf_item_dir, null);
            viewHolder = new GroupViewHolder();
            viewHolder.groupLayout = view.findViewById(R.id.rl_group);
            viewHolder.nameView = (TextView) view.findViewById(R.id.book_name);
            viewHolder.addButton = (ImageView)view.findViewById(R.id.book_dir_add);
            viewHolder.groupCover0 = (ImageView) view.findViewById(R.id.img_book_group_0);
            viewHolder.groupCover1 = (ImageView) view.findViewById(R.id.img_book_group_1);
            viewHolder.groupCover2 = (ImageView) view.findViewById(R.id.img_book_group_2);
            viewHolder.groupCover3 = (ImageView) view.findViewById(R.id.img_book_group_3);
            viewHolder.groupName0 = (TextView) view.findViewById(R.id.tv_book_group_0);
            viewHolder.groupName1 = (TextView) view.findViewById(R.id.tv_book_group_1);
            viewHolder.groupName2 = (TextView) view.findViewById(R.id.tv_book_group_2);
            viewHolder.groupName3 = (TextView) view.findViewById(R.id.tv_book_group_3);
            viewHolder.defaultCover0 = (ImageView) view.findViewById(R.id.img_default_group_0);
            viewHolder.defaultCover1 = (ImageView) view.findViewById(R.id.img_default_group_1);
            viewHolder.defaultCover2 = (ImageView) view.findViewById(R.id.img_default_group_2);
            viewHolder.defaultCover3 = (ImageView) view.findViewById(R.id.img_default_group_3);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        // The last row is the create-folder entry: the preview block is hidden and only the add
        // button and its label show.
        if (position == getCount() - 1) {
            viewHolder.groupLayout.setVisibility(View.GONE);
            viewHolder.addButton.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText("创建新文件夹");
        } else {
            ShelfBookGroup group ;
            if(isAllBooksSelected()){
                group = dirGroups.get(position);
            } else {
                // Position 0, when the selection is not all loose books, becomes a shelf group
                // built fresh on every bind from each entry where isBook is true, in the order of
                // groups.
                if(position==0&&!isAllBooksSelected()){
                    Iterator<ShelfBookGroup> it = groups.iterator();
                    List<Book> nonDirBooks = new ArrayList<Book>();
                    while(it.hasNext()){
                        ShelfBookGroup shelfGroup= it.next();
                        if(shelfGroup.isBook()){
                            nonDirBooks.add(shelfGroup.getBook());
                        }
                    }
                    group= new ShelfBookGroup("书架", nonDirBooks, false);

                }else {
                    group = dirGroups.get(position - 1);
                }
            }
            viewHolder.groupLayout.setVisibility(View.VISIBLE);
            viewHolder.addButton.setVisibility(View.GONE);
            ImageView imageViews[] = new ImageView[]{viewHolder.groupCover0, viewHolder.groupCover1, viewHolder.groupCover2, viewHolder.groupCover3};
            TextView textViews[] = new TextView[]{viewHolder.groupName0, viewHolder.groupName1, viewHolder.groupName2, viewHolder.groupName3};
            ImageView defaultImageViews[] = new ImageView[]{viewHolder.defaultCover0, viewHolder.defaultCover1, viewHolder.defaultCover2, viewHolder.defaultCover3};
            // Fills the four preview slots from the group's first four books. Slots past the
            // group's size are cleared and their default cover hidden, since a recycled row may
            // still show another group's books. Example: a two-book group fills slots 0 and 1 and
            // clears 2 and 3.
            for (int j = 0; j < 4; j++) {
                if (group.getGroup().size() > j) {
                    defaultImageViews[j].setVisibility(View.VISIBLE);
                    textViews[j].setText(group.getGroup().get(j).getName());
                    // Books without a cover get a transparent image instead of a loaded thumbnail,
                    // and their default cover view stays visible.
                    if(!TextUtils.isEmpty(group.getGroup().get(j).getCover())){
                        ImageLoader2.getInstance(mContext).loadThumbnail(group.getGroup().get(j).getCover(), imageViews[j]);
                    }else {
                        imageViews[j].setImageResource(R.drawable.transparent_pic);
                    }
                } else {
                    imageViews[j].setImageResource(R.drawable.transparent_pic);
                    textViews[j].setText("");
                    defaultImageViews[j].setVisibility(View.GONE);
                }
            }

            viewHolder.nameView.setText(group.getName());
        }
        return view;
    }


    /**
     * True when every selected book is the book of some entry where isBook is true, so none of
     * them sits only inside a folder; an empty selection gives true. Set membership depends on
     * Book's equals and hashCode.
     */
    public boolean isAllBooksSelected() {
        Set<Book> allSelectedBooks = new HashSet<>();
        for (ShelfBookGroup group : groups) {
            if (group.isBook()) {
                allSelectedBooks.add(group.getBook());
            }
        }
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (!allSelectedBooks.contains(selectedBooks.valueAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * True when every selected book is among this group's books; an empty selection also gives
     * true, and the constructor then leaves out every folder.
     */
    private boolean isGroupAllSelected(ShelfBookGroup group) {
        Set<Book> allSelectedBooks = new HashSet<>();
        allSelectedBooks.addAll(group.getGroup());
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (!allSelectedBooks.contains(selectedBooks.valueAt(i))) {
                return false;
            }
        }
        return true;
    }
    class GroupViewHolder {

        View groupLayout;
        ImageView addButton;
        ImageView groupCover0;
        ImageView groupCover1;
        ImageView groupCover2;
        ImageView groupCover3;
        TextView groupName0;
        TextView groupName1;
        TextView groupName2;
        TextView groupName3;
        ImageView defaultCover0;
        ImageView defaultCover1;
        ImageView defaultCover2;
        ImageView defaultCover3;
        TextView nameView;
    }
}
