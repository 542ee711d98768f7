/*
 * Supplies the book API's base URLs and a shared BookService, built lazily with Retrofit.
 */
package com.evrovan.booklib.net;

import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.commonlib.net.XApi;

public class Api {
    public static final String API_BASE_URL = ServerBase.rebase("http://reader-api.example");
    public static final String API_CHAPTER_CONTENT_URL = API_BASE_URL + "/s/mfxs/android/download";

    /**
     * The field is volatile so that the double-checked locking in getBookService never hands
     * another thread a half-built instance.
     */
    private volatile static BookService bookService;

    public static BookService getBookService() {
        if (bookService == null) {
            synchronized (Api.class) {
                if (bookService == null) {
                    bookService = XApi.getInstance().getRetrofit(Api.API_BASE_URL, true).create(BookService.class);
                }
            }
        }
        return bookService;
    }
}
