/*
 * Holds per-screen stay times and visit counts, plus an id, as nullable boxed fields that callers
 * reach through getters, setters or the public fields directly, and prints them one per line in
 * toString. Nothing here computes or validates the values; every field starts null under the
 * no-argument constructor.
 */
package com.gardevex.clean.db;

public class CleanPathOfStay {

    /**
     * Boxed types let each value be absent: a never-set time stays null rather than zero, and
     * auto-unboxing such a field into long would throw NullPointerException.
     */
    public Long id;
    public Long home_time;
    public Long security_time;
    public Long cpu_cool_time;
    public Long battery_time;
    public Long speed_time;
    public Long clean_time;
    public Long more_time;

    /**
     * The counts are Integer, so arithmetic on them goes through unboxing and an unset count must
     * be checked for null first.
     */
    public Integer home_count;
    public Integer security_count;
    public Integer cpu_cool_count;
    public Integer battery_count;
    public Integer speed_count;
    public Integer clean_count;
    public Integer more_count;
    public Integer clean_back_count;
    public Integer clean_completed_count;

    /**
     * Leaves all seventeen fields null until they are filled through the setters or the public
     * fields.
     */
    public CleanPathOfStay() {

    }

    /**
     * Parameter order differs from field order: times run home, speed, security, clean, cpu_cool,
     * battery, more, the counts follow the same order and then clean_back and clean_completed, so
     * callers must pass values in this signature's order, not the declaration order above.
     */
    public CleanPathOfStay(Long id, Long home_time, Long speed_time, Long security_time, Long clean_time, Long cpu_cool_time,
                           Long battery_time, Long more_time, Integer home_count, Integer speed_count,
                           Integer security_count, Integer clean_count, Integer cpu_cool_count,
                           Integer battery_count, Integer more_count, Integer clean_back_count, Integer clean_completed_count) {
        // Each argument is stored as given, including null, with no copying or range checks.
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

    public void setId(Long id) {
        this.id = id;
    }

    public Long getHome_time() {
        return home_time;
    }

    public void setHome_time(Long home_time) {
        this.home_time = home_time;
    }

    public Long getSecurity_time() {
        return security_time;
    }

    public void setSecurity_time(Long security_time) {
        this.security_time = security_time;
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

    public Long getSpeed_time() {
        return speed_time;
    }

    public void setSpeed_time(Long speed_time) {
        this.speed_time = speed_time;
    }

    public Long getClean_time() {
        return clean_time;
    }

    public void setClean_time(Long clean_time) {
        this.clean_time = clean_time;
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

    public Integer getSecurity_count() {
        return security_count;
    }

    public void setSecurity_count(Integer security_count) {
        this.security_count = security_count;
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

    public Integer getSpeed_count() {
        return speed_count;
    }

    public void setSpeed_count(Integer speed_count) {
        this.speed_count = speed_count;
    }

    public Integer getClean_count() {
        return clean_count;
    }

    public void setClean_count(Integer clean_count) {
        this.clean_count = clean_count;
    }

    public Integer getMore_count() {
        return more_count;
    }

    public void setMore_count(Integer more_count) {
        this.more_count = more_count;
    }

    /**
     * The toString output labels this value reverse_count rather than clean_back_count.
     */
    public Integer getClean_back_count() {
        return clean_back_count;
    }

    public void setClean_back_count(Integer clean_back_count) {
        this.clean_back_count = clean_back_count;
    }

    /**
     * Printed by toString under the label accomplish_count.
     */
    public Integer getClean_completed_count() {
        return clean_completed_count;
    }

    public void setClean_completed_count(Integer clean_completed_count) {
        this.clean_completed_count = clean_completed_count;
    }

    @Override
    public String toString() {
        // Builds one name=value line per field, each ending in a newline, with unset fields
        // printed as null; for example id 3 with home_time unset starts the text with id=3 and
        // then home_time=null. Line order follows the field declarations, not the constructor
        // parameters.
        return "id=" + id + "\n" +
                "home_time=" + home_time + "\n" +
                "security_time=" + security_time + "\n" +
                "cpu_cool_time=" + cpu_cool_time + "\n" +
                "battery_time=" + battery_time + "\n" +
                "speed_time=" + speed_time + "\n" +
                "clean_time=" + clean_time + "\n" +
                "more_time=" + more_time + "\n" +
                "home_count=" + home_count + "\n" +
                "security_count=" + security_count + "\n" +
                "cpu_cool_count=" + cpu_cool_count + "\n" +
                "battery_count=" + battery_count + "\n" +
                "speed_count=" + speed_count + "\n" +
                "clean_count=" + clean_count + "\n" +
                "more_count=" + more_count + "\n" +
                "reverse_count=" + clean_back_count + "\n" +
                "accomplish_count=" + clean_completed_count + "\n";
    }
}
