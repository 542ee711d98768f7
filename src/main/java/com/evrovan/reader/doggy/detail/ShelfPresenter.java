package com.evrovan.reader.doggy.detail;

import android.text.TextUtils;

import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.model.ShelfBookJson;
import com.evrovan.commonlib.base.BasePresenter;
import com.evrovan.reader.doggy.detail.shelf.ShelfActions;
import com.evrovan.reader.doggy.model.BookComparator;
import com.evrovan.reader.doggy.model.ShelfBookGroup;
import com.evrovan.reader.doggy.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bookshelf: the books marked "add" in the database, placed in folders by the shelf file (book id and
 * folder name), pinned places first, then by the latest reading.
 */
public class ShelfPresenter extends BasePresenter<ShelfActions.AdCallback> implements ShelfActions.Presenter {

    private List<ShelfBookGroup> groups;

    @Override
    public void loadShelf() {
        groups = buildGroups();
        if (view != null) {
            view.onGroupsLoaded(groups);
        }
    }

    @Override
    public void clearShelfCache() {
        groups = null;
    }

    private List<ShelfBookGroup> buildGroups() {
        Map<String, String> folderOf = new LinkedHashMap<>();
        for (ShelfBookJson json : BookRepository.getInstance().getShelfJson()) {
            folderOf.put(json.bookId, json.group);
        }
        Set<String> tops = AppPrefs.getShelfTops();
        List<ShelfBookGroup> result = new ArrayList<>();
        Map<String, ShelfBookGroup> folders = new LinkedHashMap<>();
        for (Book book : BookRepository.getInstance().getAllDisplayBooks()) {
            String folder = folderOf.get(book.getBookId());
            if (TextUtils.isEmpty(folder)) {
                result.add(new ShelfBookGroup(book, tops.contains(book.getBookId())));
            } else {
                ShelfBookGroup group = folders.get(folder);
                if (group == null) {
                    group = new ShelfBookGroup(folder, new ArrayList<Book>(), tops.contains(folder));
                    folders.put(folder, group);
                    result.add(group);
                }
                group.getGroup().add(book);
            }
        }
        for (ShelfBookGroup group : folders.values()) {
            Collections.sort(group.getGroup(), new BookComparator());
        }
        final BookComparator comparator = new BookComparator();
        Collections.sort(result, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return comparator.compare(first(a), first(b));
        });
        return result;
    }

    private static Book first(ShelfBookGroup group) {
        return group.isBook() ? group.getBook() : group.getGroup().get(0);
    }

    @Override
    public void addBookToShelf(Book book) {
        if (groups == null) {
            loadShelf();
            return;
        }
        for (ShelfBookGroup group : groups) {
            List<Book> books = group.isBook() ? Collections.singletonList(group.getBook()) : group.getGroup();
            for (Book b : books) {
                if (b.getBookId().equals(book.getBookId())) {
                    return;
                }
            }
        }
        int position = 0;
        while (position < groups.size() && groups.get(position).isTop()) {
            position++;
        }
        groups.add(position, new ShelfBookGroup(book, false));
        saveShelf();
        if (view != null) {
            view.onBookAdded(book);
            view.onShelfChanged();
        }
    }

    @Override
    public void renameGroup(String name, ShelfBookGroup group) {
        group.setName(name);
        saveShelf();
    }

    @Override
    public void deleteBooks(List<Book> books) {
        BookRepository.getInstance().deleteBooks(books);
        Set<String> ids = new HashSet<>();
        for (Book book : books) {
            ids.add(book.getBookId());
        }
        if (groups != null) {
            for (int i = groups.size() - 1; i >= 0; i--) {
                ShelfBookGroup group = groups.get(i);
                if (group.isBook() ? ids.contains(group.getBook().getBookId()) : removeAll(group.getGroup(), ids)) {
                    groups.remove(i);
                }
            }
        }
        saveShelf();
        loadShelf();
        if (view != null) {
            view.onShelfChanged();
        }
    }

    /** Removes the books of the ids from a folder; true when the folder is left empty. */
    private static boolean removeAll(List<Book> books, Set<String> ids) {
        for (int i = books.size() - 1; i >= 0; i--) {
            if (ids.contains(books.get(i).getBookId())) {
                books.remove(i);
            }
        }
        return books.isEmpty();
    }

    /** Writes the folders of the books and the pinned places. */
    @Override
    public void saveShelf() {
        if (groups == null) {
            return;
        }
        List<ShelfBookJson> shelf = new ArrayList<>();
        Set<String> tops = new HashSet<>();
        for (ShelfBookGroup group : groups) {
            if (group.isBook()) {
                shelf.add(entry(group.getBook(), null));
                if (group.isTop()) {
                    tops.add(group.getBook().getBookId());
                }
            } else {
                for (Book book : group.getGroup()) {
                    shelf.add(entry(book, group.getName()));
                }
                if (group.isTop()) {
                    tops.add(group.getName());
                }
            }
        }
        BookRepository.getInstance().saveShelfJson(shelf);
        AppPrefs.setShelfTops(tops);
    }

    private static ShelfBookJson entry(Book book, String folder) {
        ShelfBookJson json = new ShelfBookJson();
        json.bookId = book.getBookId();
        json.group = folder;
        return json;
    }
}
