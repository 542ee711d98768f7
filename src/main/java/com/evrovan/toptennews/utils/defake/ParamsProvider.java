/*
 * Declares a source of string name-value pairs supplied as parameters.
 */
package com.evrovan.toptennews.utils.defake;

import android.util.Pair;

import java.util.Collection;

/**
 * 类描述:参数
 */
public interface ParamsProvider {
    Collection<Pair<String, String>> getParams();
}
