/*
 * Contract for turning a string into an object of type T.
 */
package com.evrovan.commonlib.parser;

public interface Parser<T> {
    T parse(String data);
}
