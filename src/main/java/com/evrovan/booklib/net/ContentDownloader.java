/*
 * Downloads the text of one or more chapters as a zip archive and unpacks each chapter into its
 * local file. fetchContent builds a GET URL from the chapter content endpoint plus the user's
 * query values and runs it synchronously on a shared OkHttpClient. A server status header can
 * override success before any file is written. The outcome, including error codes and the md5 list
 * of saved chapters, is returned in a ContentDataResult rather than thrown.
 */
package com.evrovan.booklib.net;

import android.text.TextUtils;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.net.model.ContentDataResult;
import com.evrovan.booklib.net.model.LinkStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContentDownloader {
    private static ContentDownloader instance = new ContentDownloader();

    private final OkHttpClient client = new OkHttpClient();

    private ContentDownloader() {

    }

    public static ContentDownloader getInstance() {
        return instance;
    }

    /**
     * This call blocks while the request runs, so it must be made off Android's main thread.
     */
    public ContentDataResult fetchContent(String bookKey, String chapterMd5, int count) {
        return ContentDownloader.getInstance().requestContent(bookKey, chapterMd5, count);
    }

    private ContentDataResult requestContent(String bookKey, String chapterMd5, int count) {
        Map<String, String> queries = BookManager.getInstance().getUserInfo();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Api.API_CHAPTER_CONTENT_URL).append("?bkey=").append(bookKey)
                .append("&md5=").append(chapterMd5).append("&count=").append(count);
        // User info entries are appended as key=value pairs exactly as stored, without URL
        // encoding.
        for (Map.Entry<String, String> query : queries.entrySet()) {
            urlBuilder.append("&").append(query.getKey()).append("=").append(query.getValue());
        }
        String url = urlBuilder.toString();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        ContentDataResult result = new ContentDataResult();
        result.setBookId(bookKey);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                // The status starts as OK and parseStatusHeader may replace it. Files are written
                // only if it is still OK afterward.
                result.setStatus(LinkStatus.STATUS_OK);
                parseStatusHeader(response, result);
                if (result.getStatus() == LinkStatus.STATUS_OK) {
                    saveChapterFiles(response, result);
                }
            } else {
                result.setStatus(LinkStatus.ERROR_DOWNLOAD);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.setStatus(LinkStatus.ERROR_DOWNLOAD);
        } catch (SDException e) {
            result.setStatus(LinkStatus.ERROR_SD_CARD);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return result;
    }

    private void parseStatusHeader(Response response, ContentDataResult result) {
        String statusStr = response.headers().get("detail-status");
        // A missing or empty header leaves the status as it is. Only 601 to 605 and 505 change it:
        // 603 gives ERROR_DOWNLOAD_WRONG_TOKEN, while 200 or 606 keeps STATUS_OK.
        if (!TextUtils.isEmpty(statusStr)) {
            int status = Integer.parseInt(statusStr);
            if ((status > 600 && status < 606) || status == 505) {
                switch (status) {
                    case 601:
                        result.setStatus(LinkStatus.ERROR_DOWNLOAD_UN_PAIED);
                        break;
                    case 602:
                        result.setStatus(LinkStatus.ERROR_DOWNLOAD_UN_LOGIN);
                        break;
                    case 603:
                        result.setStatus(LinkStatus.ERROR_DOWNLOAD_WRONG_TOKEN);
                        break;
                    case 604:
                        result.setStatus(LinkStatus.ERROR_DOWNLOAD_NOBOOK);
                        break;
                    case 605:
                    case 505:
                        result.setStatus(LinkStatus.ERROR_DOWNLOAD_ERROR);
                        break;
                }
            }
        }
    }

    /**
     * Reads the body as a zip stream. Every entry except lf.txt holds one chapter, keyed by the
     * first 32 characters of its entry name, and is written to that chapter's file path. Entries
     * whose key contains a slash or backslash are skipped.
     */
    private void saveChapterFiles(Response response, ContentDataResult result) throws SDException {
        InputStream inputStream = response.body().byteStream();
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = null;
        long size;
        byte[] buffer = new byte[1024 * 1024];
        List<String> chapterList = null;
        File file = null;
        String md5 = null;
        while (true) {
            try {
                // Reaching the end of the archive returns normally, and result keeps whatever
                // chapters were saved.
                if ((zipEntry = zipInputStream.getNextEntry()) == null) {
                    return;
                }
                if (chapterList == null) {
                    chapterList = new ArrayList<>();
                }
                if (TextUtils.isEmpty(zipEntry.getName()) || !zipEntry.getName().equals("lf.txt")) {
                    md5 = zipEntry.getName().substring(0, 32);
                    if (md5.indexOf('/') >= 0 || md5.indexOf('\\') >= 0) {
                        continue;
                    }
                    String fileName = FilePaths.getBookSgndFile(result.getBookId(), md5);
                    // Data goes first to a file ending in _start and is renamed only after it is
                    // fully written, so the final path is not left holding a partly written
                    // chapter.
                    String writePath = fileName + "_start";
                    size = 0;
                    file = new File(writePath);
                    if (!file.exists()) {
                        new File(file.getParent()).mkdirs();
                        file.createNewFile();
                    }

                    // If the file still does not exist after mkdirs and createNewFile, storage is
                    // treated as unavailable.
                    if (!file.exists()) {
                        result.setStatus(LinkStatus.ERROR_CHECK_SDCARD);
                        throw new SDException();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    int len = 0;
                    try {
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                            size += len;
                        }
                    } finally {
                        outputStream.close();
                    }
                    file.renameTo(new File(fileName));
                    // The same list instance is set on result after each chapter, so it grows as
                    // entries are saved.
                    chapterList.add(md5);
                    result.setContentList(chapterList);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result.setStatus(LinkStatus.ERROR_DOWNLOAD);
                break;
            }
        }
    }

}
