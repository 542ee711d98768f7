package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;
import com.evrovan.reader.doggy.model.Hotword;

import java.util.List;

/**
 * The search page's hot words.
 */
public class HotWordDataResult extends BaseModel {
    private List<Hotword> hotList;

    public List<Hotword> getHotList() { return hotList; }
}
