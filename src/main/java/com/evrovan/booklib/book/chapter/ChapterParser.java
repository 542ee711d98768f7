/*
 * Loads a chapter's text on demand and reports whether the chapter has something to display.
 */
package com.evrovan.booklib.book.chapter;

import android.text.TextUtils;

import com.evrovan.booklib.txt.TxtChapterSplitter;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.FilePaths;
import com.evrovan.commonlib.util.EmptyUtils;

public class ChapterParser {

    private ChapterParser(){

    }

    /**
     * Returns true at once if content is already present or the chapter is a payment chapter. For
     * loc "4" it decodes a GBK file found by book id and chapter md5. For "100" it reads the
     * chapter's contentRange from the local book file in the book's charset. Either way it
     * succeeds only on non-blank text. Other loc values, a null chapter, or an exception thrown
     * while reading all yield false.
     */
    public static boolean parseChapter(Chapter chapter) {
        boolean isSuccess = false;
        if (chapter != null) {
            if (!TextUtils.isEmpty(chapter.getContent()) || chapter.isPaymentChapter()) {
                // 章节内容不为空或为付费章节
                isSuccess = true;
                return isSuccess;
            }

            try {

                String source = chapter.getBook().getLoc();
                if ("4".equals(source) || "100".equals(source)) {
                    String content = null;
                    if ("4".equals(source)) {
                        content = TxtChapterSplitter.decodeGbk(FilePaths.getBookSgndFile(chapter.getBook().getBookId(), chapter.getChapterInfo().md5));
                    } else {
                        content = TxtChapterSplitter.readRange(chapter.getBook()
                                .getLocalBookPath(), (chapter.getChapterInfo()).contentRange, chapter.getBook().getCharset());
                    }

                    chapter.setContent(content);
                    isSuccess = !EmptyUtils.isBlank(content);
                } else if ("99".equals(source)) {
                    // 该来源不在此解析
                } else if ("98".equals(source)) {
                    // 该来源不在此解析
                }
            } catch (Exception e) {

            }
        }

        return isSuccess;
    }
}
