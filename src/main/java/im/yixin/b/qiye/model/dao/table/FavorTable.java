/*
 * Describes the FavorTable table for saved favourites: its column names, the query projection, the
 * CREATE TABLE statement, the upgrade steps, and builders of ContentValues. getAllCv fills every
 * column from a FavorModel and derives searchKey through FavorHelper. The smaller builders carry
 * only state, createTime, or both, for partial updates of existing rows. Rows are keyed by
 * msgUuid, while the id column defaults to -1.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;

/**
 * 收藏表
 */
public class FavorTable extends SQLTable {

    // Columns
    public static final class Columns extends BaseColumns {
        public static final String ID = "id"; // 记录ID


        public static final String USER_ID = "userId"; // 收藏所属用户的id

        public static final String TYPE = "type"; // 类型
        public static final String SOURCE = "source"; // 来源
        public static final String FROM_UID = "fromUid";
        public static final String FROM_GID = "fromGid";
        public static final String MSG_UUID = "msgUuid";
        public static final String MSG_TIME = "msgTime";
        public static final String CREATE_TIME = "createTime";
        public static final String FILE_EXPIRE = "fileExpire";//文件过期时间
        public static final String FILE_CREATE_TIME = "fileCreateTime";//文件创建时间
        public static final String CONTENT = "content";
        public static final String STATE = "state"; // 状态

        public static final String SEARCH_KEY = "searchKey"; // 搜索 Key

    }

    /**
     * Lists all fourteen declared columns in an order that differs from CREATE TABLE, so cursor
     * positions follow this array, not the schema.
     */
    public static String[] selections = {
            Columns.ID,
            Columns.USER_ID,
            Columns.TYPE,
            Columns.SOURCE,
            Columns.FROM_UID,
            Columns.FROM_GID,
            Columns.MSG_UUID,
            Columns.MSG_TIME,
            Columns.CREATE_TIME,
            Columns.FILE_EXPIRE,
            Columns.FILE_CREATE_TIME,
            Columns.CONTENT,
            Columns.STATE,
            Columns.SEARCH_KEY
    };

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    /**
     * msgUuid is the primary key, so a second favourite with the same message UUID conflicts with
     * the stored row. fileExpire defaults to -1, and the time columns default to 0.
     */
    @Override
    public String createTable() {

        Logger.info(TAG, "createTable() called with: " + getName());

        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE  IF NOT EXISTS ").append(getName()).append("(")
                .append(Columns.ID).append(" LONG DEFAULT -1 ,")
                .append(Columns.USER_ID).append(" LONG DEFAULT 0 ,")
                .append(Columns.TYPE).append(" INTEGER DEFAULT 0,")
                .append(Columns.SOURCE).append(" INTEGER DEFAULT 0,")
                .append(Columns.FROM_UID).append(" VARCHAR,")
                .append(Columns.FROM_GID).append(" VARCHAR,")
                .append(Columns.CREATE_TIME).append(" LONG DEFAULT 0 ,")
                .append(Columns.MSG_UUID).append(" VARCHAR PRIMARY KEY,")
                .append(Columns.FILE_EXPIRE).append(" INTEGER DEFAULT -1,")
                .append(Columns.FILE_CREATE_TIME).append(" LONG DEFAULT 0,")
                .append(Columns.CONTENT).append(" VARCHAR,")
                .append(Columns.STATE).append(" INTEGER DEFAULT 0,")
                .append(Columns.MSG_TIME).append(" LONG DEFAULT 0,")
                .append(Columns.SEARCH_KEY).append(" VARCHAR")
                .append(")");
        return sb.toString();
    }

    /**
     * createTable runs first for every old version, creating the table where it is missing and
     * leaving an existing one as it is. Versions 0 to 7 then call
     * FavorTableHelper.deleteDirtyData. Versions 8 to 10 add fileExpire and fileCreateTime with
     * the same defaults as CREATE TABLE. Later versions get nothing more.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
        db.execSQL(createTable());
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // 删除旧数据
                FavorTableHelper.deleteDirtyData();
                break;
            }
            case 8:
            case 9:
            case 10:
                AppDatabaseHelper.addColumnToTable(db, TABLE_NAME, Columns.FILE_EXPIRE, "INTEGER", "-1");
                AppDatabaseHelper.addColumnToTable(db, TABLE_NAME, Columns.FILE_CREATE_TIME, "LONG", "0");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a complete row. A null fromGid is stored as an empty string, and searchKey is
     * computed from the model at write time by FavorHelper.getSearchKey, so each stored key
     * reflects the model as it was when written.
     */
    public static ContentValues getAllCv(FavorModel favorModel) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.ID, favorModel.getId());
        cv.put(Columns.CREATE_TIME, favorModel.getCreateTime());
        cv.put(Columns.CONTENT, favorModel.getContent());
        cv.put(Columns.FROM_GID, favorModel.getFromGid() == null ? "" : favorModel.getFromGid());
        cv.put(Columns.FROM_UID, favorModel.getFromUid());
        cv.put(Columns.MSG_TIME, favorModel.getMsgTime());
        cv.put(Columns.FILE_EXPIRE, favorModel.getFileExpire());
        cv.put(Columns.FILE_CREATE_TIME, favorModel.getFileCreateTime());
        cv.put(Columns.MSG_UUID, favorModel.getMsgUUID());
        cv.put(Columns.SOURCE, favorModel.getSource());
        cv.put(Columns.STATE, favorModel.getState());
        cv.put(Columns.USER_ID, favorModel.getUserId());
        cv.put(Columns.TYPE, favorModel.getType());
        cv.put(Columns.SEARCH_KEY, FavorHelper.getSearchKey(favorModel));
        return cv;
    }

    /**
     * Single-column values for changing only state; the builders below do the same for createTime
     * or for both, leaving every other column as stored.
     */
    public static final ContentValues getStateCv(int state) {
        ContentValues cv = new ContentValues(1);
        cv.put(Columns.STATE, state);
        return cv;
    }

    public static final ContentValues getCreateTimeCv(long createTime) {
        ContentValues cv = new ContentValues(1);
        cv.put(Columns.CREATE_TIME, createTime);
        return cv;
    }

    public static final ContentValues getCreateTimeAndStateCv(long createTime, int state) {
        ContentValues cv = new ContentValues(1);
        cv.put(Columns.CREATE_TIME, createTime);
        cv.put(Columns.STATE, state);
        return cv;
    }

    /**
     * Also returned by getName, so this is the table name used in the CREATE TABLE statement and
     * in the upgrade column additions.
     */
    public static final String TABLE_NAME = "FavorTable";
    private static final String TAG = "FavorTable";

}
