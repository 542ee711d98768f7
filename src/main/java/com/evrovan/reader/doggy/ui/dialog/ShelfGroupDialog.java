/*
 * A dialog over the bookshelf that runs in one of two modes, chosen by the constructor. In create
 * mode, ShelfGroupAdapter lists shelf entries so the books in selectedBooks can be moved to the
 * top level, into an existing folder, or into a new folder named through CreateDirDialog. In
 * folder mode, ShelfBookAdapter shows one folder's books and the folder can be renamed; when
 * selectable, books can also be checked, deleted or moved, and the move button swaps the grid to
 * the create-mode list. Both modes change the caller's shelfGroups list and selectedBooks array in
 * place and report every change to the AdCallback listener, which saves and refreshes the shelf.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrovan.booklib.db.dao.Book;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.detail.shelf.ShelfActions;
import com.evrovan.reader.doggy.model.ShelfBookGroup;
import com.evrovan.reader.doggy.ui.adapter.ShelfAdapter;
import com.evrovan.reader.doggy.ui.adapter.ShelfBookAdapter;
import com.evrovan.reader.doggy.ui.adapter.ShelfGroupAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ShelfGroupDialog extends Dialog implements View.OnClickListener, ShelfAdapter.BookClickListener,
        ShelfAdapter.BookCheckListener, ShelfBookAdapter.OnBookLongClickListener {

    /**
     * The constructor's context, used for system services, string resources and to build
     * CreateDirDialog.
     */
    private Context mContext;
    /**
     * The caller's shelf, changed in place. Each entry is either a single book (isDir false) or a
     * folder that holds a list of books.
     */
    private List<ShelfBookGroup> shelfGroups;
    /**
     * Selection shared with the caller and read through valueAt; every successful move clears it
     * after saving.
     */
    private LongSparseArray<Book> selectedBooks;
    private ShelfActions.AdCallback listener;
    /**
     * Set true only by the first constructor; onCreate uses it to pick setupNewGroupList over
     * setupMoveGroupList.
     */
    private boolean createMode;

    /**
     * group, groupBooks and selectable are set only by the second constructor, so they stay null
     * or false in create mode; code that reads them belongs to folder mode.
     */
    private ShelfBookGroup group;
    private List<Book> groupBooks;
    private boolean selectable;

    @BindView(R.id.iv_blur_bg)
    ImageView dialogBackground;
    @BindView(R.id.tv_group_name)
    TextView nameTv;
    @BindView(R.id.et_group_name)
    EditText nameEditText;
    @BindView(R.id.iv_del_group_name)
    ImageView ivDelGroupName;
    @BindView(R.id.gv_shelf_rv_group)
    GridView mGridView;
    @BindView(R.id.tv_shelf_dialog_move)
    TextView moveTv;
    @BindView(R.id.tv_shelf_dialog_select_all)
    TextView selectAllTv;
    @BindView(R.id.tv_shelf_dialog_select_cancel)
    TextView cancelTv;
    @BindView(R.id.edit_shelf_book_main)
    View bottomBar;
    @BindView(R.id.delete_btn_in_dialog)
    TextView deleteBtn;
    @BindView(R.id.move_btn_in_dialog)
    TextView moveBtn;
    
    /**
     * Holds a ShelfGroupAdapter in create mode and a ShelfBookAdapter in folder mode; the
     * select-all code casts it to ShelfBookAdapter. refreshNewGroupList swaps it to
     * ShelfGroupAdapter.
     */
    private BaseAdapter adapter;

    /**
     * 移动选中的书
     */
    public ShelfGroupDialog(Context context, int themeResId, List<ShelfBookGroup> shelfGroups,
                            LongSparseArray<Book> selectedBooks, ShelfActions.AdCallback listener) {
        super(context, themeResId);
        this.createMode = true;
        this.selectedBooks = selectedBooks;
        this.listener = listener;
        mContext = context;
        this.shelfGroups = shelfGroups;
    }

    /**
     * 已有文件夹
     */
    public ShelfGroupDialog(Context context, int themeResId, List<ShelfBookGroup> shelfGroups, ShelfBookGroup group,
                            boolean selectable, LongSparseArray<Book> selectedBooks, ShelfActions.AdCallback listener) {
        super(context, themeResId);
        this.createMode = false;
        mContext = context;
        this.shelfGroups = shelfGroups;
        this.group = group;
        // Reads group at once, so this constructor needs a non-null group.
        groupBooks = group.getGroup();
        this.selectable = selectable;
        this.selectedBooks = selectedBooks;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shelf_group);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout; both setup methods below use the bound fields.
        ButterKnife.bind(this);

        if (createMode) {
            setupNewGroupList();
        } else {
            setupMoveGroupList();
        }

        // Listeners are attached in both modes, but in create mode setupEditLayout has already
        // hidden the title, select-all and bottom bar.
        nameTv.setOnClickListener(this);
        ivDelGroupName.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        selectAllTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
    }

    private void setupMoveGroupList() {
        // The adapter gets selectedBooks so its check marks follow the shared selection; its
        // click, long-click and check callbacks come back to this dialog.
        adapter = new ShelfBookAdapter(getContext(), groupBooks, selectable, selectedBooks);
        ((ShelfBookAdapter) adapter).setLongClickListener(this);
        ((ShelfBookAdapter) adapter).setItemClickListener(this);
        ((ShelfBookAdapter) adapter).setSelectListener(this);
        mGridView.setAdapter(adapter);
        bindNameEditListeners();
        nameTv.setText(group.getName());
        // The select-all label, bottom bar and check mode appear only when the folder was opened
        // as selectable.
        if (selectable) {
            showSelectAll();
        }
    }

    private void setupNewGroupList() {
        // In this list, position 0 is the top-level target, the last position is the new-folder
        // cell, and every position in between is an existing folder taken from getItem.
        adapter = new ShelfGroupAdapter(getContext(), shelfGroups, selectedBooks);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 放入全部书籍的目录下
                if (position == 0 && !((ShelfGroupAdapter)adapter).isAllBooksSelected()) {
                    addSelectedBooksToShelf();
                }
                // 点击“新建收藏夹并移动”按钮
                else if(position == adapter.getCount() - 1) {
                    // This dialog is closed before CreateDirDialog opens, so the move runs after
                    // it is gone.
                    ShelfGroupDialog.this.dismiss();
                    final CreateDirDialog createDirDialog = new CreateDirDialog(mContext, R.style.MyConfirmDialog);
                    // Both OK and cancel end by calling listener.hideKeyboard(), so the
                    // caller is notified whichever way the name dialog closes.
                    createDirDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.recordEvent("js_3_2_9");
                            createGroupWithBooks(createDirDialog.getDirName());
                            // listener.hideKeyboard is called 200 ms after the click, from the
                            // timer's scheduler rather than from this handler.
                            Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    listener.hideKeyboard();
                                }
                            });
                        }
                    });
                    createDirDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.recordEvent("js_3_2_11");
                            Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    listener.hideKeyboard();
                                }
                            });
                        }
                    });
                    createDirDialog.setOkText("创建并移动");
                    // Picks the default name from the smallest i (from 1) where "文件夹"+i is not a
                    // folder name; with "文件夹1" and "文件夹3" taken, it yields "文件夹2". The set is
                    // finite, so the loop ends.
                    Set<String> nameSet = new HashSet<>();
                    for (ShelfBookGroup group : shelfGroups) {
                        if (group.isDir()) {
                            nameSet.add(group.getName());
                        }
                    }
                    String name = null;
                    int i = 0;
                    while (TextUtils.isEmpty(name)) {
                        i++;
                        if (!nameSet.contains("文件夹"+i)) {
                            name = "文件夹"+i;
                        }
                    }
                    createDirDialog.setDefaultName(name);
                    // Asks for the soft keyboard to be visible when the name dialog opens.
                    createDirDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    createDirDialog.show();
                }
                // 选择文件夹
                else {
                    // Any position that is neither the first nor the last is an existing folder.
                    moveBooksToGroup((ShelfBookGroup)adapter.getItem(position));
                }
            }
        });

        // Switches the header to the move layout and adds 50 dp of top padding to the grid to
        // clear it.
        setupEditLayout();
    }

    /**
     * Each selected book is removed from wherever it sits, then put back as a single-book entry at
     * index 0. removeBookFromShelf also calls onShelfChanged once per book, before the final save
     * and notify.
     */
    private void addSelectedBooksToShelf() {
        for (int i = 0; i < selectedBooks.size(); i++) {
            Book book = selectedBooks.valueAt(i);
            removeBookFromShelf(book);
            // Inserting at 0 reverses the order: selecting A then B leaves the shelf starting B,
            // A.
            shelfGroups.add(0, new ShelfBookGroup(book, false));
        }
        listener.saveShelf();
        ShelfGroupDialog.this.dismiss();
        selectedBooks.clear();
        listener.onShelfChanged();
    }

    /**
     * 将选中的书移动到已有文件夹中
     */
    private void moveBooksToGroup(ShelfBookGroup group) {
        // removeBookFromGroups leaves emptied folders in place, and removeEmptyGroups runs only
        // after addAll. So if every book of the target folder was selected, the target empties
        // during the loop, gets the books back, and survives the cleanup.
        List<Book> moveList = new ArrayList<>();
        for (int i = 0; i < selectedBooks.size(); i++) {
            Book book = selectedBooks.valueAt(i);
            removeBookFromGroups(book);
            // add(0, …) puts the books into the folder in reverse selection order.
            moveList.add(0, book);
        }
        // With an empty selection the dialog just closes, with no save and no notify.
        if (CollectionUtils.isCollectionEmpty(moveList)) {
            this.dismiss();
        } else {
            group.getGroup().addAll(moveList);
            removeEmptyGroups();
            listener.saveShelf();
            this.dismiss();
            selectedBooks.clear();
            listener.onShelfChanged();
        }
    }


    /**
     * 开始编辑样式
     */
    private void setupEditLayout() {
        nameTv.setVisibility(View.GONE);
        selectAllTv.setVisibility(View.GONE);
        cancelTv.setVisibility(View.VISIBLE);
        moveTv.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        mGridView.setPadding(DeviceUtils2.dpToPx(10), DeviceUtils2.dpToPx(50), DeviceUtils2.dpToPx(10), 0);
    }


    /**
     * Unlike moveBooksToGroup, this uses removeBookFromShelf, which drops a folder as soon as it
     * empties. The new folder is appended at the end of shelfGroups, holding the books in reverse
     * selection order.
     */
    private void createGroupWithBooks(String name) {
        List<Book> moveList = new ArrayList<>();
        for (int i = 0; i < selectedBooks.size(); i++) {
            Book book = selectedBooks.valueAt(i);
            removeBookFromShelf(book);
            moveList.add(0, book);
        }
        if (CollectionUtils.isCollectionEmpty(moveList)) {
            this.dismiss();
        } else {
            ShelfBookGroup group = new ShelfBookGroup(name, moveList, false);
            shelfGroups.add(group);
            listener.saveShelf();
            this.dismiss();
            selectedBooks.clear();
            listener.onShelfChanged();
        }
    }

    /**
     * Checks every entry using Book.equals: a matching single-book entry is removed, and a
     * matching book inside a folder is removed from that folder. A folder left with zero books is
     * then removed through the outer iterator. Ends with onShelfChanged on every call.
     */
    private void removeBookFromShelf(Book book) {
        Iterator<ShelfBookGroup> iterGroup = shelfGroups.iterator();
        while (iterGroup.hasNext()) {
            ShelfBookGroup g = iterGroup.next();
            if (!g.isDir()) {
                if (book.equals(g.getBook())) {
                    iterGroup.remove();
                }
            } else {
                Iterator<Book> iterBook = g.getGroup().iterator();
                while (iterBook.hasNext()) {
                    if (book.equals(iterBook.next())) {
                        iterBook.remove();
                        if (g.getGroup().size() == 0) {
                            iterGroup.remove();
                        }
                    }
                }
            }
        }
        listener.onShelfChanged();
    }

    /**
     * Same walk as removeBookFromShelf, but emptied folders stay in place for removeEmptyGroups to
     * drop later.
     */
    private void removeBookFromGroups(Book book) {
        Iterator<ShelfBookGroup> iterGroup = shelfGroups.iterator();
        while (iterGroup.hasNext()) {
            ShelfBookGroup g = iterGroup.next();
            if (!g.isDir()) {
                if (book.equals(g.getBook())) {
                    iterGroup.remove();
                }
            } else {
                Iterator<Book> iterBook = g.getGroup().iterator();
                while (iterBook.hasNext()) {
                    if (book.equals(iterBook.next())) {
                        iterBook.remove();
                    }
                }
            }
        }
    }

    /**
     * Drops only folders with zero books; single-book entries are left alone.
     */
    private void removeEmptyGroups() {
        Iterator<ShelfBookGroup> iterGroup = shelfGroups.iterator();
        while (iterGroup.hasNext()) {
            ShelfBookGroup g = iterGroup.next();
            if (g.isDir() && g.getGroup().size() == 0) {
                iterGroup.remove();
            }
        }
    }

    private void bindNameEditListeners() {
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Go commits the name; returning true consumes every editor action,
                // including other action ids.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    commitGroupName();
                }
                return true;
            }
        });
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // showNameEditor's requestFocus lands here and opens the keyboard.
                if (hasFocus) {
                    showSoftKeyboard(nameEditText);
                }
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // The clear icon is shown only while the field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    ivDelGroupName.setVisibility(View.GONE);
                } else {
                    ivDelGroupName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void commitGroupName() {
        // Saves the text as typed, then puts the title back (and select-all when selectable) and
        // hides the keyboard using the edit field's window token.
        saveGroupName(nameEditText.getText().toString());
        nameEditText.setVisibility(View.GONE);
        ivDelGroupName.setVisibility(View.GONE);
        nameTv.setVisibility(View.VISIBLE);
        if (selectable) {
            selectAllTv.setVisibility(View.VISIBLE);
        }
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
    }

    /*********************** 选书相关 **********************************/

    @Override
    public void onBookClick(Book book) {
        // Plain forward to the listener.
        listener.onBookClick(book);
    }

    @Override
    public void onBookChecked(boolean allSelected, Book book) {
        listener.onBookChecked(allSelected, book);
        // Refreshes the select-all label and button counts after the listener has handled the
        // check.
        updateButtonStates();
    }

    @Override
    public void onBookLongClick(Book book) {
        // Closes the dialog before the listener handles the long click.
        this.dismiss();
        listener.onBookLongClick(book);
    }

    /**
     * 显示全选按钮
     */
    private void showSelectAll() {
        selectAllTv.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        updateButtonStates();
        ((ShelfBookAdapter) adapter).setSelectMode(true);
    }

    @SuppressLint("DefaultLocale")
    private void updateButtonStates() {
        // The label reads "取消" while the adapter reports all books selected, and "全选" otherwise.
        if (((ShelfBookAdapter) adapter).isAllSelected()) {
            selectAllTv.setText("取消");
        } else {
            selectAllTv.setText("全选");
        }
        // The delete label shows the count from selectedBooks, for example 3 when three books are
        // selected; with zero selected, both buttons are disabled and the count shows 0.
        if (selectedBooks.size() > 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setText(String.format(mContext.getString(R.string.shelf_delete_text), selectedBooks.size()));
            moveBtn.setEnabled(true);
        } else {
            deleteBtn.setEnabled(false);
            deleteBtn.setText(String.format(mContext.getString(R.string.shelf_delete_text), 0));
            moveBtn.setEnabled(false);
        }
    }
    /*********************** 响应按钮 **********************************/

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the six views that onCreate wired to this listener.
        if (v.getId() == R.id.tv_group_name) {
            showNameEditor();
        } else if (v.getId() == R.id.iv_del_group_name) {
            clearGroupName();
        } else if (v.getId() == R.id.tv_shelf_dialog_select_cancel) {
            onCancelSelect();
        } else if (v.getId() == R.id.tv_shelf_dialog_select_all) {
            toggleSelectAll();
        } else if (v.getId() == R.id.delete_btn_in_dialog) {
            delete();
        } else if (v.getId() == R.id.move_btn_in_dialog) {
            // The move button turns this dialog into the create-mode list with the same
            // selectedBooks, while createMode itself stays false.
            refreshNewGroupList();
        }
    }

    /**
     * Wired by the view binding. While the name editor is open, an empty name closes the dialog
     * without saving, and any other text is committed while the dialog stays open.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.rl_group_background)
    void clickOutside() {
        if (nameEditText.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                dismiss();
            } else {
                commitGroupName();
            }
        } else {
            dismiss();
        }
    }

    /**
     * 显示输入框
     */
    private void showNameEditor() {
        nameTv.setVisibility(View.GONE);
        selectAllTv.setVisibility(View.GONE);
        nameEditText.setVisibility(View.VISIBLE);
        // The editor starts with the folder's current name.
        nameEditText.setText(group.getName());
        ivDelGroupName.setVisibility(View.VISIBLE);
        nameEditText.requestFocus();
    }

    /**
     * 清理组名
     */
    private void clearGroupName() {
        nameEditText.setText("");
        ivDelGroupName.setVisibility(View.GONE);
    }

    private void onCancelSelect() {
        ShelfGroupDialog.this.dismiss();
    }

    private void toggleSelectAll() {
        // The adapter's all-selected state picks the flag passed to onBookChecked for every book
        // in groupBooks; then counts, the grid and the shelf are refreshed.
        if (((ShelfBookAdapter) adapter).isAllSelected()) {
            for (Book book: groupBooks) {
                listener.onBookChecked(true, book);
            }
        } else {
            for (Book book: groupBooks) {
                listener.onBookChecked(false, book);
            }
        }
        updateButtonStates();
        adapter.notifyDataSetChanged();
        listener.onShelfChanged();
    }

    private void delete() {
        // The listener performs the deletion; the dialog only closes afterwards.
        listener.deleteSelected();
        ShelfGroupDialog.this.dismiss();
    }

    private void refreshNewGroupList() {
        setupNewGroupList();
    }

    /**
     * onGroupRenamed is called before group.setName, so the listener receives the new name while
     * group still carries the old one.
     */
    private void saveGroupName(String name) {
        nameTv.setText(name);
        // See the note above: the listener runs before setName, so it can still read the old name
        // from group.
        listener.onGroupRenamed(name, group);
        group.setName(name);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to Dialog.
        super.onBackPressed();
    }

    private void showSoftKeyboard(View view) {
        // On API level 10 or lower, a view that already has focus is cleared before requestFocus
        // runs again.
        if (Build.VERSION.SDK_INT <= 10 && view.hasFocus()) {
            view.clearFocus();
        }
        view.requestFocus();
        // The soft keyboard is requested only when the configuration reports no hardware keys.
        if (!hasKeyboard()) {
            InputMethodManager imm = (InputMethodManager) view
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    private boolean hasKeyboard() {
        Configuration conf = mContext.getResources().getConfiguration();
        // Any keyboard type other than KEYBOARD_NOKEYS, such as qwerty or 12-key, counts as
        // present.
        return (conf.keyboard != Configuration.KEYBOARD_NOKEYS);
    }

}
