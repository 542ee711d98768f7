/*
 * Declares a callback that reports an int action code with a parameter string, returns a boolean,
 * and may throw IOException.
 */
package com.evrovan.toptennews.utils.defake.core;

import java.io.IOException;

/**
 * 类描述:防伪上报事件回调
 */
public interface ReportCallback {
    boolean report(int action, String reportParams) throws IOException;
}
