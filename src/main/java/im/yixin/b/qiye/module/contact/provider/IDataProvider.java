package im.yixin.b.qiye.module.contact.provider;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;

import java.util.List;

/**
 * Callers pass indexes from 0 to getDataTypeCount() - 1. ContactDataTask visits each one once, in
 * order.
 */
public interface IDataProvider {
    /**
     * 获取数据类型数量
     */
    int getDataTypeCount();

    /**
     * 获取列表
     * @param query      用户请求的搜索内容
     * @param indexes  数据类型的下标
     */
    List<BaseContactItem> provide(SearchQuery query, int indexes);
}
