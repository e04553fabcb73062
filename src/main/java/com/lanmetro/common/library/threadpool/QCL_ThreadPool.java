/*
 * Runs keyed jobs on a ThreadPoolExecutor and lets callers move one job, or one group, ahead of
 * the queued ones. SubmitJob wraps a JobCallable in a TaskJob and submits it. newTaskFor then
 * wraps the FutureTask in a PriorityFuture that carries id, group and priority, and records it in
 * mExecList. Promotion re-sorts mExecList, rebuilds the work queue in that order, then cancels the
 * running job, whose PriorityFuture.cancel resubmits it at normal priority. beforeExecute and
 * afterExecute track the running future and drop finished ones, and mExecListObj serialises list
 * edits.
 */
package com.lanmetro.common.library.threadpool;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class QCL_ThreadPool extends ThreadPoolExecutor {

    /**
     * Lower values sort first, so -1 runs ahead of 0.
     */
    public final static int PRIORITY_FIRST = -1;
    public final static int PRIORITY_NORMAL = 0;
    /**
     * Tracked futures in intended run order; copy-on-write, so loops without the lock see a
     * snapshot.
     */
    private CopyOnWriteArrayList<PriorityFuture> mExecList = new CopyOnWriteArrayList();
    private Set<Integer> mBlockingSet = new HashSet<>();
    /**
     * Set by beforeExecute and not reset afterwards, so it names the last started job. Cancelling
     * one that already finished falls through to src.cancel, which does nothing on a done future.
     */
    private Runnable mCurrentRunnable = null;
    private BlockingQueue<Runnable> mWorkQueue = null;
    private boolean mSelfShutdownAfterTasksCompleted = false;
    private String mPoolName = null;
    private Object mExecListObj = new Object();

    public QCL_ThreadPool(@Nullable String poolName, boolean selfShutdownAfterTasksCompleted) {

        // With an unbounded LinkedBlockingQueue the executor never grows past its core size, so
        // this pool runs jobs one at a time on a single worker. A rejected task, such as one
        // submitted after shutdown, is left by the empty handler without running and without an
        // error.
        super(1, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        });

        // getQueue is the queue the workers take from, so reordering mWorkQueue reorders
        // execution.
        mWorkQueue = getQueue();
        mPoolName = poolName;
        mSelfShutdownAfterTasksCompleted = selfShutdownAfterTasksCompleted;
    }

    public QCL_ThreadPool(String poolName, boolean selfShutdownAfterTasksCompleted, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        });

        mWorkQueue = workQueue;
        mPoolName = poolName;
        mSelfShutdownAfterTasksCompleted = selfShutdownAfterTasksCompleted;
    }

    /**
     * Every Callable reaching submit must be a TaskJob, because PriorityFuture casts it.
     */
    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {

        RunnableFuture<T> futureTask = super.newTaskFor(callable);
        PriorityFuture newTask = new PriorityFuture<T>(futureTask, callable);

        // A future with a duplicate id is still returned and queued by submit, so it runs. It is
        // not tracked, though, so promotion and removeJob calls never reach it.
        for (PriorityFuture oldTask : mExecList) {

            if (oldTask != null && oldTask.getpId() == newTask.pId) {

                return newTask;
            }
        }

        synchronized (mExecListObj) {

            mExecList.add(newTask);
        }

        return newTask;
    }

    /**
     * Only the target can hold PRIORITY_FIRST. Other first-priority jobs are demoted to normal.
     * After sorting, the running job, unless it is the target, is cancelled, which requeues it at normal priority so the
     * promoted job can start.
     */
    private void changePriorityById(int targetId, int targetPriority) {

        synchronized (mExecListObj) {

            for (PriorityFuture future : mExecList) {

                if (future != null) {

                    if (future.pId == targetId) {

                        ((TaskJob) (future.mCallable)).setPriority(targetPriority);
                        future.setPriority(targetPriority);
                        // insetTime is refreshed, but ComparePriority reads only priority, so it
                        // does not affect the order.
                        future.setInsetTime(System.currentTimeMillis());
                        DebugLog.log("change priority, id:" + future.pId + ", pri:" + future.priority);
                    } else {

                        if (targetPriority == PRIORITY_FIRST && future.getPriority() == PRIORITY_FIRST) {

                            future.setPriority(PRIORITY_NORMAL);
                        }
                    }
                }
            }

            sortByPriority();
        }

        // Read once, since a worker may replace the field meanwhile. Example: job 5 is running and
        // job 9 is promoted, so 9 moves to the queue head while 5 is cancelled and resubmitted at
        // normal priority behind every queued job.
        Runnable current = mCurrentRunnable;
        if (current == null || ((PriorityFuture) current).pId != targetId) {

            skipCurrentThread();
        }
    }

    /**
     * Works like changePriorityById, but every tracked job of the group takes the new priority,
     * and the running job is cancelled only if it belongs to another group.
     */
    private void changePriorityByGroupId(int targetGroupId, int targetPriority) {

        synchronized (mExecListObj) {

            for (PriorityFuture future : mExecList) {

                if (future != null) {

                    if (future.gId == targetGroupId) {

                        ((TaskJob) (future.mCallable)).setPriority(targetPriority);

                        future.setPriority(targetPriority);
                        future.setInsetTime(System.currentTimeMillis());
                        DebugLog.log("change Group priority, id:" + future.pId + ", pri:" + future.priority);
                    } else {

                        if (targetPriority == PRIORITY_FIRST && future.getPriority() == PRIORITY_FIRST) {

                            future.setPriority(PRIORITY_NORMAL);
                        }
                    }
                }
            }

            sortByPriority();
        }

        Runnable current = mCurrentRunnable;
        if (current == null || ((PriorityFuture) current).gId != targetGroupId) {

            skipCurrentThread();
        }
    }

    public void setPriorityFirstById(int targetId) {

        changePriorityById(targetId, PRIORITY_FIRST);
    }

    public void setPriorityFirstByGroupId(int targetGroupId) {

        changePriorityByGroupId(targetGroupId, PRIORITY_FIRST);
    }

    /**
     * Collections.sort is stable, so jobs of equal priority keep their list order. Tracked jobs are
     * re-added to the FIFO work queue in that order; untracked futures stay queued.
     */
    private void sortByPriority() {

        ArrayList<PriorityFuture> tmpSort = new ArrayList<>(mExecList);
        Collections.sort(tmpSort, new ComparePriority());

        synchronized (mExecListObj) {

            mExecList.clear();
            mExecList.addAll(tmpSort);
        }

        tmpSort.clear();
        mWorkQueue.removeAll(mExecList);
        mWorkQueue.addAll(mExecList);
    }

    /**
     * Orders by ascending priority with null entries first; e.g. priorities 0, -1, 0 sort to -1,
     * 0, 0, and the two zeros keep their order.
     */
    private static class ComparePriority implements Comparator<Runnable> {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            int result = 0;

            if (lhs == null && rhs == null) {

                result = 0;
            } else if (lhs == null) {

                result = -1;
            } else if (rhs == null) {

                result = 1;
            } else {

                int lPri = ((PriorityFuture) lhs).getPriority();
                int rPri = ((PriorityFuture) rhs).getPriority();

                if (lPri > rPri) {

                    result = 1;
                } else if (lPri == rPri) {

                    result = 0;
                } else {

                    result = -1;
                }
            }

            return result;
        }
    }

    /**
     * Delegates Future behaviour to the FutureTask built by the executor and adds the keys that
     * sorting and lookup need. Its priority is what ComparePriority reads, while the TaskJob's
     * copy is what onThreadStart receives, so priority changes set both.
     */
    private class PriorityFuture<T> implements RunnableFuture<T> {

        private RunnableFuture<T> src;
        private int priority;
        private int gId;
        private long pId;
        private long insetTime;
        private Callable<T> mCallable;

        public PriorityFuture(RunnableFuture<T> other, Callable<T> callable) {

            TaskJob job = (TaskJob) callable;
            this.src = other;
            this.mCallable = callable;
            this.pId = job.getId();
            this.gId = job.getgId();
            this.priority = job.getPriority();
            this.insetTime = System.currentTimeMillis();
        }

        public int getPriority() {

            return this.priority;
        }

        public void setPriority(int pri) {

            this.priority = pri;
        }

        public int getgId() {
            return gId;
        }

        public void setgId(int gId) {
            this.gId = gId;
        }

        public long getpId() {
            return this.pId;
        }

        public long getInsetTime() {
            return this.insetTime;
        }

        public void setInsetTime(long insetTime) {
            this.insetTime = insetTime;
        }

        /**
         * This does not drop the job. The job is reset to normal priority and removed from the
         * list before resubmitting. Removing it first matters, because otherwise newTaskFor would
         * see the same id and leave the new future untracked. The job's interrupt flag is set before
         * resubmitting so it can stop the current run.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {

            if (mayInterruptIfRunning && (!src.isDone())) {

                // requeue the job with normal priority before cancelling this run
                ((TaskJob) (mCallable)).setPriority(PRIORITY_NORMAL);
                removeItemFromExecListById(pId);
                ((TaskJob) (mCallable)).setInterruptCancel();
                submit((TaskJob) (mCallable));
                src.cancel(true);
                return true;
            } else {

                // Without interruption, or once the run has finished, this is a plain cancel,
                // which returns false on a done future.
                return src.cancel(mayInterruptIfRunning);
            }
        }

        @Override
        public boolean isCancelled() {
            return src.isCancelled();
        }

        @Override
        public boolean isDone() {
            return src.isDone();
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            return src.get();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return src.get(timeout, unit);
        }

        /**
         * Delegating lets the FutureTask state decide whether the callable runs, so a cancelled or
         * finished one is skipped.
         */
        @Override
        public void run() {
            src.run();
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        // Runs on the worker thread; callers read mCurrentRunnable without taking mExecListObj.
        mCurrentRunnable = r;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // Clears any copy of the finished future that a re-sort put back into the queue.
        mWorkQueue.remove(r);

        synchronized (mExecListObj) {

            mExecList.remove(r);
            // A pool built with the flag shuts itself down the first time a job ends with the
            // queue empty; SubmitJob then ignores further jobs.
            if (mSelfShutdownAfterTasksCompleted) {

                if (mWorkQueue.size() == 0) {

                    shutdownNow();
                }
            }
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        super.shutdown();

        List<Runnable> list = super.shutdownNow();

        if (mExecList != null) {

            synchronized (mExecListObj) {

                for (PriorityFuture one : mExecList) {

                    // Each unfinished tracked future goes through PriorityFuture.cancel. Its
                    // resubmission meets the shut-down executor and is left by the empty rejection
                    // handler, so the job does not run again.
                    one.cancel(true);
                }

                mExecList.clear();

                if (mCurrentRunnable != null) {

                    ((PriorityFuture) mCurrentRunnable).cancel(true);
                }
            }
        }

        mWorkQueue.clear();

        if (mBlockingSet != null) {

            mBlockingSet.clear();
        }

        DebugLog.log("ThreadPool was shutdown, name:" + Thread.currentThread().getName());
        return list;
    }

    /**
     * Requeues the running job rather than dropping it: cancel sets its interrupt flag and
     * resubmits it at normal priority behind the queued jobs. The job stops early only if its call
     * checks QCL_Job.isCanceled or reacts to the thread interrupt.
     */
    public void skipCurrentThread() {

        if (mCurrentRunnable != null) {

            PriorityFuture now = (PriorityFuture) mCurrentRunnable;
            now.cancel(true);
            DebugLog.log("--skipCurrentThread, id:" + now.pId);
        }
    }

    private void removeItemFromExecListById(long id) {

        PriorityFuture remove = null;

        synchronized (mExecListObj) {

            for (PriorityFuture one : mExecList) {

                if (one != null && one.getpId() == id) {

                    remove = one;
                    mExecList.remove(remove);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first tracked future with this id from the list and the queue, then rebuilds the
     * queue in list order. The future is not cancelled, so a job that is already running
     * continues.
     */
    public void removeJobById(long id) {

        boolean isRemoved = false;
        PriorityFuture remove = null;

        synchronized (mExecListObj) {

            for (PriorityFuture one : mExecList) {

                if (one != null && one.getpId() == id) {

                    remove = one;
                    mExecList.remove(remove);
                    isRemoved = true;
                    break;
                }
            }

            if (isRemoved) {

                mWorkQueue.remove(remove);
                mWorkQueue.removeAll(mExecList);
                mWorkQueue.addAll(mExecList);
            }
        }
    }

    /**
     * Only the first tracked future whose group matches is removed; the others in the group stay
     * queued.
     */
    public void removeJobByGroupId(long id) {

        boolean isRemoved = false;
        PriorityFuture remove = null;

        synchronized (mExecListObj) {

            for (PriorityFuture one : mExecList) {

                if (one != null && one.getgId() == id) {

                    remove = one;
                    mExecList.remove(remove);
                    isRemoved = true;
                    break;
                }
            }

            if (isRemoved) {

                mWorkQueue.remove(remove);
                mWorkQueue.removeAll(mExecList);
                mWorkQueue.addAll(mExecList);
            }
        }
    }

    public void SubmitJob(String key, int groupId, @NonNull JobCallable job) {
        // Distinct keys with equal hash codes share an id: "Aa" and "BB" both hash to 2112, so
        // newTaskFor treats the second as a duplicate.
        long id = (long) key.hashCode();
        SubmitJob(id, groupId, job);
    }

    public void SubmitJob(long id, int groupId, @NonNull JobCallable job) {
        // The NonNull annotation is not enforced at runtime, so a null job is checked here and
        // ignored.
        if (job == null) {
            return;
        }

        if (isShutdown()) {
            DebugLog.log("NOTE!! Thread pool is isShutdown, please create a new instance of ThreadPool");
            return;
        }

        // Every job starts at PRIORITY_NORMAL; only the setPriorityFirst calls raise it.
        TaskJob taskJob = new TaskJob(id, groupId, PRIORITY_NORMAL, job);
        DebugLog.log("Scheduling: id:" + id + ", groupId:" + groupId + ", pri:" + PRIORITY_NORMAL);
        submit(taskJob);
        prestartCoreThread();
    }

    /**
     * interrupt is how the pool flags the job: true just before a requeue, false at the start of
     * every run.
     */
    public interface JobCallable extends Callable<Long> {

        public void interrupt(boolean isCancel);
    }

    /**
     * TaskJob.call casts the job to QCL_Job, so submitted jobs must extend this class. isCanceled
     * is set by interrupt, and a subclass checks it to stop early.
     */
    public static abstract class QCL_Job implements JobCallable {

        protected boolean isCanceled = false;

        public abstract void onThreadStart(long id, int groupId, int priority);

        @Override
        public void interrupt(boolean isCancel) {

            this.isCanceled = isCancel;
        }
    }

    private class TaskJob implements Callable<Long> {

        private long pId;
        private int priority;
        private int gId;
        private JobCallable mCallable;

        public TaskJob(long id, int groupId, int init_priority, JobCallable job) {

            pId = id;
            gId = groupId;
            priority = init_priority;
            mCallable = job;
        }

        /**
         * Jobs built with this constructor belong to group 0.
         */
        public TaskJob(long id, int init_priority, JobCallable job) {
            pId = id;
            gId = 0;
            priority = init_priority;
            mCallable = job;
        }

        @Override
        public Long call() throws Exception {

            // Clears a cancel flag left from an earlier, cancelled run before the job starts
            // again.
            resetInterruptCancel();

            if (mCallable != null) {
                ((QCL_Job) mCallable).onThreadStart(pId, gId, priority);
            }

            if (mPoolName != null) {
                // The worker keeps this name after the job ends.
                Thread.currentThread().setName("qPool-" + mPoolName);
            }

            return (mCallable != null) ? mCallable.call() : null;
        }

        public long getId() {

            return pId;
        }

        public int getPriority() {

            return priority;
        }

        public void setPriority(int targetPriority) {

            this.priority = targetPriority;
        }

        public int getgId() {
            return gId;
        }

        public void setgId(int gId) {
            this.gId = gId;
        }

        public void setInterruptCancel() {

            if (mCallable != null) {
                mCallable.interrupt(true);
            }
        }

        public void resetInterruptCancel() {

            if (mCallable != null) {
                mCallable.interrupt(false);
            }
        }
    }
}
