/*
 * Plain data holder for one row of the Activity_Stay_Time table: a time value and a click count
 * for each page (home, speed, security, clean, CPU cool, battery, more), plus two counters for the
 * clean flow. All fields are boxed and nullable, so an unset value is stored as SQL NULL.
 * ActivityLengthOfStayDao reads and writes these fields through the getters and setters and the
 * full constructor. The DAO assigns the id after an insert.
 */
package com.gardevex.clean.db;

/**
 * Entity mapped to table "Activity_Stay_Time".
 */
/**
 * 每个页面停留的时间点击的次数
 */
public class ActivityLengthOfStay {

    /**
     * Row key. It stays null until ActivityLengthOfStayDao.updateKeyAfterInsert copies the SQLite
     * row id into it.
     */
    public Long id;
    /**
     * Per-page time values are Long and nullable. The class sets no unit; callers decide it.
     */
    public Long home_time;
    public Long speed_time;
    public Long security_time;
    public Long clean_time;
    public Long cpu_cool_time;
    public Long battery_time;
    public Long more_time;
    /**
     * Per-page click counts are Integer and nullable. The DAO stores them as SQLite INTEGER
     * through bindLong.
     */
    public Integer home_count;
    public Integer speed_count;
    public Integer security_count;
    public Integer clean_count;
    public Integer cpu_cool_count;
    public Integer battery_count;
    public Integer more_count;
    /**
     * Stored in the column "reverse_count", not under its field name.
     */
    public Integer clean_back_count;
    /**
     * Stored in the column "accomplish_count".
     */
    public Integer clean_completed_count;

    /**
     * Empty constructor, for callers that fill the fields one setter at a time.
     */
    public ActivityLengthOfStay() {
    }

    /**
     * Argument order matches the table's column order, because ActivityLengthOfStayDao.readEntity
     * passes cursor columns offset+0 through offset+16 in exactly this sequence. Reordering the
     * parameters would silently swap values between columns.
     */
    public ActivityLengthOfStay(Long id, Long home_time, Long speed_time, Long security_time, Long clean_time, Long cpu_cool_time, Long battery_time, Long more_time, Integer home_count, Integer speed_count, Integer security_count, Integer clean_count, Integer cpu_cool_count, Integer battery_count, Integer more_count, Integer clean_back_count, Integer clean_completed_count) {
        this.id = id;
        this.home_time = home_time;
        this.speed_time = speed_time;
        this.security_time = security_time;
        this.clean_time = clean_time;
        this.cpu_cool_time = cpu_cool_time;
        this.battery_time = battery_time;
        this.more_time = more_time;
        this.home_count = home_count;
        this.speed_count = speed_count;
        this.security_count = security_count;
        this.clean_count = clean_count;
        this.cpu_cool_count = cpu_cool_count;
        this.battery_count = battery_count;
        this.more_count = more_count;
        this.clean_back_count = clean_back_count;
        this.clean_completed_count = clean_completed_count;
    }

    public Long getId() {
        return id;
    }

    /**
     * Called by the DAO right after an insert to record the generated row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getHome_time() {
        return home_time;
    }

    public void setHome_time(Long home_time) {
        this.home_time = home_time;
    }

    public Long getSpeed_time() {
        return speed_time;
    }

    public void setSpeed_time(Long speed_time) {
        this.speed_time = speed_time;
    }

    public Long getSecurity_time() {
        return security_time;
    }

    public void setSecurity_time(Long security_time) {
        this.security_time = security_time;
    }

    public Long getClean_time() {
        return clean_time;
    }

    public void setClean_time(Long clean_time) {
        this.clean_time = clean_time;
    }

    public Long getCpu_cool_time() {
        return cpu_cool_time;
    }

    public void setCpu_cool_time(Long cpu_cool_time) {
        this.cpu_cool_time = cpu_cool_time;
    }

    public Long getBattery_time() {
        return battery_time;
    }

    public void setBattery_time(Long battery_time) {
        this.battery_time = battery_time;
    }

    public Long getMore_time() {
        return more_time;
    }

    public void setMore_time(Long more_time) {
        this.more_time = more_time;
    }

    public Integer getHome_count() {
        return home_count;
    }

    public void setHome_count(Integer home_count) {
        this.home_count = home_count;
    }

    public Integer getSpeed_count() {
        return speed_count;
    }

    public void setSpeed_count(Integer speed_count) {
        this.speed_count = speed_count;
    }

    public Integer getSecurity_count() {
        return security_count;
    }

    public void setSecurity_count(Integer security_count) {
        this.security_count = security_count;
    }

    public Integer getClean_count() {
        return clean_count;
    }

    public void setClean_count(Integer clean_count) {
        this.clean_count = clean_count;
    }

    public Integer getCpu_cool_count() {
        return cpu_cool_count;
    }

    public void setCpu_cool_count(Integer cpu_cool_count) {
        this.cpu_cool_count = cpu_cool_count;
    }

    public Integer getBattery_count() {
        return battery_count;
    }

    public void setBattery_count(Integer battery_count) {
        this.battery_count = battery_count;
    }

    public Integer getMore_count() {
        return more_count;
    }

    public void setMore_count(Integer more_count) {
        this.more_count = more_count;
    }

    public Integer getClean_back_count() {
        return clean_back_count;
    }

    public void setClean_back_count(Integer clean_back_count) {
        this.clean_back_count = clean_back_count;
    }

    public Integer getClean_completed_count() {
        return clean_completed_count;
    }

    public void setClean_completed_count(Integer clean_completed_count) {
        this.clean_completed_count = clean_completed_count;
    }

    @Override
    public String toString() {
        // One "name=value" line per field, in a different order from the declarations. Null fields
        // print as "null".
        StringBuilder sbStr = new StringBuilder();
        sbStr.append("id=").append(id).append("\n");
        sbStr.append("home_time=").append(home_time).append("\n");
        sbStr.append("security_time=").append(security_time).append("\n");
        sbStr.append("cpu_cool_time=").append(cpu_cool_time).append("\n");
        sbStr.append("battery_time=").append(battery_time).append("\n");
        sbStr.append("speed_time=").append(speed_time).append("\n");
        sbStr.append("clean_time=").append(clean_time).append("\n");
        sbStr.append("more_time=").append(more_time).append("\n");
        sbStr.append("home_count=").append(home_count).append("\n");
        sbStr.append("security_count=").append(security_count).append("\n");
        sbStr.append("cpu_cool_count=").append(cpu_cool_count).append("\n");
        sbStr.append("battery_count=").append(battery_count).append("\n");
        sbStr.append("speed_count=").append(speed_count).append("\n");
        sbStr.append("clean_count=").append(clean_count).append("\n");
        sbStr.append("more_count=").append(more_count).append("\n");
        // The last two entries are labelled with their column names (reverse_count,
        // accomplish_count), not their field names.
        sbStr.append("reverse_count=").append(clean_back_count).append("\n");
        sbStr.append("accomplish_count=").append(clean_completed_count).append("\n");
        return sbStr.toString();
    }
}
