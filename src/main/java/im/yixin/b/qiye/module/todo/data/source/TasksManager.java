/*
 * Keeps an in-memory map of tasks keyed by id, loaded from TasksLocal by buildCache and kept in
 * step with the server by onHttpsComplete. onHttpsComplete routes each finished HTTP transaction
 * by its action code to a handler that edits the cached Task and writes it through TasksLocal,
 * then posts a message to every registered Handler. Readers such as getTasks, getSubTasks and
 * filterTasks pick tasks from the cache by system label, user label or parent id. All shared state
 * lives in the one instance held by Inner, and each public method that touches the map or the
 * listener list is synchronized on it.
 */
package im.yixin.b.qiye.module.todo.data.source;

import android.os.Handler;
import android.os.Message;

import im.yixin.b.qiye.common.storage.prefs.SyncPreferences;
import im.yixin.b.qiye.common.util.tools.TimeUtils;
import im.yixin.b.qiye.module.todo.SystemLabelType;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.network.http.req.DeleteTaskReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskAlarmReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskLabelsReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskStatusReqInfo;
import im.yixin.b.qiye.network.http.req.UrgeTaskReqInfo;
import im.yixin.b.qiye.network.http.res.FetchTasksResInfo;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TasksManager {

    private TasksManager() {
    }

    /**
     * Inner is only initialised on the first call, and class initialisation guarantees the
     * instance is created once across threads.
     */
    public static TasksManager getInstance() {
        return Inner.instance;
    }


    /**
     * Handlers told of changes; guarded by the instance lock, so they can be registered and
     * unregistered from any thread.
     */
    List<Handler> mListeners = new ArrayList<>();

    /**
     * Cached tasks keyed by getId(); buildCache, refreshCache and getTask add only tasks whose
     * exist() is true, while onUpdateTask stores whatever the server returned.
     */
    Map<Long, Task> mCachedTasks = new HashMap<>();

    /**
     * Drops the registered listeners as well as the cached tasks, so any Handler has to register
     * again after this call.
     */
    public synchronized void clear() {
        mListeners.clear();
        mCachedTasks.clear();
    }

    /**
     * Replaces the whole cache with the locally stored tasks and skips those whose exist() is
     * false, so cached tasks missing from local storage are dropped.
     */
    public synchronized void buildCache() {
        mCachedTasks.clear();
        List<Task> tasks = TasksLocal.getTasks();
        for (Task task : tasks) {
            if (task.exist()) {
                mCachedTasks.put(task.getId(), task);
            }
        }
    }

    public synchronized void registerListener(Handler handler) {
        mListeners.add(handler);
    }

    public synchronized void unregisterListener(Handler handler) {
        mListeners.remove(handler);
    }

    /**
     * Each known action is applied to cache and storage, and listeners are then notified once; an
     * unknown action changes nothing and sends no notification. The delete, alarm, label, status
     * and urge branches read the request that was sent rather than the response, so the cache
     * takes the values the client asked for.
     */
    public synchronized void onHttpsComplete(HttpTrans httpTrans) {
        boolean needUpdate = true;
        switch (httpTrans.getAction()) {
            case 2131:
                onFetchTasks((FetchTasksResInfo)httpTrans.getResData());
                break;
            case 2132:
                onUpdateTask((Task)httpTrans.getResData());
                break;
            case 2133:
                onDeleteTask(((DeleteTaskReqInfo)httpTrans.getReqData()).getId());
                break;
            case 2137:
                onSetTaskAlarm((SetTaskAlarmReqInfo)httpTrans.getReqData());
                break;
            case 2139:
                onSetTaskLabels((SetTaskLabelsReqInfo) httpTrans.getReqData());
                break;
            case 2138:
                onSetTaskStatus((SetTaskStatusReqInfo)httpTrans.getReqData());
                break;
            case 2178:
                onUrgeTask((UrgeTaskReqInfo)httpTrans.getReqData());
                break;
            default:
                needUpdate = false;
                break;
        }
        if (needUpdate) {
            notifyUpdate();
        }
    }

    /**
     * Like the other per-task handlers below, an id not in the cache is ignored and nothing is
     * written to TasksLocal, though onHttpsComplete still notifies listeners.
     */
    private void onSetTaskLabels(SetTaskLabelsReqInfo reqInfo) {
        long taskId = reqInfo.getId();

        Task task = mCachedTasks.get(taskId);
        if (task == null) return;
        task.setLabelIds(reqInfo.getLabelIds());
        TasksLocal.updateTask(task);
    }

    private void onSetTaskStatus(SetTaskStatusReqInfo reqInfo) {
        long taskId = reqInfo.getId();
        Task task = mCachedTasks.get(taskId);
        if (task == null) return;
        task.setStatus(reqInfo.getStatus());
        TasksLocal.updateTask(task);
    }

    private void onSetTaskAlarm(SetTaskAlarmReqInfo reqInfo) {
        long taskId = reqInfo.getId();
        Task task = mCachedTasks.get(taskId);
        if (task == null) return;
        // Type 2 clears the alarm by storing 0; any other type takes the time from the request's
        // timetag, and warnAll is copied in both cases.
        if (reqInfo.getType() == 2) {
            task.setAlarmTime(0L);
        } else {
            task.setAlarmTime(reqInfo.getTimetag());
        }
        task.setWarnAll(reqInfo.getWarnAll());

        TasksLocal.updateTask(task);
    }

    private void onUrgeTask(UrgeTaskReqInfo reqInfo) {
        long taskId = reqInfo.getId();
        Task task = mCachedTasks.get(taskId);
        if (task == null) return;
        // The urge time is the local clock at the moment the response is handled, not a server
        // time.
        task.setUrgeTime(System.currentTimeMillis());
        TasksLocal.updateTask(task);
    }

    /**
     * Removing an id that is not cached is harmless; the local delete still runs.
     */
    private void onDeleteTask(long taskId) {
        mCachedTasks.remove(taskId);
        TasksLocal.deleteTask(taskId);
    }

    private void onFetchTasks(FetchTasksResInfo resInfo) {
        SyncPreferences.setSyncTime(resInfo.getTimetag());


        // This copy must happen before refreshCache, because refreshCache replaces each cached
        // Task object with the fetched one and the old urge time would then be lost.
        for (Task task : resInfo.getTasks()) {
            if (mCachedTasks.get(task.getId()) != null) {
                //保留本地的催办时间
                task.setUrgeTime(mCachedTasks.get(task.getId()).getUrgeTime());
            }
        }
        Task[] tasks = resInfo.getTasks().toArray(new Task[0]);
        // Fetched tasks whose exist() is false are removed from the cache, yet every fetched task,
        // those included, is passed to TasksLocal.updateTask.
        refreshCache(resInfo.getTasks());
        TasksLocal.updateTask(tasks);
    }

    /**
     * Each Handler gets its own pooled Message because one Message cannot be queued twice.
     * sendMessage only queues it, so listeners run later on their own loopers, not under this
     * lock.
     */
    private void notifyUpdate() {
        for (Handler handler : mListeners) {
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Stores the server's Task as given, replacing any cached object with the same id.
     */
    private void onUpdateTask(Task task) {
        mCachedTasks.put(task.getId(), task);
        TasksLocal.updateTask(task);
    }

    /**
     * Only the first entry of each task's label list is compared and removed, the same entry
     * isTaskInLabel tests; storage is then updated and listeners notified.
     */
    public synchronized void onDeleteLabel(long labelId) {
        for (Task task : mCachedTasks.values()) {
            if (task.getLabelIds() != null && task.getLabelIds().size() > 0 && task.getLabelIds().get(0) == labelId) {
                task.getLabelIds().remove(0);
            }
        }
        TasksLocal.onDeleteLabel(labelId);
        notifyUpdate();
    }


    /**
     * Returns a new list, but its Task objects are the cached ones, so edits to them change the
     * cache.
     */
    public synchronized List<Task> getTasks(long type) {
        List<Task> result = new ArrayList<>();
        for (Task task : mCachedTasks.values()) {
            if (isTaskInLabel(task, type)) {
                result.add(task);
            }
        }
        return result;
    }

    /**
     * Applies the same test as getTasks(long) to any list; it reads no shared state, so it is not
     * synchronized.
     */
    public List<Task> filterTasks(List<Task> in, long type) {
        List<Task> out = new ArrayList<>();
        for (Task task : in) {
            if (isTaskInLabel(task, type)) {
                out.add(task);
            }
        }
        return out;
    }

    /**
     * All matches every task, and a task type of 1 counts under both DISPATCH_FROM_ME and MY_TASK.
     * For OutOfDate, Today and In7Days the deadline test returns directly. Any other id, including
     * a system id whose type test failed, matches only when it equals the task's first label id.
     */
    private boolean isTaskInLabel(Task task, long labelId) {
        if (labelId == SystemLabelType.All.id) {
            return true;
        }

        if (labelId == SystemLabelType.DISPATCH_FROM_ME.id && (task.getType() == SystemLabelType.DISPATCH_FROM_ME.id || task.getType() == 1L)) {
            return true;
        }

        if (labelId == SystemLabelType.MY_TASK.id && (task.getType() == SystemLabelType.MY_TASK.id || task.getType() == 1L)) {
            return true;
        }

        if (labelId == SystemLabelType.COPY_TO_ME.id && (task.getType() == SystemLabelType.COPY_TO_ME.id)) {
            return true;
        }

        /* 已过期：结束时间早于今天开始的任务 */
        if (labelId == SystemLabelType.OutOfDate.id) {
            // A deadline of 0 or less is never counted as overdue.
            return task.getDeadline() > 0 && task.getDeadline() < TimeUtils.getTodayStart();
        }


        if (labelId == SystemLabelType.Today.id) {
            // Both ends are inclusive, so a deadline exactly at getTodayEnd() counts as today.
            return task.getDeadline() >= TimeUtils.getTodayStart() && task.getDeadline() <= TimeUtils.getTodayEnd();
        }

        if (labelId == SystemLabelType.In7Days.id) {
            // The upper end is exclusive, and a task due today is in both Today and In7Days.
            return task.getDeadline() >= TimeUtils.getTodayStart() && task.getDeadline() < TimeUtils.getIn7DaysEnd();
        }


        if (task.getLabelIds() != null && task.getLabelIds().size() > 0 && task.getLabelIds().get(0) == labelId) {
            return true;
        }

        return false;
    }

    public synchronized List<Task> getTasks() {
        List<Task> ret = new ArrayList<>(mCachedTasks.values());
        return ret;
    }

    public synchronized boolean isTaskExist(long taskId) {
        return mCachedTasks.get(taskId) != null;
    }


    /**
     * On a cache miss the task is read from TasksLocal and cached only if exist() is true. It is
     * returned either way, so the caller may get null or a task whose exist() is false.
     */
    public synchronized Task getTask(long id) {
        Task ret = mCachedTasks.get(id);
        if (ret == null) {
            ret = TasksLocal.getTask(id);
            if (ret != null && ret.exist()) {
                mCachedTasks.put(ret.getId(), ret);
            }
        }
        return ret;
    }

    /**
     * Only called from onHttpsComplete, which holds the lock; a null list leaves the cache
     * unchanged.
     */
    private void refreshCache(List<Task> tasks) {
        if (tasks == null) {
            return;
        }
        for (Task task : tasks) {
            if (task.exist()) {
                mCachedTasks.put(task.getId(), task);
            } else {
                mCachedTasks.remove(task.getId());
            }
        }
    }

    /**
     * Scans every cached task and returns only direct children with this parent id.
     */
    public synchronized List<Task> getSubTasks(long id) {
        List<Task> ret = new ArrayList<>();
        for (Task task : mCachedTasks.values()) {
            if (task.getParentId() == id) {
                ret.add(task);
            }
        }

        return ret;
    }

    static class Inner {
        public static final TasksManager instance = new TasksManager();
    }
}
