/*
 * Downloads and parses chapter content, returning the numeric status codes listed in the class
 * comment. resolveOneChapter handles one chapter and resolveChapters handles a batch around the
 * chapter being read. Both fetch through ContentDownloader only when the chapter file is missing,
 * then run ChapterParser and ChapterSpliter. When the server reports a chapter as unpaid, the
 * chapter is marked as a payment chapter and given its PaymentInfo instead of failing. In a batch
 * it may first be bought automatically if BookConfig allows it.
 */
package com.evrovan.booklib.book;

import com.evrovan.booklib.book.chapter.ChapterParser;
import com.evrovan.booklib.book.chapter.ChapterSpliter;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.ContentDownloader;
import com.evrovan.booklib.net.model.BuyChapterResult;
import com.evrovan.booklib.net.model.ContentDataResult;
import com.evrovan.booklib.net.model.LinkStatus;
import com.evrovan.booklib.net.model.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来解析章节的数据，包括 下载解析内容，下载解析是需要支付的章节内容。
 * 状态码：0 成功；1 当前章节不在列表中；2 非书城书且本地文件不存在；3 下载失败；
 * 4 解析失败；5 未登录；7 自动购买后加载失败；8 存储错误。
 */
class ChapterDataResolver {

    /**
     * 解析一个章节的数据
     *
     * @param chapter             需要解析的章节
     * @param skipDownload        是否跳过数据加载，直接解析
     * @param forceDownloadOneKey 是否先自动购买再加载
     * @return 不能成功加载的原因
     */
    int resolveOneChapter(Chapter chapter, boolean skipDownload, boolean forceDownloadOneKey) {
        int errorCode = 0;
        if (skipDownload) {
            // 不需要加载章节数据，跳过下载
        } else if (forceDownloadOneKey) {
            errorCode = downloadDataAutoPay(chapter);
        } else {
            errorCode = downloadData(chapter);
        }

        // Parsing runs only when the download step returned 0. With skipDownload the chapter is
        // parsed from what it already holds.
        if (errorCode == 0) {
            errorCode = parseData(chapter);
        }

        return errorCode;
    }

    /**
     * 加载并解析一堆章节
     *
     * @param chapters            需要加载解析的章节
     * @param currentChapterId    当前用户正在看的章节
     * @param skipDownload        是否跳过数据加载，直接解析
     * @return 不能成功的原因
     */
    int resolveChapters(List<Chapter> chapters, int currentChapterId, boolean skipDownload) {
        // Downloads the batch, keeps only the unbroken run of successful chapters on each side of
        // the current one, and parses that run in order. For example, statuses [3, 0, 0, 0, 5]
        // with the current chapter at position 2 keep positions 1, 2 and 3. If the current chapter
        // is not in the list the result is 1. If its own download failed, its code is returned and
        // the list is left as it was.
        int errorCode = 0;
        if (skipDownload) {
            // 不需要加载章节数据，跳过下载
        } else {
            // statusArray has one entry per chapter in list order, so positions match chapters.
            int[] statusArray = downloadData(chapters, currentChapterId);
            // 请求当前正在看的章节
            int pos = -1;
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getIndex() == currentChapterId) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                if (statusArray[pos] == 0) {
                    // 只保留当前章节前后连续加载成功的章节
                    List<Chapter> nextChapter = new ArrayList<>(2);
                    for (int i = pos + 1; i < statusArray.length; i++) {
                        if (statusArray[i] == 0) {
                            nextChapter.add(chapters.get(i));
                        } else {
                            break;
                        }
                    }

                    List<Chapter> prevChapter = new ArrayList<>(2);
                    // Walks backwards and inserts at the front so the earlier chapters keep
                    // reading order.
                    for (int i = pos - 1; i >= 0; i--) {
                        if (statusArray[i] == 0) {
                            prevChapter.add(0, chapters.get(i));
                        } else {
                            break;
                        }
                    }

                    Chapter curr = chapters.get(pos);
                    // The caller's list is rewritten in place; this trimmed list is what gets
                    // parsed and what the caller sees afterwards.
                    chapters.clear();
                    chapters.addAll(prevChapter);
                    chapters.add(curr);
                    chapters.addAll(nextChapter);
                } else {
                    errorCode = statusArray[pos];
                }
            } else {
                errorCode = 1;
            }
        }

        if (errorCode == 0) {
            errorCode = parseData(chapters);
        }

        return errorCode;
    }

    /**
     * @param chapters 需要解析的章节列表
     * @return 是否执行成功(只有具有代表性的错误码)
     */
    int parseData(List<Chapter> chapters) {
        // Stops at the first chapter that fails, leaving later chapters unparsed; an empty list
        // returns 0.
        int statusCode = 0;
        for (Chapter chapter : chapters) {
            statusCode = parseData(chapter);
            if (statusCode != 0) {
                break;
            }
        }
        return statusCode;
    }

    /**
     * @param chapter 需要解析的章节
     * @return 是否执行成功
     */
    private int parseData(Chapter chapter) {
        int statusCode = 0;

        // Pages are split only after a successful parse; a failed parse gives 4.
        if (!ChapterParser.parseChapter(chapter)) {
            statusCode = 4;
        } else {
            ChapterSpliter.splite(chapter);
        }

        return statusCode;
    }

    /**
     * @param chapters  需要下载的章节
     * @param defaultId 自动支付的起始章节id
     * @return 每个章节的状态码
     */
    private int[] downloadData(List<Chapter> chapters, int defaultId) {
        // Every chapter starts at 0, so a chapter whose file exists, or that ends up as a payment
        // chapter, counts as loaded and is kept by resolveChapters. Chapters at or after defaultId
        // may be bought automatically; earlier ones are only marked as payment chapters. Non-store
        // books without a local file get 2, since only store books are fetched.
        int len = chapters.size();
        int statusCode[] = new int[chapters.size()];

        for (int i = 0; i < len; i++) {
            statusCode[i] = 0;
            Chapter curChapter = chapters.get(i);
            Book book = curChapter.getBook();

            if (curChapter.getIndex() >= defaultId) {
                if (!curChapter.isFileExist()) {
                    if (!BookHelper.STORE_BOOK.equals(book.getLoc())) {
                        statusCode[i] = 2;
                    } else {
                        LinkStatus linkStatus = loadData(curChapter).getStatus();
                        boolean needPay = false;
                        if (linkStatus == LinkStatus.ERROR_DOWNLOAD_UN_PAIED) {
                            needPay = true;
                        } else if (linkStatus == LinkStatus.ERROR_DOWNLOAD_UN_LOGIN) {
                            statusCode[i] = 5;
                            continue;
                        } else if (linkStatus == LinkStatus.ERROR_SD_CARD) {
                            // There is no continue here, but needPay stays false, so nothing more
                            // runs for this chapter.
                            statusCode[i] = 8;
                        } else if (linkStatus != LinkStatus.STATUS_OK) {
                            statusCode[i] = 3;
                            continue;
                        }
                        if (needPay) {
                            // Auto-pay counts as done only if the setting is on and the buy call
                            // reports success; otherwise the chapter falls back to carrying
                            // payment info.
                            boolean hasPay = BookConfig.isAutoPay();
                            if (hasPay) {
                                final BuyChapterResult buyChapterResult = BookHelper.buyChapterSync(
                                        book.getBookId(), curChapter.getChapterInfo().md5);
                                if (!buyChapterResult.isSuccess()) {
                                    hasPay = false;
                                }
                            }
                            if (!hasPay) {
                                curChapter.setPaymentChapter(true);
                                PaymentInfo paymentInfo = BookHelper.getPaymentInfoSync(
                                        book.getBookId(), curChapter.getChapterInfo().md5);
                                if (paymentInfo.isSuccess()) {
                                    curChapter.setPaymentInfo(paymentInfo);
                                } else {
                                    curChapter.setPaymentInfo(null);
                                    // A payment-info status of 2 becomes the not-logged-in code 5.
                                    // Other failures leave the chapter at 0 with null payment
                                    // info.
                                    if (paymentInfo.status == 2) {
                                        statusCode[i] = 5;
                                    }
                                }
                            } else { //自动支付成功，重新加载该章节
                                // Steps i back so the loop repeats this chapter: its status is
                                // reset to 0 and the download is tried again now that it is
                                // bought.
                                --i;
                            }
                        }
                    }
                }
            } else {
                // Chapters before defaultId follow the same download path but are never bought
                // automatically.
                if (!curChapter.isFileExist()) {
                    if (!BookHelper.STORE_BOOK.equals(book.getLoc())) {
                        statusCode[i] = 2;
                    } else {
                        LinkStatus linkStatus = loadData(curChapter).getStatus();
                        boolean needPay = false;
                        if (linkStatus == LinkStatus.ERROR_DOWNLOAD_UN_PAIED) {
                            needPay = true;
                        } else if (linkStatus == LinkStatus.ERROR_DOWNLOAD_UN_LOGIN) {
                            statusCode[i] = 5;
                            continue;
                        } else if (linkStatus == LinkStatus.ERROR_SD_CARD) {
                            statusCode[i] = 8;
                        } else if (linkStatus != LinkStatus.STATUS_OK) {
                            statusCode[i] = 3;
                            continue;
                        }
                        if (needPay) {
                            PaymentInfo paymentInfo = BookHelper.getPaymentInfoSync(
                                    book.getBookId(), curChapter.getChapterInfo().md5);
                            curChapter.setPaymentChapter(true);
                            if (paymentInfo.isSuccess()) {
                                curChapter.setPaymentInfo(paymentInfo);
                            } else {
                                curChapter.setPaymentInfo(null);
                                if (paymentInfo.status == 2) {
                                    statusCode[i] = 5;
                                    // continue moves on, so the remaining entries are still
                                    // loaded.
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        }
        return statusCode;
    }

    /**
     * @param chapter 需要下载的章节
     * @return 是否执行成功
     */
    private int downloadDataAutoPay(Chapter chapter) {
        // 先尝试购买，再加载章节内容
        BookHelper.buyChapterSync(chapter.getBook().getBookId(), chapter.getChapterInfo().md5);
        // The buy result is not checked; success is judged only by whether the load then returns
        // STATUS_OK, and any other status becomes 7.
        LinkStatus linkStatus = loadData(chapter).getStatus();
        return (linkStatus == LinkStatus.STATUS_OK) ?
                0 : 7;
    }

    /**
     * @param chapter 需要下载的章节
     * @return 是否执行成功
     */
    private int downloadData(Chapter chapter) {
        // An existing file returns 0 without a network call. An unpaid chapter also returns 0,
        // marked as a payment chapter and holding whatever PaymentInfo came back, including one
        // with status -1.
        int errorCode = 0;
        if (!chapter.isFileExist()) {
            LinkStatus linkStatus = loadData(chapter).getStatus();
            if (linkStatus == LinkStatus.ERROR_DOWNLOAD_UN_PAIED) {
                chapter.setPaymentInfo(BookHelper.getPaymentInfoSync(
                        chapter.getBook().getBookId(), chapter.getChapterInfo().md5));
                chapter.setPaymentChapter(true);
            } else if (linkStatus == LinkStatus.ERROR_DOWNLOAD_UN_LOGIN) {
                errorCode = 5;
            } else if (linkStatus == LinkStatus.ERROR_SD_CARD) {
                errorCode = 8;
            } else if (linkStatus != LinkStatus.STATUS_OK) {
                errorCode = 3;
            }
        }
        return errorCode;
    }

    /**
     * @param chapter 需要下载的章节
     * @return 下载数据返回结果
     */
    private ContentDataResult loadData(Chapter chapter) {
        String bookId = chapter.getBook().getBookId();
        String md5 = chapter.getChapterInfo().md5;
        return ContentDownloader.getInstance().fetchContent(bookId, md5, 1);
    }

}
