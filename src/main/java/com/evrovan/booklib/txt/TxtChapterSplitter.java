/*
 * Splits a local text file into chapters of at most 10000 characters and reads a chapter back by
 * its character range. splitChapters detects the file's encoding and stores it on the Book. Each
 * chapter is recorded as a start offset and a length in decoded characters, so readRange must be
 * given that same charset to land on the same text.
 */
package com.evrovan.booklib.txt;

import com.evrovan.booklib.EncodingDetector;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.model.ChapterListDataResult.ChapterInfo;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.Md5Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单个txt文件章节拆分工具类
 */

public class TxtChapterSplitter {

    /**
     * Decodes the whole file as one GBK string.
     */
    public static String decodeGbk(String filePath) throws Exception{
        return FileUtils.readFileAsString(filePath, "GBK");
    }

    /**
     * 根据txt文件的本地路径,字段长度 和编码格式，读取指定的字符段。
     * 用于章节的读取。
     * @param filePath
     * @param range   第一个 表示起始位置 第二个表示的是要截取的字符长度
     * @param charset
     * @return
     * @throws Exception
     */
    public static String readRange(String filePath, long[] range, String charset) throws Exception {
        // range[0] is the number of characters to skip and range[1] the number to read, both
        // counted in decoded characters, not bytes.
        long begin = range[0];
        long len = range[1];
        String strRet = null;

        // A blank charset falls back to GBK.
        charset = EmptyUtils.isBlank(charset) ? "GBK" : charset;
        BufferedReader rd = null;
        try {
            rd = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
                    charset));
            rd.skip(begin);
            char[] bytes = new char[10000];
            // A single read call fills a 10000-character buffer, and the string is built from the
            // count that call returns.
            int bytesRead = rd.read(bytes, 0, (int) len);
            strRet = new String(bytes, 0, bytesRead);
        } finally {
            if (rd != null) {
                rd.close();
            }
        }
        return strRet;
    }

    /**
     * 根据本地文件路径 对本地的txt文档进行拆分
     * 拆分的规则 程序自动拆分出 每个章节多少字符
     * @param book 用户选择的工作实体
     * @return
     */
    public static List<ChapterInfo> splitChapters(Book book) throws IOException {
        // A null book or a missing file yields an empty list.
        ArrayList<ChapterInfo> list=new ArrayList<>();
        if(book!=null){
            String localPath = book.getLocalBookPath();
            //文件存在才进行拆分
            if(FileUtils.isFileExists(localPath)){
                int index=1;
                long begin=0;
                BufferedReader reader=null;
                int maxLen=10000;
                int readSize;
                String charsetName=EncodingDetector.detectFileEncoding(localPath);
                book.setCharset(charsetName);
                while(true){
                    char bytes[] = new char[maxLen];
                    // Each pass reopens the file and skips begin characters from the start, so
                    // offsets stay in decoded characters.
                    reader=new BufferedReader(new InputStreamReader(new FileInputStream(book.getLocalBookPath()),charsetName));
                    reader.skip(begin);
                    //如果文档全部读完 则结束
                    readSize=reader.read(bytes);
                    if(readSize == -1){
                        reader.close();
                        break;
                    }else{
                        String text=new String(bytes,0,readSize);
                        // Cuts the block back to just after its last newline so chapters end on
                        // line breaks. For example, a 10000-character block whose last newline is
                        // at 9870 gives the range {begin, 9871}, and the next pass starts 9871
                        // characters later. A block with no newline is kept whole.
                        int lastNewline = text.lastIndexOf("\n");
                        if(lastNewline!=-1){
                            text=text.substring(0,lastNewline+1);
                        }
                        ChapterInfo chapterInfo=new ChapterInfo();
                        // Names are the book name plus a running number from 1, and the md5 of
                        // that name serves as the chapter key.
                        chapterInfo.name= book.getName()+"_"+index;
                        chapterInfo.contentRange=new long[]{begin,text.length()};
                        chapterInfo.md5 = Md5Utils.MD5(chapterInfo.name);
                        begin=begin+text.length();
                        index++;
                        list.add(chapterInfo);
                        Logger.d(Arrays.toString(chapterInfo.contentRange));
                    }
                    reader.close();
                }
            }
        }
        return list;
    }
}
