/*
 * Holds three integer state codes for idle, running and done.
 */
package com.evrovan.booklib;

/**
 * 定义各种常量
 */
public class ModeConstants {
    public static int stateIdle = 0;
    public static int stateRunning = 1;
    public static int stateDone = 2;
}
