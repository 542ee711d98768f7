package com.evrovan.reader.readtime;

/**
 * One reading-time entry as uploaded: its stored row id, day (yyyyMMdd), seconds read, user, book type and when it ended.
 */
public class ReadTimeInfo {
    private Long id;
    private String date;
    private String duration;
    private String userid;
    private String type;
    private long timeStamp;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
}
