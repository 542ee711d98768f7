/*
 * Turns a server detail response into the news data a WebActivity displays. build first extracts
 * the first url_info object into urlInfo and fills url, sourceid and ori_url defaults. It then
 * runs a fixed chain of steps that each read urlInfo and push one piece of it into the activity.
 * Finally it hands the possibly rewritten urlInfo, with cont_trans, list_id and doc_id, to
 * loadNewsInfo. Only parseBaseInfo lets a JSONException escape build; each later step returns
 * early when its key is absent and logs or swallows its own parse errors.
 */
package com.evrovan.toptennews.net.webdetail;

import android.text.TextUtils;

import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

public class WebDetailBuilder {

    protected WebActivity webActivity;
    protected JSONObject rootJson;
    protected JSONObject urlInfo;
    private String contTrans;
    private String listId;
    private String docId;
    private final String originalUrl;
    private final String sourceId;


    /**
     * A null activity leaves both defaults empty, and build then returns null.
     */
    public WebDetailBuilder(WebActivity webActivity, JSONObject rootJson) {
        this.webActivity = webActivity;
        this.rootJson = rootJson;
        if (webActivity != null) {
         this.originalUrl = webActivity.getOriginalUrl();
         this.sourceId = webActivity.getSourceID();
        } else {
            this.originalUrl = "";
            this.sourceId = "";
        }

    }

    /**
     * parseBaseInfo must run first, since every later step reads urlInfo; highlightKeywords
     * rewrites content before loadNewsInfo sees it. applyImages runs after applyImageInfo and
     * calls the same setJsonArray, so when both keys exist the images array is passed last.
     */
    public JSONObject build() throws JSONException {
        if (webActivity == null) return null;

        parseBaseInfo();
        highlightKeywords();
        applySimilar();
        applyAd();
        applyIcon();
        applyImageInfo();
        applySource();
        applyTitle();
        applyComments();
        applyPublishTime();
        applyImages();
        applyLikes();

        webActivity.loadNewsInfo(urlInfo, contTrans, listId, docId);

        return urlInfo;
    }

    private void parseBaseInfo() throws JSONException {
        // With no rootJson, urlInfo stays null, every later step returns early, and build passes
        // null fields to loadNewsInfo.
        if (rootJson == null) return;

        contTrans = rootJson.optString("cont_trans");
        listId = rootJson.optString("list_id");
        docId = rootJson.optString("doc_id");
        // getJSONArray throws when url_info is missing or not an array, and getJSONObject(0)
        // throws on an empty array; these reach the caller of build.
        JSONArray urlInfoArray = rootJson.getJSONArray("url_info");
        if (urlInfoArray == null) {
            throw new JSONException("JSONArray is null");
        }
        urlInfo = urlInfoArray.getJSONObject(0);
        if (urlInfo == null) {
            throw new JSONException("JSONArray is null");
        }
        if (!urlInfo.has("url")) {
            urlInfo.put("url", originalUrl);
        }

        if (!urlInfo.has("sourceid")) {
            urlInfo.put("sourceid", sourceId);
        }

        // ori_url copies url after the default above, so it is the server url when present and
        // otherwise the activity's original URL.
        if (!urlInfo.has("ori_url")) {
            String originalUrl = urlInfo.optString("url");
            urlInfo.put("ori_url", originalUrl);
        }
    }


    /**
     * 将服务器返回的关键词加上跳转到搜索结果页面的超链接
     */
    protected void highlightKeywords() {
        // Text nodes in document order; the list is edited as links are inserted, so later
        // keywords search the split fragments.
        final List<TextNode> textNodes = new ArrayList<TextNode>();
        final ArrayList<DetailActivity.RelatedNews> relatedNews = new ArrayList<DetailActivity.RelatedNews>();
        try {
            if (webActivity == null) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("words")) return;

            String newsContent = urlInfo.getString("content");
            Document doc = Jsoup.parse(newsContent);
            // 遍历doc树，找到所有的TextNode
            doc.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                }

                @Override
                public void tail(Node node, int depth) {
                    if (node instanceof TextNode) {
                        textNodes.add((TextNode) node);
                    }
                }
            });

            JSONArray words = urlInfo.getJSONArray("words");
            // Every keyword is added to relatedNews, matched or not. If a word lacks name, bucket
            // or url, the JSONException skips both setRelatedNews and the content rewrite, so
            // content keeps its original HTML.
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i);
                String name = word.getString("name");
                String query = word.getString("bucket");
                String url = word.getString("url");
                relatedNews.add(new DetailActivity.RelatedNews(name, query, url));
                // Quoted, so the keyword's characters are matched literally, ignoring case.
                Pattern pattern = Pattern.compile(Pattern.quote(name), Pattern.CASE_INSENSITIVE);
                for (int j = 0; j < textNodes.size(); j++) {
                    TextNode textNode = textNodes.get(j);
                    String text = textNode.getWholeText();
                    Matcher matcher = pattern.matcher(text);
                    int start = -1;
                    // Only the first match in each fragment is linked for this word, and the after
                    // fragment is not searched again for it. E.g. "Apple and apple pie" with
                    // "apple" links "Apple" and leaves " and apple pie" plain.
                    if (matcher.find()) {
                        start = matcher.start();
                    }
                    if (start >= 0 && start < text.length()) {
                        Element parent = (Element) textNode.parentNode();
                        TextNode before = new TextNode(text.substring(0, start), null);
                        TextNode after = new TextNode(text.substring(start + name.length()), null);
                        TextNode current = new TextNode(text.substring(start, start + name.length()), null);
                        Element link = doc.createElement("a");
                        link.appendChild(current);
                        link.addClass("keywords");
                        // Both the keyword and its url are URL-encoded into the custom-scheme
                        // link.
                        link.attr("href", "sogoutopten://tagsearch?key=" + StringUtils.urlEncodeOrEmpty(name, "UTF-8") + "&url=" + StringUtils.urlEncodeOrEmpty(url, "UTF-8"));
                        Collection<Node> c = new ArrayList<Node>();
                        c.add(before);
                        c.add(link);
                        c.add(after);
                        // Inserting at the old node's index and then removing it puts before, link
                        // and after exactly where the text was.
                        parent.insertChildren(textNode.siblingIndex(), c);
                        textNode.remove();
                        // Inserting at j three times leaves before, current and after at j..j+2
                        // and pushes the old node to j+3, where it is removed.
                        textNodes.add(j, after);
                        textNodes.add(j, current);
                        textNodes.add(j, before);
                        textNodes.remove(j + 3);
                        // 与循环的自增一起跳过新插入的三个节点
                        j += 2;
                    }
                }
            }
            webActivity.setRelatedNews(relatedNews);
            urlInfo.put("content", doc.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list position defaults to -1 when similar_listindex is missing.
     */
    protected void applySimilar() {
        if (webActivity == null) return;
        if (urlInfo == null) return;
        if (!urlInfo.has("similar_url")) return;

        try {
            JSONArray similarUrl = urlInfo.getJSONArray("similar_url");
            webActivity.loadNewsList(similarUrl, urlInfo.optString("similar_listid"), urlInfo.optInt
                    ("similar_listindex", -1), urlInfo.optString("similar_listtrans"), urlInfo.optBoolean
                    ("similar_listtransback"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取第一条广告
     */
    protected void applyAd() {
        if (webActivity == null) return;
        if (urlInfo == null) return;
        if (!urlInfo.has("ad_list")) return;

        // Any JSONException here is swallowed and leaves ad null, so no commercial is shown.
        JSONObject ad = null;
        try {
            JSONArray adList = urlInfo.getJSONArray("ad_list");
            if (adList != null && adList.length() > 0) {
                ad = (JSONObject) adList.get(0);
            }
        } catch (JSONException e) {
        }
        OneNewsInfo commercial = null;
        if (ad != null) {
            // Parsed as the COMMON type under the currently selected category name.
            commercial = NewsParserFactory.getInstance().parse("COMMON", ad, CategoryManager.getInstance().getSelectedName(), 1);
        }
        if (commercial != null) {
            // Copies the same similar_* list fields that applySimilar passes to loadNewsList.
            commercial.listID = urlInfo.optString("similar_listid");
            commercial.pageID = urlInfo.optInt("similar_listindex", -1);
            commercial.listPenetrate = urlInfo.optString("similar_listtrans");
            commercial.ifListPenetrate = urlInfo.optBoolean("similar_listtransback");
            webActivity.setCommercialNews(commercial);
            // The Get event is pinged only after a commercial was parsed and set.
            PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get, PingbackExport.ClickCommercialFrom.NotClick, commercial);
        }
    }

    protected void applyIcon() {
        try {
            if (webActivity == null) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("icon")) return;

            // The icon string is passed to setDocId as given.
            webActivity.setDocId(urlInfo.getString("icon"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void applyImageInfo() {
        try {
            if (webActivity == null) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("image_info")) return;

            webActivity.setJsonArray(urlInfo.getJSONArray("image_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示新闻来源
     */
    protected void applySource() {
        try {
            if (webActivity == null) return;
            // A source name the activity already shows wins over the server value.
            if (!TextUtils.isEmpty(webActivity.getSourceDisplayName())) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("source")) return;

            webActivity.setSourceName(urlInfo.getString("source"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 尚无标题时，使用服务器返回的标题
     */
    protected void applyTitle() {
        try {
            if (webActivity == null) return;
            if (!TextUtils.isEmpty(webActivity.getDisplayTitle())) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("title")) return;

            String newsTitle = urlInfo.getString("title");
            // The stored news info, when present, gets the server title too.
            if (webActivity.getNewsInfo() != null) {
                webActivity.getNewsInfo().title = newsTitle;
            }
            webActivity.setTitle(newsTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论数量
     */
    protected void applyComments() {
        if (webActivity == null) return;
        if (urlInfo == null) return;

        // The count is applied only when commentable is true; a missing count then shows as 0.
        int comment_count = urlInfo.optInt("comment_count", 0);
        boolean commentable = urlInfo.optBoolean("commentable", false);
        if (commentable) {
            webActivity.setCommentCount(comment_count);
        }
    }

    /**
     * 点赞数量
     */
    protected void applyLikes() {
        if (webActivity == null) return;
        if (urlInfo == null) return;

        // Always applied; a missing like_count sets 0.
        int like_count = urlInfo.optInt("like_count");
        webActivity.setLikeCount(like_count);
    }

    /**
     * 文章发布时间
     */
    protected void applyPublishTime() {
        try {
            if (webActivity == null) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("publish_time2")) return;

            // getLong throws when publish_time2 cannot be read as a number; the error is logged
            // and no time is set.
            long publishTime = urlInfo.getLong("publish_time2");
            webActivity.setLoadTime(publishTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片地址
     */
    protected void applyImages() {
        try {
            if (webActivity == null) return;
            if (urlInfo == null) return;
            if (!urlInfo.has("images")) return;

            webActivity.setJsonArray(urlInfo.getJSONArray("images"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
