/*
 * Lazily created singleton that holds worker pools and a main-thread Handler. Pool threads run at
 * background priority. A BackgroundTask posts itself back to mainHandler, and the message code
 * chooses which callback runs on the main thread. Each message carries the task object itself, so
 * a task's result travels with it.
 */
package com.evrovan.commonlib.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private final ThreadPoolExecutor taskPool;
    private final ThreadPoolExecutor backupPool;
    private final Executor serialExecutor;

    private static ThreadManager instance;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private ThreadManager() {
        NamedThreadFactory samplerThreadFactory = new NamedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        // Core and maximum size are both 2 × cpuCount, for example 8 threads on a 4-core device.
        // With the unbounded queue, extra tasks wait instead of adding threads, and the 60-second
        // keep-alive applies only to threads above the core count, of which there are none.
        taskPool = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), samplerThreadFactory);
        backupPool = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), samplerThreadFactory);
        serialExecutor = new SerialExecutor();
    }

    public ThreadPoolExecutor getTaskPool() {
        return taskPool;
    }

    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    /**
     * Values of Message.what that mainHandler switches on; each one fixes the class that msg.obj
     * is cast to.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_RESULT_TASK = 0x2;
    private static final int MESSAGE_POST_EXCEPTION_TASK = 0x3;
    private static final int MESSAGE_POST_UI_TASK = 0x4;
    private static final int MESSAGE_POST_EXCEPTION_TASK_UI = 0x5;
    private static final int MESSAGE_POST_EXCEPTION_TASK_UI_NO_RESULT = 0x6;
    /**
     * Bound to the main Looper, so every callback below runs on the UI thread in posting order; an
     * unknown code is ignored.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // BackgroundTask.run sends this code after storing its result.
                    BackgroundTask bt = (BackgroundTask) msg.obj;
                    bt.onResult(bt.getResult());
                    break;
                case MESSAGE_POST_RESULT_TASK:
                    ResultTask rt = (ResultTask) msg.obj;
                    rt.onResult(rt.getResult());
                    break;
                case MESSAGE_POST_EXCEPTION_TASK:
                    ResultTask et = (ResultTask) msg.obj;
                    et.onException(et.getException());
                    break;
                case MESSAGE_POST_UI_TASK:
                    UiTask ut = (UiTask) msg.obj;
                    ut.runOnMainThread();
                    break;
                case MESSAGE_POST_EXCEPTION_TASK_UI:
                    ExceptionTask ext = (ExceptionTask) msg.obj;
                    ext.runOnMainThread();
                    break;
                case MESSAGE_POST_EXCEPTION_TASK_UI_NO_RESULT:
                    ExceptionTask etn = (ExceptionTask) msg.obj;
                    etn.onException(etn.getException());
                    break;
            }
        }
    };

    /**
     * 执行doInBackground，并在主线程把结果交给onResult
     */

    public abstract static class BackgroundTask<T> implements Runnable {
        /**
         * Written on the worker thread in run and read on the main thread by mainHandler.
         */
        private T mResult;

        abstract public T doInBackground();

        public abstract void onResult(T result);

        T getResult() {
            return mResult;
        }

        @Override
        public void run() {
            // If doInBackground throws, nothing is posted and onResult never runs.
            mResult = doInBackground();
            post(MESSAGE_POST_RESULT, this);
        }
    }

    /**
     * 结果与异常由主线程Handler回调onResult或onException
     */
    public abstract static class ResultTask<T> implements Runnable {
        private T mResult;
        private Exception exception;

        public abstract void onResult(T result);

        /**
         * The default only prints the stack trace; override it to react to the error.
         */
        public void onException(Exception e) {
            e.printStackTrace();
        }

        T getResult() {
            return mResult;
        }

        Exception getException() {
            return exception;
        }
    }


    /**
     * 由主线程Handler回调runOnMainThread或onException
     */
    public abstract static class ExceptionTask implements Runnable {
        private Exception exception;

        public void onException(Exception e) {
            e.printStackTrace();
        }

        public abstract void runOnMainThread();

        Exception getException() {
            return exception;
        }
    }

    /**
     * 由主线程Handler回调runOnMainThread
     */
    public abstract static class UiTask implements Runnable {
        public abstract void runOnMainThread();
    }


    /**
     * obtainMessage takes a Message from Android's pool with mainHandler as its target, so
     * sendToTarget queues it on the main thread.
     */
    private static void post(int mess, Runnable runnable) {
        Message message = mainHandler.obtainMessage();
        message.what = mess;
        message.obj = runnable;
        message.sendToTarget();
    }
}
