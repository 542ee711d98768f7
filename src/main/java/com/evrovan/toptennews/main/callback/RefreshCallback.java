/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.evrovan.toptennews.main.callback;

public interface RefreshCallback {

}
