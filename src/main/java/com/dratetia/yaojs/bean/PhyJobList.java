/*
 * Pairs a working-time label with its time code, both set and read as strings.
 */
package com.dratetia.yaojs.bean;

/** A working-time choice: its name and its time code. */
public class PhyJobList {

    private String jobName;
    private String jobTime;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }
}
