package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * The answer to a nickname check (status 0 = the name is free).
 */
public class CheckNickResult extends BaseModel {
}
