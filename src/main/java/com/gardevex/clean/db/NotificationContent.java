/*
 * Carries one stored notification as plain fields. The full constructor sets every field. The
 * empty one leaves id and the strings null and timeStamp 0, for the setters to fill.
 */
package com.gardevex.clean.db;

/**
 * Entity for the Notification_Content table: one intercepted notification per posting app, with
 * its title, text, the package its pending intent targets and when it arrived.
 */
public class NotificationContent {
    /**
     * Boxed Long, so it can be null, unlike the primitive timeStamp.
     */
    public Long id;

    public String title;

    public String content;

    /**
     * Kept as a String so it fits a text column; it is not an Android PendingIntent object.
     */
    public String pendingIntent;

    /**
     * Primitive long, so it is 0 when an object is made with the empty constructor and never set.
     */
    public long timeStamp;

    public NotificationContent(Long id, String title, String content, String pendingIntent, long timeStamp) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.timeStamp = timeStamp;
    }

    public NotificationContent() {
    }

    public Long getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getPendingIntent() {
        return this.pendingIntent;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPendingIntent(String pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
