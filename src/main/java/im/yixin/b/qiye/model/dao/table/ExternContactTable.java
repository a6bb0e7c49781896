/*
 * Defines the extern_contact table for external contacts: its column names, the projection used by
 * queries, the CREATE TABLE statement, the upgrade step, and the mapping from an ExternContact to
 * ContentValues. ExternContactTableHelper queries with selections and writes rows built by
 * allContentValues. In those rows the type column carries the caller's index rather than the
 * contact's own type, so reads and writes both filter contacts by that index.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.module.contact.model.ExternContact;

public class ExternContactTable extends SQLTable {

    public static final String TABLE_NAME = "extern_contact";

    /**
     * These names serve both as schema columns and as ContentValues and cursor keys, so they must
     * match the columns already stored in existing databases.
     */
    public static final class Columns extends SQLTable.BaseColumns {
        public static final String ID = "id";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String MOBILE = "mobile";
        public static final String STATE = "state";
        public static final String SEX = "sex";
        public static final String COMPANY = "company";
        public static final String POSITION = "position";
        public static final String EMAIL = "email";
        public static final String CREATOR = "creator";
        public static final String REMARK = "remark";
        public static final String EXTRA = "extra";
        public static final String SIMPLE_SPELL = "simpleSpell";
        public static final String FULL_SPELL = "fullSpell";
        public static final String UPDATE_TIME = "updateTime";
        public static final String CREATE_TIME = "createTime";
    }

    /**
     * Projection of the sixteen data columns passed to queries; the _id primary key is left out,
     * so readers cannot fetch it by name.
     */
    public static String[] selections = {
            Columns.ID,
            Columns.TYPE,
            Columns.NAME,
            Columns.MOBILE,
            Columns.STATE,
            Columns.SEX,
            Columns.COMPANY,
            Columns.POSITION,
            Columns.EMAIL,
            Columns.CREATOR,
            Columns.REMARK,
            Columns.EXTRA,
            Columns.SIMPLE_SPELL,
            Columns.FULL_SPELL,
            Columns.UPDATE_TIME,
            Columns.CREATE_TIME
    };

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    /**
     * IF NOT EXISTS means running this on a database that already has the table leaves that table
     * unchanged, which onUpgrade relies on. Type and state default to 1; id, sex and both times
     * default to 0.
     */
    @Override
    public String createTable() {
        Logger.debug("createtable....." + getName());
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE  IF NOT EXISTS ").append(getName()).append("(")
                .append("_id").append(" VARCHAR PRIMARY KEY,")
                .append(Columns.ID).append(" INTEGER DEFAULT 0,") //外部联系人id
                .append(Columns.TYPE).append(" INTEGER DEFAULT 1,") //类型
                .append(Columns.NAME).append(" VARCHAR,")//名称
                .append(Columns.MOBILE).append(" VARCHAR,")//手机
                .append(Columns.STATE).append(" INTEGER DEFAULT 1,")//状态
                .append(Columns.SEX).append(" INTEGER DEFAULT 0,")//性别
                .append(Columns.COMPANY).append(" VARCHAR,") //公司
                .append(Columns.POSITION).append(" VARCHAR,")//职务
                .append(Columns.EMAIL).append(" VARCHAR ,")//邮箱
                .append(Columns.REMARK).append(" VARCHAR ,")//备注
                .append(Columns.CREATOR).append(" VARCHAR ,")//创建者
                .append(Columns.EXTRA).append(" VARCHAR ,")//附加信息
                .append(Columns.SIMPLE_SPELL).append(" VARCHAR ,")//名字简拼
                .append(Columns.FULL_SPELL).append(" VARCHAR ,")//名字全拼
                .append(Columns.UPDATE_TIME).append(" INTEGER DEFAULT 0 ,") //更新时间
                .append(Columns.CREATE_TIME).append(" INTEGER DEFAULT 0 )");
        return sb.toString();
    }

    /**
     * Old versions 0 through 14 fall through to one createTable call, which adds the table to
     * databases upgraded from those versions. Versions 15 and above are left unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(TABLE_NAME + " :: onupgrade ==" + oldVersion);
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                db.execSQL(createTable());
                break;
            default:
        }
    }

    /**
     * A null contact yields an empty ContentValues. The type column receives index, not
     * contact.getType(), so rows written under one index are found by a type filter on that same
     * index. Example: index 2 stores type 2 for every contact in the call.
     */
    public static ContentValues allContentValues(ExternContact contact, int index) {
        ContentValues cv = new ContentValues();
        if (contact == null) {
            return cv;
        }
        cv.put(Columns.ID, contact.getId());
        cv.put(Columns.TYPE, index);
        cv.put(Columns.NAME, contact.getName());
        cv.put(Columns.MOBILE, contact.getMobile());
        cv.put(Columns.STATE, contact.getState());
        cv.put(Columns.SEX, contact.getSex());
        cv.put(Columns.COMPANY, contact.getCompanyName());
        cv.put(Columns.POSITION, contact.getPosition());
        cv.put(Columns.EMAIL, contact.getEmail());
        cv.put(Columns.CREATOR, contact.getCreator());
        cv.put(Columns.REMARK, contact.getRemark());
        cv.put(Columns.EXTRA, contact.getExtra());
        cv.put(Columns.SIMPLE_SPELL, contact.getSpellSimple());
        cv.put(Columns.FULL_SPELL, contact.getSpellFull());
        cv.put(Columns.UPDATE_TIME, contact.getUpdateTime());
        cv.put(Columns.CREATE_TIME, contact.getCreateTime());
        return cv;
    }
}
