/*
 * Maps list IDs to parser instances and hands each JSON item to the parser for its list. One
 * shared factory is created on first use, and its constructor registers every parser once.
 */
package com.evrovan.toptennews.base.newsparser;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.parser.NewsParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按列表 ID 选择对应的 NewsParser
 */
public class NewsParserFactory {
    private static NewsParserFactory instance = null;

    private Map<String, NewsParser> parserMap = new HashMap<>();
    private NewsParser defaultParser = new DefaultNewsParser() ;

    public static NewsParserFactory getInstance() {
        if (instance == null) {
            instance = new NewsParserFactory();
        }

        return instance;
    }

    private NewsParser findParser(String listID) {

        // e.g. "小呆萌.abc" is looked up as "小呆萌".
        if(listID.startsWith("小呆萌.")) {//以“小呆萌.”开头的列表按小呆萌解析
            listID = "小呆萌";
        }

        NewsParser parser;

        // Any ID containing "视频_" anywhere, not only as a prefix, uses the 视频TAB parser.
        if(listID.contains("视频_")) {//视频二级 tab 解析方式相同
           parser = parserMap.get("视频TAB");
        }else {
           parser = parserMap.get(listID);
        }

        // Unknown IDs fall back to the 推荐 parser; the recursion ends because that key is always
        // registered.
        if (parser == null) {
            parser = findParser("推荐");
        }

        return parser;
    }

    public OneNewsInfo parse(String listID, JSONObject jsonObject,String relativeListID,int from) {
        NewsParser parser = findParser(listID);
        // listID only picks the parser; the parser receives relativeListID as its list ID.
        return parser.parse(jsonObject,relativeListID,from);
    }

    protected NewsParserFactory() {
        parserMap.put("COMMON", defaultParser);
        parserMap.put("笑话", new JokeNewsParser());
        parserMap.put("GIF", new GifNewsParser());

        parserMap.put("推荐笑话", new PlainNewsParser());

        parserMap.put("图集", new PicCollectionNewsParser());
        parserMap.put("小呆萌", new BeautyNewsParser());
        parserMap.put("精选", new SelectionNewsParser());

        // 推荐使用NewsStyleParser
        parserMap.put("推荐", new NewsStyleParser());
        parserMap.put("大图视频",new VideoNewsParser());
        //视频通用解析方式,视频二级 tab 解析方式相同
        parserMap.put("视频TAB", new VideoNewsParser());

    }
}
