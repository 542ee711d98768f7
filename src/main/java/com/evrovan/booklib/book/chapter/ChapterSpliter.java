package com.evrovan.booklib.book.chapter;

import android.text.TextUtils;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.commonlib.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterSpliter {

    //章节段落断句回调参数对象
    public static class ChapterParagrapData {
        //每个段落末尾换行符的长度
        int[] paragraphIndexEndBreakingArray;
        //每个段落的起始位置
        int[] paragraphIndexArray;
        //段落数
        int index;
    }

    /**
     * Matches only a run of listed punctuation at the very start of the text following a line
     * break.
     */
    private static final Pattern PUNCTUATION_REGEX = Pattern.compile("^[，。？！”'：>》、]+");

    /**
     * A run of consecutive newlines counts as one break, so blank lines fold into the preceding
     * paragraph's break length.
     */
    private static final Pattern LINE_BREAK_REGEX = Pattern.compile("([\n]+)");

    /**
     * Read once when the class is initialized; every split then measures with whatever that object
     * reports at the time of the call.
     */
    private static PageConfig sConfig = BookConfig.getPageConfig();

    //按换行符把章节正文分成段落
    private static ChapterParagrapData breakParagraphs(String content) {
        /* 计算段落索引数组和断句末尾换行符数组的赋值过程中，注意数组上限，及时拷贝新数组*/
        int[] paragraphIndexEndBreakingArray = new int[512];
        // Example: "AB\n\nCD\nE" (length 8) gives starts 0, 4, 7, 8 with break lengths 2, 1, 0, so
        // index = 3 paragraphs.
        int[] paragraphIndexArray = new int[512];
        int n = 0;
        paragraphIndexArray[0] = 0;
        Matcher matcher = LINE_BREAK_REGEX.matcher(content);
        if (content.contains("\n")) {
            int capacity = 512;
            boolean found = true;
            // After the last newline run, matching stops and the loop runs once more to close the
            // trailing text without newlines at the content end. If the content ends on newlines,
            // that extra pass does not run.
            while ((found && (found = matcher.find())) || paragraphIndexArray[n] < content.length()) {
                // Both arrays are doubled before index n+1 would fall outside them, keeping the
                // entries written so far.
                if (n + 1 == capacity) {
                    int[] tempArray1 = paragraphIndexEndBreakingArray;
                    int[] tempArray2 = paragraphIndexArray;
                    paragraphIndexEndBreakingArray = new int[capacity * 2];
                    paragraphIndexArray = new int[capacity * 2];
                    System.arraycopy(tempArray1, 0, paragraphIndexEndBreakingArray, 0, capacity);
                    System.arraycopy(tempArray2, 0, paragraphIndexArray, 0, capacity);
                    capacity = capacity * 2;
                }

                paragraphIndexEndBreakingArray[n] = found ? matcher.group().length() : 0;
                paragraphIndexArray[n + 1] = found ? matcher.start() + matcher.group().length() : content.length();
                n = n + 1;
            }

        } else {
            // Text without newlines is a single paragraph with no break.
            paragraphIndexEndBreakingArray[0] = 0;
            paragraphIndexArray[1] = content.length();
            n = 1;
        }

        // Zero entry after the last paragraph, so a read one past the final paragraph sees no
        // break.
        paragraphIndexEndBreakingArray[n] = 0;

        ChapterParagrapData chapterParagrapData = new ChapterParagrapData();
        chapterParagrapData.index = n;
        chapterParagrapData.paragraphIndexEndBreakingArray = paragraphIndexEndBreakingArray;
        chapterParagrapData.paragraphIndexArray = paragraphIndexArray;
        return chapterParagrapData;
    }

    //分割 章节的文本 => 页    不包括广告页
    private static void breakPages(Chapter chapter, int[] paragraphIndexArray, int[] paragraphIndexEndBreakingArray, int length) {
        // Existing pages are discarded, so re-splitting replaces earlier output instead of
        // appending to it.
        chapter.getPages().clear();

        int usedHeight = 0;
        int height = 0;
        boolean isTitleLine = true;

        int titleLineHeight = 0;

        if (chapter.getIndex()==1){
            createCopyRightPage(chapter);
        }
        //创建第一页（正文页）
        Page currentPage = new Page(chapter);
        currentPage.setPageType(2);
        chapter.getPages().add(currentPage);
        currentPage.setPageNum(chapter.getPages().size());

        //计算每个章节页的行和位置
        for (int p = 0; p < length; p++) {
            List<Line> lines = null;
            // A paragraph consisting only of newlines, such as leading newlines in the content,
            // produces no lines.
            if (paragraphIndexArray[p + 1] - paragraphIndexArray[p] == paragraphIndexEndBreakingArray[p]) {
                continue;
            }
            // The first paragraph is treated as a title only if it ends in exactly two newline
            // characters and another paragraph follows. "Title\n\nBody" qualifies; "Title\nBody"
            // does not.
            if (p == 0 && paragraphIndexEndBreakingArray[p] == 2 && p + 1 < length) {
                //第一个段落是一个标题,且段落数大于1的情况下
                lines = spliteTitleParagraph(chapter.getContent(), paragraphIndexArray[p], paragraphIndexEndBreakingArray[p], paragraphIndexArray[p + 1]);
            } else {
                lines = spliteContentParagraph(chapter.getContent(), paragraphIndexArray[p], paragraphIndexEndBreakingArray[p], paragraphIndexArray[p + 1]);
            }
            for (Line line : lines) {
                switch (line.getType()) {
                    case 0:
                        // Only the first title line of the chapter gets the title top space; a
                        // title that wraps puts ordinary line space above its later lines.
                        if (isTitleLine) {
                            height = sConfig.getTitleTopSpace() + line.getLineHeight();
                            line.setLineSpace(sConfig.getTitleTopSpace());
                            isTitleLine = false;
                        } else {
                            height = sConfig.getLineSpace() + line.getLineHeight();
                            line.setLineSpace(sConfig.getLineSpace());
                        }
                        break;
                    case 1:
                        height = sConfig.getParagraphSpace() + line.getLineHeight();
                        line.setLineSpace(sConfig.getParagraphSpace());
                        break;
                    case 2:
                        height = sConfig.getLineSpace() + line.getLineHeight();
                        line.setLineSpace(sConfig.getLineSpace());
                        break;
                    default:
                        break;
                }

                // Example: page height 1000, 960 used, and a line of height 40 with spacing 10
                // gives 1010, so the line opens a new page and usedHeight restarts at 50.
                if (usedHeight + height > sConfig.getPageHeight()) { //已有内容+现有行高大于一页可用高度，划分新的一页
                    //页已满，需要分页
                    if (line.getType() == 1) {
                        height = sConfig.getLineSpace() + line.getLineHeight();
                        line.setLineSpace(sConfig.getLineSpace());
                    }

                    currentPage = new Page(chapter);
                    currentPage.setPageType(2);
                    chapter.getPages().add(currentPage);
                    currentPage.setPageNum(chapter.getPages().size());
                    usedHeight = height;

                } else {
                    usedHeight += height;
                }

                currentPage.getLines().add(line);
            }
        }
    }

    //解析分割小说标题
    private static List<Line> spliteTitleParagraph(String chapterTextBuffer, int paragraphStartIndex, int breakFlagLength, int paragraphEndIndex) {
        // Title lines are type 0, measured with the title Paint across the full page width. The
        // loop stops once only the paragraph's trailing newlines remain unplaced.
        float[] measured = new float[1];
        int startOffset = 0;
        int lineWidth = 0;
        List<Line> lines = new ArrayList<>();
        //段落文字全部分行后才退出循环
        while ((paragraphStartIndex + startOffset + breakFlagLength) < paragraphEndIndex) {
            //根据标题文字大小，对 chapterTextBuffer分割
            lineWidth = sConfig.getTitlePaint().breakText(chapterTextBuffer, paragraphStartIndex + startOffset, paragraphEndIndex, true, sConfig.getPageWidth(), measured);
            // Punctuation correction applies only when the break falls within the paragraph.
            if (paragraphStartIndex + startOffset + lineWidth <= paragraphEndIndex) {
                //断点未超出段落末尾时，按标点修正断点
                lineWidth += reviseBreakingPoint(chapterTextBuffer, paragraphStartIndex + startOffset + lineWidth, paragraphEndIndex);
            }
            Line line = new Line(0, chapterTextBuffer, paragraphStartIndex + startOffset, paragraphStartIndex + startOffset + lineWidth, sConfig.getTitleTextSize(), measured[0]);

            //设置 小说行具体文字
            line.sentence = chapterTextBuffer.substring(paragraphStartIndex + startOffset, paragraphStartIndex + startOffset + lineWidth);
            lines.add(line);
            //一段小说总的 startOffset
            startOffset += lineWidth;
        }
        return lines;
    }

    //解析分割正文内容
    private static List<Line> spliteContentParagraph(String chapterTextBuffer, int paragraphStartIndex, int breakFlagLength, int paragraphEndIndex) {
        float[] measured = new float[1];
        int startOffset = 0;
        int lineWidth = 0;
        List<Line> lines = new ArrayList<>();
        //段落文字全部分行后才退出循环
        while ((paragraphStartIndex + startOffset + breakFlagLength) < paragraphEndIndex) {
            // The first line of a paragraph is narrowed by two content-size characters to leave
            // room for its indent.
            if (lineWidth == 0) {
                //第一行文字 需要缩进，所以 宽度为 sConfig.getPageWidth() - (sConfig.getContentTextSize() * 2)
                lineWidth = sConfig.getContentPaint().breakText(chapterTextBuffer, paragraphStartIndex + startOffset,
                        paragraphEndIndex, true, sConfig.getPageWidth() - (sConfig.getContentTextSize() * 2), measured);
            } else {
                //正文文字  宽度为 sConfig.getPageWidth()
                lineWidth = sConfig.getContentPaint().breakText(chapterTextBuffer, paragraphStartIndex + startOffset,
                        paragraphEndIndex, true, sConfig.getPageWidth(), measured);
            }
            if (paragraphStartIndex + startOffset + lineWidth <= paragraphEndIndex) {
                //断点未超出段落末尾时，按标点修正断点
                lineWidth += reviseBreakingPoint(chapterTextBuffer, paragraphStartIndex + startOffset + lineWidth, paragraphEndIndex);
            }
            Line line = new Line(2, chapterTextBuffer, paragraphStartIndex + startOffset, paragraphStartIndex + startOffset + lineWidth, sConfig.getContentTextSize(), measured[0]);
            //设置 小说行具体文字
            line.sentence = chapterTextBuffer.substring(paragraphStartIndex + startOffset, paragraphStartIndex + startOffset + lineWidth);
            lines.add(line);
            //一段小说总的 startOffset
            startOffset += lineWidth;
        }

        // The first line becomes type 1, which breakPages uses to give it paragraph spacing.
        if (!EmptyUtils.isListEmpty(lines)) {
            lines.get(0).setType(1);
        }

        return lines;
    }

    private static void createCopyRightPage(Chapter chapter){
        if (chapter.getBook()!=null
                && ("4".equals(chapter.getBook().getLoc())
                    || "0".equals(chapter.getBook().getLoc()))){
            Page page = new Page(chapter);
            page.setPageType(1);
            page.setBookName(chapter.getBook().getName());
            page.setAuthorName(chapter.getBook().getAuthor());
            page.setCopyrightDes(chapter.isYueWenCopyRight()?"本书由示例出版方授权示例阅读进行电子制作和发行":"本书由示例阅读进行电子制作和发行");
            page.setCopyrightNotice("版权所有•违者必究");
            if ("4".equals(chapter.getBook().getLoc())){
                page.setISBN(chapter.getBook().getISBN());
                page.setPublishDate(chapter.getBook().getPubtime());
                page.setPublishingHouse(chapter.getBook().getPress());
            }
            chapter.getPages().add(page);
            page.setPageNum(chapter.getPages().size());
        }
    }

    /**
     * Example: if the text after the break starts with "。x", one mark is found and the line grows
     * by 1 to take it in. If it starts with "。”", two marks are found and the line shrinks by 1,
     * so its last character moves down with the punctuation.
     */
    private static int reviseBreakingPoint(String s, int startIdx, int endIdx) {
        /*
            断点后紧跟标点符号时修正断点：
            只有一个标点时并入本行(+1)；多个标点时把本行末字移到下一行(-1)；否则不修正

            endIdx 主要是为了防止溢出
        */

        int actualBreakingCharacterCount = getBreakingCharacterCount(s.substring(startIdx, endIdx));
        int revisedOffset;
        if (actualBreakingCharacterCount == 1) {
            revisedOffset = 1;
        } else if (actualBreakingCharacterCount > 1) {
            revisedOffset = -1;
        } else {
            revisedOffset = 0;
        }
        return revisedOffset;
    }

    /**
     * Counts only punctuation at the start of the string; punctuation further in is ignored.
     */
    private static int getBreakingCharacterCount(String s) {
        int count = 0;
        if (!TextUtils.isEmpty(s)) {
            Matcher matcher = PUNCTUATION_REGEX.matcher(s);
            if (matcher.find()) {
                count = matcher.group().length();
            }
        }
        return count;
    }

    //开始解析章节pages<page<lines<line>>>
    public static void splite(Chapter chapter) {
        if (chapter.isPaymentChapter()) {
            //创建第一页，防止页不存在时发生崩溃
            Page currentPage = new Page(chapter);
            currentPage.setPageType(3);
            chapter.getPages().clear();
            chapter.getPages().add(currentPage);
            currentPage.setPageNum(chapter.getPages().size());
        } else {
            //按照特定的逻辑，对章节的文本内容进行 行分割，得出每行文本对象model
            ChapterParagrapData chapterParagrapData = breakParagraphs(chapter.getContent());//获取当前章节 分成多少段落
            //对章节的具体行进行 分页
            breakPages(chapter,
                    chapterParagrapData.paragraphIndexArray,
                    chapterParagrapData.paragraphIndexEndBreakingArray,
                    chapterParagrapData.index);

            if (BookConfig.isNeedAD()) {
                //在每一个章节的最后一页添加广告页
                addADPage(chapter);
            }
            //找到章节跳转页数
            findStartPageNumber(chapter);
        }
    }


    //判断当前章节是否有广告页
    private static boolean chapterHasAd(Chapter chapter){
        boolean hasAD = false;
        for (Page page:chapter.getPages()){
            if (page.getPageType() == 4){
                hasAD = true;
                break;
            }
        }
        return hasAD;
    }

    //给章节添加广告页
    public static void addADPage(Chapter chapter){
        //判断当前章节是否有广告页，没有再添加，防止重复添加
        if (!chapterHasAd(chapter)){
            Page adPage = new Page(chapter);
            adPage.setPageType(4);
            chapter.getPages().add(adPage);
            adPage.setPageNum(chapter.getPages().size());
        }
    }

    //找到章节正文开始跳转页数
    public static void findStartPageNumber(Chapter chapter) {
        if(EmptyUtils.isListEmpty(chapter.getPages())){
            return;
        }

        for (int pageNo = 0; pageNo < chapter.getPages().size(); pageNo++) {
            Page page = chapter.getPages().get(pageNo);
            if (chapter.getUserReadedPosition() == 0) {
                chapter.setUserReadedPageNum(0);
                break;
            } else if (page.getPageType() != 1 && page.getPageType()!= 0
                    && page.getPageType() != 4) {
                //本页首行在章节中的位置
                int paragraphStartPosition = page.getLines().get(0).getLineStartOffset();

                int lineStart = page.getLines().get(page.getLines().size() - 1).getLineStartOffset();
                //本页末行在章节中的结束位置
                int paragraphEndPosition = page.getLines().get(page.getLines().size() - 1).endPos - page.getLines().get(page.getLines().size() - 1).startPos + lineStart;
                if (chapter.getUserReadedPosition() >= paragraphStartPosition
                        && chapter.getUserReadedPosition() < paragraphEndPosition) {
                    chapter.setUserReadedPageNum(pageNo);
                    break;
                }
            }
        }
    }


}
