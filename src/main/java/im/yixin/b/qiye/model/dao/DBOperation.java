package im.yixin.b.qiye.model.dao;

public class DBOperation {
}
