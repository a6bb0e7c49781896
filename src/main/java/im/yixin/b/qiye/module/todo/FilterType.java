/*
 * Enumerates the to-do filter choices, each with an int id matching Constant's FILTER_STATUS
 * values and a title read from resources at enum initialisation. get maps an id back to its
 * constant.
 */
package im.yixin.b.qiye.module.todo;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/** 当前筛选的等级：为了方便定义成int 0 全部 1 未完成 2 已完成*/
public enum FilterType {
    All(0, AppContextHolder.getString(R.string.boss_all)),
    PROCESS(1, AppContextHolder.getString(R.string.auto_gen_stringid824)),
    COMPLETED(2, AppContextHolder.getString(R.string.auto_gen_stringid373));

    public int id;
    public String title;

    FilterType(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public static final boolean isAll(int id) {
        return All.id == id;
    }

    public static final FilterType get(int id) {
        FilterType[] types = FilterType.values();
        for (FilterType type : types) {
            if (type.id == id) {
                return type;
            }
        }
        // Unknown ids, such as 3, give null, so callers must check the result.
        return null;
    }
}
