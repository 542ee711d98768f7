/*
 * Tracks reading time and reports it to the book service. onStartRead stores the live record and
 * posts ReportTask on a main-thread Handler; each run reports and reposts itself, and onStopRead
 * makes a last report and removes the task. A report gathers every record stored in the DAO plus
 * the live record, converts each to a ReadTimeInfo and uploads them in batches of twenty. A batch
 * that succeeds has its stored rows deleted, while a failed batch has its new records written to
 * the DAO for the next report. mLastReportTaskTime and isStop decide the live record's duration.
 */
package com.evrovan.reader.readtime;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.db.DaoManager;
import com.evrovan.booklib.db.dao.ReadTimeRecord;
import com.evrovan.booklib.db.dao.ReadTimeRecordDao;
import com.evrovan.booklib.net.Api;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.BaseModel;
import com.evrovan.commonlib.util.CollectionUtils;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器类阅读时长统计总控类
 */
public class ReadTimeManager {

    // 本地书籍
    public static final int READ_TIME_TYPE_LOCAL_BOOK = 0;
    // 网络书籍
    public static final int READ_TIME_TYPE_WEB = 1;
    // 全景漫画书籍
    public static final int READ_TIME_TYPE_VR_BOOK = 2;
    // 自主发行书籍
    public static final int READ_TIME_TYPE_STORE_PUB_BOOK = 3;
    // 网络书城书籍
    public static final int READ_TIME_TYPE_STORE_NOVEL_BOOK = 4;
    // 免费阅读书籍
    public static final int READ_TIME_TYPE_FREE_BOOK = 5;

    /**
     * Three threads on which the upload requests are subscribed, through uploadScheduler.
     */
    ExecutorService uploadThreadPoolExecutor = Executors.newFixedThreadPool(3);

    Scheduler uploadScheduler = Schedulers.from(uploadThreadPoolExecutor);

    private ReadTimeRecordDao mDao;
    private ReadTimeRecord mLastRecord;
    /**
     * Time of onStartRead or of the last ReportTask run; together with isStop it bounds the live
     * record's duration.
     */
    private Long mLastReportTaskTime;
    private ReportTask mReportTask;

    // 默认的上报时间间隔
    // 5分钟,单位：mSecond
    private static final long DEFAULT_REPEAT_TIME = 1000 * 60 * 5;

    /**
     * Set before onStopRead's final report, so the live record is measured from
     * mLastReportTaskTime instead of claiming a full interval.
     */
    private boolean isStop = false;

    private Handler mHandler;

    private static volatile ReadTimeManager sInstance;

    private ReadTimeManager() {
        mDao = DaoManager.getInstance().getDaoSession().getReadTimeRecordDao();
        mReportTask = new ReportTask();
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Double-checked locking on the volatile field creates one instance even when first called
     * from several threads.
     */
    public static ReadTimeManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadTimeManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadTimeManager();
                }
            }
        }
        return sInstance;
    }

    // 开始阅读，开启定时上传阅读时长
    public void onStartRead(ReadTimeRecord readTimeRecord) {
        mLastRecord = readTimeRecord;
        isStop = false;
        mLastReportTaskTime = System.currentTimeMillis();
        // The first report comes one full interval after starting; pair each call with onStopRead,
        // because a second call posts the task again.
        mHandler.postDelayed(mReportTask, DEFAULT_REPEAT_TIME);
    }

    // 停止阅读，关闭定时上传阅读时长
    public void onStopRead() {
        isStop = true;
        reportReadingTime();
        // removeCallbacks drops every pending run of the task, so no timed report follows the
        // stop.
        mHandler.removeCallbacks(mReportTask);
    }

    // 定时上传阅读时长
    private void reportReadingTime() {
        List<ReadTimeRecord> recordList = new ArrayList<>();
        recordList.addAll(mDao.loadAll());
        // The live record is included only when it has a user id, and its end time is moved to now
        // on each report.
        if (mLastRecord != null && !TextUtils.isEmpty(mLastRecord.getUserId())) {
            mLastRecord.setEndTime(System.currentTimeMillis());
            recordList.add(mLastRecord);
        }
        if (!CollectionUtils.isCollectionEmpty(recordList)) {
            List<ReadTimeInfo> timeInfoList = getTimeInfoListFromTimeRecordList(recordList);
            if (!CollectionUtils.isCollectionEmpty(timeInfoList)) {
                uploadInfoList(timeInfoList);
            }
        }
    }

    /**
     * 上传阅读记录
     *
     * @param infoList 上传集合
     */
    private void uploadInfoList(List<ReadTimeInfo> infoList) {
        // 分多次上报
        for (int i = 0; i < infoList.size(); i += 20) {
            // Batches of at most twenty: 45 infos go out as [0,20), [20,40) and [40,45), each in
            // its own request.
            upload(infoList.subList(i, i + 20 > infoList.size() ? infoList.size() : i + 20));
        }
    }

    private List<ReadTimeInfo> getTimeInfoListFromTimeRecordList(List<ReadTimeRecord> recordList) {
        if (CollectionUtils.isCollectionEmpty(recordList)) {
            return null;
        }
        List<ReadTimeInfo> timeInfos = new ArrayList<>();
        for (ReadTimeRecord info : recordList) {
            if (info == null) {
                continue;
            }
            timeInfos.add(changeTimeRecordToTimeInfo(info));
        }
        return timeInfos;
    }

    private ReadTimeInfo changeTimeRecordToTimeInfo(ReadTimeRecord info) {
        if (info == null) {
            return null;
        }
        ReadTimeInfo timeInfo = new ReadTimeInfo();

        if (info.get_id() != null) {
            timeInfo.setId(info.get_id());
        }
        // The date is the record's end time formatted as yyyyMMdd in the default locale, held as
        // an int and then as a string.
        timeInfo.setDate(String.valueOf(getCurrentFormatDay(info.getEndTime())));
        // Stored records keep their own duration. Stopping 90 s after the last report gives the
        // live record duration "90"; otherwise it claims the full 300 s.
        if (info.get_id() != null) {
            timeInfo.setDuration(String.valueOf((info.getEndTime() - info.getStartTime()) / 1000));
        } else if (isStop && mLastReportTaskTime != null) {
            // (阅读结束时间-最后一次执行上报定时任务时间)计算上次未完成任务的时长。
            long time = (System.currentTimeMillis() - mLastReportTaskTime) / 1000;
            timeInfo.setDuration(String.valueOf(time));
        } else {
            timeInfo.setDuration(String.valueOf(DEFAULT_REPEAT_TIME / 1000));
        }

        timeInfo.setUserid(info.getUserId());
        // Stored types are shifted up by one for the server, so READ_TIME_TYPE_LOCAL_BOOK (0) is
        // sent as "1"; changeReadTimeInfoToReadTimeRecord shifts it back.
        timeInfo.setType(String.valueOf(info.getType() + 1));
        timeInfo.setTimeStamp(info.getEndTime());
        return timeInfo;
    }

    private ReadTimeRecord changeReadTimeInfoToReadTimeRecord(ReadTimeInfo timeInfo) {
        if (timeInfo == null) {
            return null;
        }
        ReadTimeRecord record = new ReadTimeRecord();
        record.setEndTime(timeInfo.getTimeStamp());
        // Rebuilds the start from the end time and the seconds: a duration of "90" with end time T
        // gives a start of T minus 90000 ms, so the stored row keeps the measured length.
        record.setStartTime(record.getEndTime() - Long.valueOf(timeInfo.getDuration()) * 1000);
        record.setUserId(timeInfo.getUserid());
        record.setType(Integer.valueOf(timeInfo.getType()) - 1);
        return record;
    }

    @SuppressLint("CheckResult")
    private void upload(final List<ReadTimeInfo> data) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (ReadTimeInfo info : data) {
                Gson gson = new Gson();
                jsonArray.put(new JSONObject(gson.toJson(info)));
            }
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            return;
        }
        Api.getBookService().uploadReadTime(jsonObject.toString())
                .subscribeOn(uploadScheduler)
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel response) throws Exception {
                        if (response.isError()) {
                            saveUploadFailedData(data);
                            Logger.e("Read time report fail");
                        } else {
                            deleteRecord(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        saveUploadFailedData(data);
                        Logger.e("Read time report fail");
                    }
                });
    }

    private void saveUploadFailedData(List<ReadTimeInfo> dataList) {
        if (CollectionUtils.isCollectionEmpty(dataList)) {
            return;
        }
        // Rows that are already stored stay as they are; only new records are written.
        for (ReadTimeInfo data : dataList) {
            if (data.getId() != null) {
                continue;
            }
            mDao.save(changeReadTimeInfoToReadTimeRecord(data));
        }
    }

    private void deleteRecord(List<ReadTimeInfo> recordList) {
        for (ReadTimeInfo info : recordList) {
            // Deletes by each info's id, which is set only for infos built from stored rows.
            mDao.deleteByKey(info.getId());
        }
    }

    private int getCurrentFormatDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date(time);
        String day = sdf.format(date);
        int result;
        try {
            result = Integer.parseInt(day);
        } catch (Exception e) {
            Logger.w("Time format error");
            // Falls back to a fixed day value when the formatted string does not parse.
            result = 20130101;
        }
        return result;
    }

    class ReportTask implements Runnable {
        @Override
        public void run() {
            reportReadingTime();
            long time = DEFAULT_REPEAT_TIME;
            // 低电量时上报间隔加倍
            if (BookConfig.sBatteryScale <= 0.2) {
                time = DEFAULT_REPEAT_TIME * 2;
            }
            // Stamped after the report, so a later stop measures only the time since this run.
            mLastReportTaskTime = System.currentTimeMillis();
            mHandler.postDelayed(this, time);
        }
    }
}
