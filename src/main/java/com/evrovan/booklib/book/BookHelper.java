/*
 * Turns server book data into Book entities and classifies books by their loc code. The
 * wrapBookDataResult overloads and bookInfo2BookDb each copy a book-detail result, a cloud shelf
 * entry or a bare BookInfo onto a new Book. The is* checks read the loc values those mappers set.
 * buyChapterSync and getPaymentInfoSync wrap two book-service calls so the caller gets a result
 * object back instead of a callback.
 */
package com.evrovan.booklib.book;

import com.google.gson.Gson;
import com.evrovan.booklib.ModeConstants;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.BuyChapterResult;
import com.evrovan.booklib.net.model.CloudBookData;
import com.evrovan.booklib.net.model.PaymentInfo;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.EmptyUtils;

public class BookHelper {

    /**
     * Values stored in Book.loc: store books get "4", and "98", "99" and "100" are the local file
     * kinds isLocalBook tests for.
     */
    public static final String PIRATED_BOOK = "0";
    public static final String STORE_BOOK = "4";
    public static final String EPUB_BOOK = "99";
    public static final String UMD_BOOK = "98";
    public static final String TXT_BOOK = "100";

    public static Book wrapBookDataResult(BookDataResult result){
        Book book = new Book();

        book.setBuy(result.getBuy());
        BookDataResult.BookInfo bookInfo = result.getBookInfo();
        book.setStatus(bookInfo.status);
        book.setBookId(bookInfo.bkey);

        book.setAuthor(bookInfo.author);
        book.setName(bookInfo.name);
        book.setCover(bookInfo.cover);
        book.setChargeType(bookInfo.chargeType);

        book.setIntro(bookInfo.intro);
        book.setRmb(bookInfo.rmb);
        book.setGl(bookInfo.gl);

        book.setLastChapter(bookInfo.latestChapter);
        book.setLastKey(bookInfo.latestKey);
        book.setSite(bookInfo.site);
        book.setSourceId(bookInfo.sourceId);

        book.setPublishBookType(bookInfo.type);
        book.setLastReadTime(System.currentTimeMillis());

        book.setLoc(STORE_BOOK);

        BookDataResult.CopyRightInfo copyRightInfo = result.getCopyRightInfo();

        if(copyRightInfo!=null){
            book.setISBN(copyRightInfo.ISBN);
            book.setPubtime(copyRightInfo.pubtime);
            book.setPress(copyRightInfo.press);
        }

        return book;
    }

    /**
     * Builds a Book from a cloud shelf entry, and a null entry yields an empty Book rather than
     * null. loc becomes the store code only when the feature flag is "Z"; otherwise it keeps
     * whatever the new Book holds. lastChapter is dereferenced, so a non-null entry must carry it.
     */
    public static Book wrapBookDataResult(CloudBookData bkey){
        Book book = new Book();
        if(bkey != null && "Z".equals(bkey.bookValue.feature)) {
            book.setLoc(String.valueOf(STORE_BOOK));
        }

        if(bkey!=null){
            book.setBookId(bkey.getBookid());
            book.setAuthor(bkey.bookValue.author);
            book.setName(bkey.bookValue.bookName);
            book.setChargeType(bkey.bookValue.chargeType);
            book.setCover(bkey.bookValue.coverUrl);
            book.setSite(bkey.bookValue.sourceName);
            book.setSourceId(bkey.bookValue.sourceId);
            book.setGl(String.valueOf(bkey.bookValue.gl));
            book.setLastKey(bkey.bookValue.lastChapter.key);
            book.setLastChapter(bkey.bookValue.lastChapter.name);
            book.setPublishBookType(bkey.bookValue.type);
            if(!EmptyUtils.isNull(bkey.bookValue.copyrightInfo)){
                book.setISBN(bkey.bookValue.copyrightInfo.ISBN);
                book.setPubtime(bkey.bookValue.copyrightInfo.pubtime);
                book.setPress(bkey.bookValue.copyrightInfo.press);
            }
            // Unlike the detail-result overload, the read time comes from the cloud record's
            // timestamp.
            book.setLastReadTime(bkey.getTimestamp());
        }

        return book;
    }

	/**
	 * Returns ret as soon as subscribe returns. ret holds the copied server result, or status -1
	 * on failure, only for a callback that has run by then. The resolver checks isSuccess() on it
	 * straight away.
	 */
	public static BuyChapterResult buyChapterSync(String bookId, String key) {
        final BuyChapterResult ret = new BuyChapterResult();
        Api.getBookService().buyChapter(bookId, key, 1).subscribe(new ApiSubscriber<BuyChapterResult>() {
            @Override
            protected void onFail(NetError error) {
                ret.setStatus(-1);
            }

            @Override
            protected void onSuccess(BuyChapterResult result) {
                ret.copyValue(result);
            }
        });
        return ret;
    }

    /**
     * Same pattern as buyChapterSync, but the raw body is parsed with Gson into a PaymentInfo
     * before copying, and any error sets status -1. The resolver reads status 2 as not logged in.
     */
    public static PaymentInfo getPaymentInfoSync(String bookId, String key) {
        final PaymentInfo ret = new PaymentInfo();
        Api.getBookService().getPaymentInfo(bookId, key).subscribe(
                responseBody -> ret.copyValue(new Gson().fromJson(responseBody.string(), PaymentInfo.class)),
                throwable -> ret.status = -1
        );
        return ret;
    }

    /**
     * True for loc "1" or PIRATED_BOOK "0"; a null loc gives false.
     */
    public static boolean isVrBook(Book book) {
        return "1".equals(book.getLoc()) || PIRATED_BOOK.equals(book.getLoc());
    }

    public static boolean isLocalBook(Book book) {
        final String oldLoc = book.getLoc();
        return oldLoc != null && (
                oldLoc.equals(String.valueOf(UMD_BOOK))
                        || oldLoc.equals(String.valueOf(EPUB_BOOK))
                        || oldLoc.equals(String.valueOf(TXT_BOOK))
        );
    }

    public static boolean isMallBook(Book book) {
        return book.getLoc() != null && (STORE_BOOK.equals(book.getLoc()));
    }

    /**
     * Null-safe; true only when addFrom equals ModeConstants.stateRunning.
     */
    public static boolean isInnerBook(Book book) {
        return book != null && book.getAddFrom() == ModeConstants.stateRunning;
    }

    public static Book bookInfo2BookDb(BookDataResult.BookInfo bookInfo) {
        Book bookDb = null;
        if(bookInfo == null){
            return bookDb;
        }
        bookDb = new Book();
        bookDb.setName(bookInfo.name);
        bookDb.setBookId(bookInfo.bkey);
        bookDb.setLoc(STORE_BOOK);
        bookDb.setCover(bookInfo.cover);
        bookDb.setRmb(bookInfo.rmb);
        bookDb.setGl(bookInfo.gl);
        bookDb.setChargeType(bookInfo.chargeType);
        bookDb.setStatus(bookInfo.status);
        bookDb.setIntro(bookInfo.intro);
        bookDb.setLastKey(bookInfo.latestKey);
        bookDb.setLastChapter(bookInfo.latestChapter);
        bookDb.setSite(bookInfo.site);
        bookDb.setSourceId(bookInfo.sourceId);
        return bookDb;
    }
}
