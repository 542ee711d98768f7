package com.evrovan.toptennews.base.callback;

/**
 * 标记接口，不包含任何方法
 */
public interface NewsMarker {

}
