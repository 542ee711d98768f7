/*
 * Syncs reading progress and bookmarks with a cloud book service and applies downloaded cloud
 * records to the local BookRepository. On upload, a CloudBookData.Fields object is built from the
 * book key, chapter index, content offset, timestamp and optionally the compressed JSON of the
 * book's labels; it is sent as one JSON string through the private upload call. On download, each
 * record posts a CloudBookDownloadSuccEvent, then adds or updates the local book and its progress
 * and merges its bookmarks. Network calls go through Api.getBookService() composed with XApi's
 * scheduler. All access goes through the lazily created singleton.
 */
package com.evrovan.booklib.book;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.CloudBookData;
import com.evrovan.booklib.net.model.CloudBookResult;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ZipUtils;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.util.List;

public class CloudBookManager {

    private static final String TAG=CloudBookManager.class.getSimpleName();
    private static CloudBookManager instance;

    /**
     * Posted on RxBus for each cloud record that dealWithCloudBook handles, before any local
     * storage is changed; it carries the raw cloud record.
     */
    public class CloudBookDownloadSuccEvent{
        public CloudBookData book;
        public CloudBookDownloadSuccEvent(CloudBookData book){
            this.book=book;
        }
    }

    /**
     * The unsynchronized null check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static CloudBookManager getInstance() {
        if (instance==null){
            synchronized (CloudBookManager.class){
                if (instance==null){
                    instance=new CloudBookManager();
                }
            }
        }
        return instance;
    }
    private CloudBookManager(){

    }

    /**
     * A null progress does nothing. The last-date argument sent is the current time, unlike the
     * book-id overload, which sends the stored book's last read time.
     */
    public void uploadBook(ReadProgress pogress){
        if (!EmptyUtils.isNull(pogress)){
            CloudBookData.Fields field = new CloudBookData.Fields();
            field.bookKey = pogress.getBookId();
            field.chapterIndex = pogress.getChapterIndex();
            field.contentOffset = pogress.getContentOffset();
            field.timestamp = System.currentTimeMillis();
            List<BookLabel> markList = BookRepository.getInstance().getBookLabelList(pogress.getBookId());
            Gson gson = new Gson();
            // Labels are sent only when the book has some: the list is written as JSON with its
            // generic type and compressed into markValue. If compression throws, markValue stays
            // unset and the upload still goes ahead with progress alone.
            if (!EmptyUtils.isListEmpty(markList)){
                try {
                    String markValue = ZipUtils.compress(gson.toJson(markList, new TypeToken<List<BookLabel>>() {}.getType()));
                    field.markValue = markValue;
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // The whole Fields object, with the compressed label string inside it, travels as a
            // single JSON string parameter.
            String fieldStr = gson.toJson(field);
            upload(pogress.getBookId(), String.valueOf(System.currentTimeMillis()), fieldStr);
        }
    }
    /**
     * Uploads the stored progress of a book that is saved locally; blank ids and ids with no
     * stored book are ignored.
     */
    public void uploadBook(String bookid){
        if (EmptyUtils.isBlank(bookid)){
            return;
        }
        Book book = BookRepository.getInstance().getBookById(bookid);
        if (!EmptyUtils.isNull(book)){
            ReadProgress pogress = BookRepository.getInstance().getReadProgress(bookid);
            CloudBookData.Fields field = new CloudBookData.Fields();
            field.bookKey = bookid;
            field.chapterIndex = pogress.getChapterIndex();
            field.contentOffset = pogress.getContentOffset();
            field.timestamp =System.currentTimeMillis();
            List<BookLabel> markList = BookRepository.getInstance().getBookLabelList(bookid);
            Gson gson = new Gson();
            if (!EmptyUtils.isListEmpty(markList)){
                try {
                    String markValue = ZipUtils.compress(gson.toJson(markList, new TypeToken<List<BookLabel>>() {}.getType()));
                    field.markValue = markValue;
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            String fieldStr = gson.toJson(field);
            upload(bookid,String.valueOf(book.getLastReadTime()),fieldStr);
        }
    }
    /**
     * Fire-and-forget request: the failure message or the result status is only logged, and
     * nothing is reported back to the caller.
     */
    private void upload(String bookKey,String lastdate,String filed){
        Api.getBookService().uploadCloudBook(bookKey,lastdate,filed)
                .compose(XApi.getFlowableScheduler())
                .subscribe(new ApiSubscriber<CloudBookResult>() {
                    @Override
                    protected void onFail(NetError error) {
                        Logger.e(error.getMessage());
                    }
                    @Override
                    protected void onSuccess(CloudBookResult result) {
                        Logger.e(""+result.getStatus());
                    }
                });
    }
    /**
     * The caller's subscriber receives the result, so paging and error handling are left to it;
     * the request uses the same scheduler composer as upload.
     */
    public void getCloudBookList(int page,int nums,ApiSubscriber singleObserver){
        Api.getBookService().getCloudBookList(page,nums)
                .compose(XApi.getFlowableScheduler())
                .subscribe(singleObserver);
    }
    public void deleteCloudBooks(String keys,ApiSubscriber singleObserver){
        Api.getBookService().deleteCloudBooks(keys)
                .compose(XApi.getFlowableScheduler())
                .subscribe(singleObserver);
    }

    /**
     * For a book not stored locally, a Book is built from the record, marked "add", and given the
     * record's chapter index and offset as progress. An existing "browse" book is promoted to
     * "add" and its progress is overwritten. An existing "add" book, or any other status, keeps
     * its local progress untouched.
     */
    private void dealWithCloudBook(CloudBookData result){
        RxBus.getInstance().post(new CloudBookDownloadSuccEvent(result));
        Book book =  BookRepository.getInstance().getBookById(result.getBookid());
        if (EmptyUtils.isNull(book)){
            book = BookHelper.wrapBookDataResult(result);
            book.setDisplayStatus("add");
            BookRepository.getInstance().saveBook(book);
            BookRepository.getInstance().saveReadProgress(new ReadProgress(result.getBookid(),result.fields.chapterIndex , result.fields.contentOffset));
        }else {
            if (!"add".equals(book.getDisplayStatus())){
                if ("browse".equals(book.getDisplayStatus())){
                    book.setDisplayStatus("add");
                    BookRepository.getInstance().saveBook(book);
                    BookRepository.getInstance().saveReadProgress(new ReadProgress(result.getBookid(),result.fields.chapterIndex , result.fields.contentOffset));
                }
            }
        }


        // Remote labels are merged only when the record has some. If none exist locally, the
        // remote list is saved; otherwise the remote labels are appended to the local list, and
        // the combined list is saved.
        List<BookLabel> marks = result.getBookMarks();
        if (!EmptyUtils.isListEmpty(marks)){
            List<BookLabel> localMarks = BookRepository.getInstance().getBookLabelList(result.getBookid());
            if (EmptyUtils.isListEmpty(localMarks)){
                BookRepository.getInstance().saveBookLabel(marks);
            }else {
                localMarks.addAll(marks);
            }
            BookRepository.getInstance().saveBookLabel(localMarks);
        }
    }

    public void downloadCloudBook(CloudBookData result){
        dealWithCloudBook(result);
    }

    /**
     * fromArray emits the whole list as a single item, and flatMap splits it into individual
     * records. No scheduler is applied, so the records are handled one at a time on the calling
     * thread before this method returns.
     */
    public void downloadCloudBooks(List<CloudBookData> cloudBooks){
        Flowable.fromArray(cloudBooks)
                .flatMap(new Function<List<CloudBookData>, Publisher<CloudBookData>>() {
                    @Override
                    public Publisher<CloudBookData> apply(List<CloudBookData> books) throws Exception {
                        return Flowable.fromIterable(books);
                    }
                })
                .subscribe(new Consumer<CloudBookData>() {
                    @Override
                    public void accept(CloudBookData result) throws Exception {
                         dealWithCloudBook(result);
                    }
                });
    }


}
