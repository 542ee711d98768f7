package com.evrovan.booklib.net.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * Answer of the cloud shelf calls: the status (1: log in again), and the data as a JSON string
 * (the shelf page, a CloudBookListDataResult, for the list call).
 */
public class CloudBookResult extends BaseModel {

    private String data;

    public String getData() {
        return data;
    }
}
