package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;

import java.util.List;

/**
 * The empty shelf's ranking banner: its images, title and page.
 */
public class EmptyRank extends BaseModel {
    private List<String> rankingImgList;
    private String rankingTitle;
    private String rankingUrl;

    public List<String> getRankingImgList() { return rankingImgList; }
    public String getRankingTitle() { return rankingTitle; }
    public String getRankingUrl() { return rankingUrl; }
}
