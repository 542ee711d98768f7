package com.evrovan.toptennews.base.newsparser;

/**
 * 与 DefaultNewsParser 的解析方式相同
 */
public class PlainNewsParser extends DefaultNewsParser {
}
