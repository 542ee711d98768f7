package com.evrovan.booklib.net;

/**
 * The chapter files could not be written to storage.
 */
public class SDException extends Exception {
}
