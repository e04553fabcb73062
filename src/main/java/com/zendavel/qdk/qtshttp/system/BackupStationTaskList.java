/*
 * Tallies backup jobs into four outcome counters (replicating, finish, terminated, failed) for
 * each of four job families, reading status codes stored as strings in the maps of jobList. A
 * caller sets jobList with setJobList, calls one or more count methods, then reads the totals
 * through the getters. The count methods only add to the counters and never clear them, so running
 * a method twice over the same list doubles its totals unless the setters reset them first. Each
 * count method also leaves the job field pointing at the last map it examined.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStationTaskList {
    /**
     * Counters start at zero and change only through increments in the count methods or through
     * their setters.
     */
    int countNASToNASReplicating = 0;
    int countNASToNASFailed = 0;
    int countNASToNASFinish = 0;
    int countNASToNASTerminated = 0;

    int countRsyncReplicating = 0;
    int countRsyncFailed = 0;
    int countRsyncFinish = 0;
    int countRsyncTerminated = 0;

    int countRTRRReplicating = 0;
    int countRTRRFailed = 0;
    int countRTRRFinish = 0;
    int countRTRRTerminated = 0;

    int countExtDriveReplicating = 0;
    int countExtDriveFailed = 0;
    int countExtDriveFinish = 0;
    int countExtDriveTerminated = 0;

    /**
     * Scratch reference that every count method reuses for the map it is classifying; after a
     * count it holds the last map reached, which getJob exposes.
     */
    private HashMap<String, Object> job = null;

    /**
     * Each map holds string values under keys such as pidStatus, pidError, bkRsyncMode,
     * bktime_finish, job_status, job_endtime, job_statistic and job_pid. A missing key or a
     * non-string value makes a count method stop at that job.
     */
    private ArrayList<HashMap<String, Object>> jobList = null;

    public BackupStationTaskList(){

    }

    /**
     * Counts only jobs whose bkRsyncMode is not "0", choosing an outcome from pidStatus first and
     * pidError second. For example, pidStatus "0", pidError "0" and bktime_finish "5" add one to
     * countNASToNASFinish, while the same job with bktime_finish "0" adds one to
     * countNASToNASReplicating.
     */
    public void countNASToNASJob(){
        try {
            if(jobList!=null && jobList.size()>0) {
                for (int i = 0; i < jobList.size(); i++) {
                    job = new HashMap<>();
                    job = jobList.get(i);
                    String pidStatus = (String) job.get("pidStatus");
                    // The cast and equalsIgnoreCase run on the raw map value, so a job without
                    // bkRsyncMode throws NullPointerException here. The catch then ends the whole
                    // loop, keeping counts from earlier jobs and skipping later ones.
                    if(!((String) job.get("bkRsyncMode")).equalsIgnoreCase("0")){
                        if(pidStatus.equalsIgnoreCase("0")){
                            String pidError = (String) job.get("pidError");
                            if(pidError.equalsIgnoreCase("0")){//finish
                                if(((String) job.get("bktime_finish")).equalsIgnoreCase("0")){//replicating
                                    countNASToNASReplicating ++;
                                }else{
                                    countNASToNASFinish ++;
                                }
                            }else if(pidError.equalsIgnoreCase("-48")){//terminated
                                countNASToNASTerminated ++;
                            }else{//failed
                                countNASToNASFailed ++;
                            }
                        }else if(pidStatus.equalsIgnoreCase("1")){//replicating
                            countNASToNASReplicating ++;
                        }else if(pidStatus.equalsIgnoreCase("3")){//need to check pidError
                            if(((String) job.get("pidError")).equalsIgnoreCase("0")){//failed
                                countNASToNASFailed ++;
                            }else{//replicating
                                countNASToNASReplicating ++;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception from a job is logged and ends the loop without being rethrown.
            DebugLog.log(e);
        }
    }

    /**
     * Uses the same decision tree as countNASToNASJob but counts only jobs whose bkRsyncMode is
     * not "1". A job with any other mode value, such as "2", passes the filters of both methods
     * and is counted by each.
     */
    public void countRsyncJob() {
        try {
            if (jobList != null && jobList.size() > 0) {
                for (int i = 0; i < jobList.size(); i++) {
                    job = new HashMap<>();
                    job = jobList.get(i);
                    if (!((String) job.get("bkRsyncMode")).equalsIgnoreCase("1")) {
                        String pidStatus = (String) job.get("pidStatus");
                        if (pidStatus.equalsIgnoreCase("0")) {
                            String pidError = (String) job.get("pidError");
                            if (pidError.equalsIgnoreCase("0")) {//finish
                                if (((String) job.get("bktime_finish")).equalsIgnoreCase("0")) {//replicating
                                    countRsyncReplicating++;
                                } else {
                                    countRsyncFinish++;
                                }
                            } else if (pidError.equalsIgnoreCase("-48")) {//terminated
                                countRsyncTerminated++;
                            } else {//failed
                                countRsyncFailed++;
                            }
                        } else if (pidStatus.equalsIgnoreCase("1")) {//replicating
                            countRsyncReplicating++;
                        } else if (pidStatus.equalsIgnoreCase("3")) {//need to check pidError
                            if (((String) job.get("pidError")).equalsIgnoreCase("0")) {//failed
                                countRsyncFailed++;
                            } else {//replicating
                                countRsyncReplicating++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Classifies jobs by job_status alone, with no bkRsyncMode filter, so every job in the list is
     * considered. Status "0" or "95" counts as finished only when job_endtime differs from both
     * fixed strings below. Status "1" counts as replicating only when job_statistic is not "0",
     * and "-4" counts as terminated.
     */
    public void countRTRRJob() {
        try {
            if (jobList != null && jobList.size() > 0) {
                for (int i = 0; i < jobList.size(); i++) {
                    job = new HashMap<>();
                    job = jobList.get(i);

                    String job_status = (String) job.get("job_status");
                    if (job_status.equalsIgnoreCase("0") || job_status.equalsIgnoreCase("95")) {
                        //finish
                        String job_endtime = (String) job.get("job_endtime");
                        // A finished job whose end time equals either literal is left out of every
                        // counter.
                        if(!job_endtime.equalsIgnoreCase("1970/01/01 01:00:00") && !job_endtime.equalsIgnoreCase("1970/01/01 08:00:00")){
                            countRTRRFinish ++;
                        }
                    } else if (job_status.equalsIgnoreCase("1")) {
                        //replicating
                        if(!((String) job.get("job_statistic")).equalsIgnoreCase("0")) {
                            countRTRRReplicating ++;
                        }
                    } else if (job_status.equalsIgnoreCase("2") || job_status.equalsIgnoreCase("3")) {
                        //Do not deal with these two status.
                    } else if (job_status.equalsIgnoreCase("-4")) {
                        //terminated
                        countRTRRTerminated ++;
                    } else {
                        // Reached for any status not handled above, for example "7". With job_pid
                        // "-1" it adds one to countRTRRFailed; otherwise nothing is counted.
                        String job_pid = (String) job.get("job_pid");
                        if (job_pid.equalsIgnoreCase("-1")) {
                            //Failed
                            countRTRRFailed ++;
                        }
                    }

                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Applies exactly the rules of countRTRRJob to the same jobList but adds to the ExtDrive
     * counters. Calling both methods on one list counts each job once per family.
     */
    public void countExtDriveJob() {
        try {
            if (jobList != null && jobList.size() > 0) {
                for (int i = 0; i < jobList.size(); i++) {
                    job = new HashMap<>();
                    job = jobList.get(i);

                    String job_status = (String) job.get("job_status");
                    if (job_status.equalsIgnoreCase("0") || job_status.equalsIgnoreCase("95")) {
                        //finish
                        String job_endtime = (String) job.get("job_endtime");
                        if(!job_endtime.equalsIgnoreCase("1970/01/01 01:00:00") && !job_endtime.equalsIgnoreCase("1970/01/01 08:00:00")){
                            countExtDriveFinish ++;
                        }
                    } else if (job_status.equalsIgnoreCase("1")) {
                        //replicating
                        if(!((String) job.get("job_statistic")).equalsIgnoreCase("0")) {
                            countExtDriveReplicating ++;
                        }
                    } else if (job_status.equalsIgnoreCase("2") || job_status.equalsIgnoreCase("3")) {
                        //Do not deal with these two status.
                    } else if (job_status.equalsIgnoreCase("-4")) {
                        //terminated
                        countExtDriveTerminated ++;
                    } else {
                        String job_pid = (String) job.get("job_pid");
                        if (job_pid.equalsIgnoreCase("-1")) {
                            //Failed
                            countExtDriveFailed ++;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Failures are logged and stop the loop, as in the other count methods.
            DebugLog.log(e);
        }
    }

    /**
     * Each getter returns a running total that includes every count call made since the matching
     * setter last reset it.
     */
    public int getCountNASToNASReplicating() {
        return countNASToNASReplicating;
    }

    public void setCountNASToNASReplicating(int countNASToNASReplicating) {
        this.countNASToNASReplicating = countNASToNASReplicating;
    }

    public int getCountNASToNASFailed() {
        return countNASToNASFailed;
    }

    public void setCountNASToNASFailed(int countNASToNASFailed) {
        this.countNASToNASFailed = countNASToNASFailed;
    }

    public int getCountNASToNASFinish() {
        return countNASToNASFinish;
    }

    public void setCountNASToNASFinish(int countNASToNASFinish) {
        this.countNASToNASFinish = countNASToNASFinish;
    }

    public int getCountNASToNASTerminated() {
        return countNASToNASTerminated;
    }

    public void setCountNASToNASTerminated(int countNASToNASTerminated) {
        this.countNASToNASTerminated = countNASToNASTerminated;
    }

    public int getCountRsyncReplicating() {
        return countRsyncReplicating;
    }

    public void setCountRsyncReplicating(int countRsyncReplicating) {
        this.countRsyncReplicating = countRsyncReplicating;
    }

    public int getCountRsyncFailed() {
        return countRsyncFailed;
    }

    public void setCountRsyncFailed(int countRsyncFailed) {
        this.countRsyncFailed = countRsyncFailed;
    }

    public int getCountRsyncFinish() {
        return countRsyncFinish;
    }

    public void setCountRsyncFinish(int countRsyncFinish) {
        this.countRsyncFinish = countRsyncFinish;
    }

    public int getCountRsyncTerminated() {
        return countRsyncTerminated;
    }

    public void setCountRsyncTerminated(int countRsyncTerminated) {
        this.countRsyncTerminated = countRsyncTerminated;
    }

    public int getCountRTRRReplicating() {
        return countRTRRReplicating;
    }

    public void setCountRTRRReplicating(int countRTRRReplicating) {
        this.countRTRRReplicating = countRTRRReplicating;
    }

    public int getCountRTRRFailed() {
        return countRTRRFailed;
    }

    public void setCountRTRRFailed(int countRTRRFailed) {
        this.countRTRRFailed = countRTRRFailed;
    }

    public int getCountRTRRFinish() {
        return countRTRRFinish;
    }

    public void setCountRTRRFinish(int countRTRRFinish) {
        this.countRTRRFinish = countRTRRFinish;
    }

    public int getCountRTRRTerminated() {
        return countRTRRTerminated;
    }

    public void setCountRTRRTerminated(int countRTRRTerminated) {
        this.countRTRRTerminated = countRTRRTerminated;
    }

    public int getCountExtDriveReplicating() {
        return countExtDriveReplicating;
    }

    public void setCountExtDriveReplicating(int countExtDriveReplicating) {
        this.countExtDriveReplicating = countExtDriveReplicating;
    }

    public int getCountExtDriveFailed() {
        return countExtDriveFailed;
    }

    public void setCountExtDriveFailed(int countExtDriveFailed) {
        this.countExtDriveFailed = countExtDriveFailed;
    }

    public int getCountExtDriveFinish() {
        return countExtDriveFinish;
    }

    public void setCountExtDriveFinish(int countExtDriveFinish) {
        this.countExtDriveFinish = countExtDriveFinish;
    }

    public int getCountExtDriveTerminated() {
        return countExtDriveTerminated;
    }

    public void setCountExtDriveTerminated(int countExtDriveTerminated) {
        this.countExtDriveTerminated = countExtDriveTerminated;
    }

    /**
     * Returns the map the last count method reached, or null if no count method has reached a job
     * and setJob was never called.
     */
    public HashMap<String, Object> getJob() {
        return job;
    }

    public void setJob(HashMap<String, Object> job) {
        this.job = job;
    }

    public ArrayList<HashMap<String, Object>> getJobList() {
        return jobList;
    }

    /**
     * The list is stored as given, so changes the caller makes to it are seen by the next count
     * call. A null or empty list makes every count method do nothing.
     */
    public void setJobList(ArrayList<HashMap<String, Object>> jobList) {
        this.jobList = jobList;
    }
}
