package com.evrovan.reader.doggy.event;

/**
 * Posted after the reader's gender (UserPrefs) changed.
 */
public class GenderChangeEvent {
}
