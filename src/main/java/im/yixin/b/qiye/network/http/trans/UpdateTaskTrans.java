package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Saves a changed task; the answer is the stored task.
 */
public class UpdateTaskTrans extends FNHttpsJsonTrans {

    public UpdateTaskTrans(Task param) {
        super(2132, 621, param, Task.class);
    }
}
