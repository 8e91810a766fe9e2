/*
 * Records, for one app and user unique identifier, how long each page was stayed on and how often,
 * together with back and completion counters. Stay times are strings and counts are ints. Each
 * setter returns this so a record can be filled in one chain. getMapData flattens the record into
 * a string map for sending, and toString lays the same values out one per line for logging; the
 * two views label the back and completion counters differently.
 */
package com.gardevex.clean.javabean;

import java.util.HashMap;
import java.util.Map;

public class StayTimeData {
    /**
     * The stay-time fields from home through battery are strings, so getMapData copies them
     * unchanged and one never set is sent as a null value.
     */
    public String app;
    /**
     * 用户唯一标识
     */
    public String uniqueness;
    /**
     * 首页停留时间
     */
    public String home;
    /**
     * 加速页停留时间
     */
    public String speed;
    /**
     * 安全扫描页停留时间
     */
    public String scan;
    /**
     * 清理页停留时间
     */
    public String clean;
    /**
     * 降温页停留时间
     */
    public String hypothermia;
    /**
     * 查看更多页面停留时间
     */
    public String more;
    /**
     * 省电页面停留时间
     */
    public String battery;
    /**
     * 首页停留次数
     */
    public int home_count;
    /**
     * 加速页停留次数
     */
    public int speed_count;
    /**
     * 安全扫描页停留次数
     */
    public int scan_count;
    /**
     * 清理页停留次数
     */
    public int clean_count;
    /**
     * 降温页停留次数
     */
    public int hypothermia_count;
    /**
     * 省电页面停留次数
     */
    public int battery_count;
    /**
     * 查看更多页面停留次数
     */
    public int more_count;
    /**
     * 后退次数
     */
    public int back_count;
    /**
     * 到达终点次数
     */
    public int completed_count;

    public String getApp() {
        return app;
    }

    public StayTimeData setApp(String app) {
        this.app = app;
        return this;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public StayTimeData setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
        return this;
    }

    public String getHome() {
        return home;
    }

    public StayTimeData setHome(String home) {
        this.home = home;
        return this;
    }

    public String getSpeed() {
        return speed;
    }

    public StayTimeData setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public String getScan() {
        return scan;
    }

    public StayTimeData setScan(String scan) {
        this.scan = scan;
        return this;
    }

    public String getClean() {
        return clean;
    }

    public StayTimeData setClean(String clean) {
        this.clean = clean;
        return this;
    }

    public String getHypothermia() {
        return hypothermia;
    }

    public StayTimeData setHypothermia(String hypothermia) {
        this.hypothermia = hypothermia;
        return this;
    }

    public String getMore() {
        return more;
    }

    public StayTimeData setMore(String more) {
        this.more = more;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public StayTimeData setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    public int getHome_count() {
        return home_count;
    }

    /**
     * Like every count setter here, this overwrites the stored value rather than adding to it, so
     * a caller keeping a running total has to read, add and set.
     */
    public StayTimeData setHome_count(int home_count) {
        this.home_count = home_count;
        return this;
    }

    public int getSpeed_count() {
        return speed_count;
    }

    public StayTimeData setSpeed_count(int speed_count) {
        this.speed_count = speed_count;
        return this;
    }

    public int getScan_count() {
        return scan_count;
    }

    public StayTimeData setScan_count(int scan_count) {
        this.scan_count = scan_count;
        return this;
    }

    public int getClean_count() {
        return clean_count;
    }

    public StayTimeData setClean_count(int clean_count) {
        this.clean_count = clean_count;
        return this;
    }

    public int getHypothermia_count() {
        return hypothermia_count;
    }

    public StayTimeData setHypothermia_count(int hypothermia_count) {
        this.hypothermia_count = hypothermia_count;
        return this;
    }

    public int getBattery_count() {
        return battery_count;
    }

    public StayTimeData setBattery_count(int battery_count) {
        this.battery_count = battery_count;
        return this;
    }

    public int getMore_count() {
        return more_count;
    }

    public StayTimeData setMore_count(int more_count) {
        this.more_count = more_count;
        return this;
    }

    public int getBack_count() {
        return back_count;
    }

    public StayTimeData setBack_count(int back_count) {
        this.back_count = back_count;
        return this;
    }

    public int getCompleted_count() {
        return completed_count;
    }

    public StayTimeData setCompleted_count(int completed_count) {
        this.completed_count = completed_count;
        return this;
    }

    /**
     * Builds a new map of eighteen entries on every call: nine strings copied as they are and nine
     * ints converted with String.valueOf. A count never set is sent as "0", while a stay time
     * never set is sent as null; a home_count of 3 becomes "3".
     */
    public Map<String, String> getMapData() {
        Map<String, String> data = new HashMap<>();
        data.put("app", app);
        data.put("uniqueness", uniqueness);
        data.put("home", home);
        data.put("speed", speed);
        data.put("scan", scan);
        data.put("clean", clean);
        data.put("hypothermia", hypothermia);
        data.put("more", more);
        data.put("battery", battery);
        data.put("home_count", String.valueOf(home_count));
        data.put("speed_count", String.valueOf(speed_count));
        data.put("scan_count", String.valueOf(scan_count));
        data.put("clean_count", String.valueOf(clean_count));
        data.put("hypothermia_count", String.valueOf(hypothermia_count));
        data.put("battery_count", String.valueOf(battery_count));
        data.put("more_count", String.valueOf(more_count));
        // The key differs from the field: back_count is sent as reverse_count.
        data.put("reverse_count", String.valueOf(back_count));
        // Likewise completed_count is sent as accomplish_count.
        data.put("accomplish_count", String.valueOf(completed_count));
        return data;
    }

    @Override
    public String toString() {
        // Labels here are the field names, not the map keys, so back_count and completed_count
        // appear under their own names; unset strings print as null, ints as decimal numbers, and
        // the text ends with a newline.
        return "app=" + app +
                "\nuniqueness=" + uniqueness +
                "\nhome=" + home +
                "\nspeed=" + speed +
                "\nscan=" + scan +
                "\nclean=" + clean +
                "\nhypothermia=" + hypothermia +
                "\nbattery=" + battery +
                "\nmore=" + more +
                "\nhome_count=" + home_count +
                "\nspeed_count=" + speed_count +
                "\nscan_count=" + scan_count +
                "\nclean_count=" + clean_count +
                "\nhypothermia_count=" + hypothermia_count +
                "\nbattery_count=" + battery_count +
                "\nmore_count=" + more_count +
                "\nback_count=" + back_count +
                "\ncompleted_count=" + completed_count +
                "\n";
    }
}
