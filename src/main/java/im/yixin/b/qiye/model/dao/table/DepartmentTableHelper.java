package im.yixin.b.qiye.model.dao.table;

public class DepartmentTableHelper {
}
