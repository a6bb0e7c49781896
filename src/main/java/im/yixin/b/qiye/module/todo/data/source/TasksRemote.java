package im.yixin.b.qiye.module.todo.data.source;

import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

/**
 * Task requests that go through the todo data layer: fetch the user's tasks (2131) and delete one
 * (2133). Their replies reach TasksManager through RemoteDispatcher.
 */
public class TasksRemote {

    public static FNHttpsTrans getTasks() {
        return FNHttpClient.fetchTasks();
    }

    public static FNHttpsTrans deleteTask(long taskId) {
        return FNHttpClient.deleteTask(taskId);
    }
}
