package im.yixin.b.qiye.model.dao;

import im.yixin.b.qiye.model.dao.table.EmailTable;
import im.yixin.b.qiye.model.dao.table.ExternContactTable;

/**
 * Names the table an AppDbProvider call works on.
 */
public enum MatchURI {
    EMAIL(EmailTable.TABLE_NAME),
    EXTERN_CONTACT(ExternContactTable.TABLE_NAME);

    public final String table;

    MatchURI(String table) {
        this.table = table;
    }
}
