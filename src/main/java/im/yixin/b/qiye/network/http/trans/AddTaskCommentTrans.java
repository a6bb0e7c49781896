package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.module.todo.data.Comment;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Adds a comment to a task; the answer is the stored comment.
 */
public class AddTaskCommentTrans extends FNHttpsJsonTrans {

    public AddTaskCommentTrans(long taskId, String content) {
        super(2141, 629, new JSONObject()
                .fluentPut("taskId", taskId)
                .fluentPut("content", content), Comment.class);
    }
}
