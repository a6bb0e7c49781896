/*
 * Defines the SQLite "contact" table for the WCDB database: its schema, how it is created or
 * recreated on upgrade, two column projections for queries, and builders that turn server
 * responses or Contact models into ContentValues rows. The schema, both projection arrays and
 * every builder name columns only through the nested Columns constants. Two builders clear and
 * refill a ContentValues the caller passes in. The other two allocate a fresh one. Builders leave
 * out some columns on purpose so that an update keeps those columns' stored values.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.network.http.res.ContactResInfo;
import im.yixin.b.qiye.network.http.res.UserResInfo;

public class ContactTable extends SQLTable {
    public static final String TABLE_NAME = "contact";

    /**
     * Lighter projection of 21 columns. It is the full set minus phone, sign, usertype, OPT_TAG,
     * UPDE_TAG and extField. The array is public, static and not final, so any caller can change
     * it for everyone.
     */
    public static String[] simpleSelections = {Columns.USERID, Columns.CONTACTID, Columns.EMAIL, Columns.NAME, Columns.ICON, Columns.STATE, Columns.NICK_NAME, Columns.ISOFTEN, Columns.ISMOBILEVISIBLE, Columns.MOBILE, Columns.DEPARTMENTID, Columns.TOP, Columns.TOP_TIME,Columns.COUNTRY_CODE,Columns.VISIBLE,Columns.POSITION,Columns.GUID,Columns.SEX,Columns.PBXUSRID,Columns.PBXPHONE,Columns.PBXEXTPHONE};

    /**
     * Full projection of all 27 columns that createTable declares. A column added to the schema
     * must also be added here to be read back.
     */
    public static String[] selections = {
            Columns.USERID,
            Columns.CONTACTID,
            Columns.EMAIL,
            Columns.NAME,
            Columns.ICON,
            Columns.STATE,
            Columns.DEPARTMENTID,
            Columns.POSITION,
            Columns.PHONE,
            Columns.SIGN,
            Columns.USERTYPE,
            Columns.OPT_TAG,
            Columns.UPDE_TAG,
            Columns.MOBILE,
            Columns.ISMOBILEVISIBLE,
            Columns.NICK_NAME,
            Columns.ISOFTEN,
            Columns.TOP,
            Columns.TOP_TIME,
            Columns.EXTFIELD,
            Columns.SEX,
            Columns.VISIBLE,
            Columns.COUNTRY_CODE,
            Columns.GUID,
            Columns.PBXUSRID,
            Columns.PBXPHONE,
            Columns.PBXEXTPHONE};

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String createTable() {
        Logger.debug("createtable....." + getName());
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        sb.append(" IF NOT EXISTS ");
        sb.append(getName()).append("(");
        sb.append(Columns.CONTACTID).append(" VARCHAR PRIMARY KEY,");
        sb.append(Columns.USERID).append(" VARCHAR,");
        sb.append(Columns.EMAIL).append(" VARCHAR,");
        sb.append(Columns.NAME).append(" VARCHAR,");
        sb.append(Columns.ICON).append(" VARCHAR,");
        sb.append(Columns.STATE).append(" INTEGER DEFAULT 1,");
        sb.append(Columns.DEPARTMENTID).append(" VARCHAR,");
        sb.append(Columns.POSITION).append(" VARCHAR,");
        sb.append(Columns.PHONE).append(" VARCHAR,");
        sb.append(Columns.SIGN).append(" VARCHAR ,");
        sb.append(Columns.OPT_TAG).append(" INTEGER DEFAULT 0,");
        sb.append(Columns.UPDE_TAG).append(" VARCHAR ,");
        sb.append(Columns.NICK_NAME).append(" VARCHAR ,");
        sb.append(Columns.MOBILE).append(" VARCHAR ,");
        sb.append(Columns.USERTYPE).append(" INTEGER DEFAULT 1 ,");
        sb.append(Columns.ISMOBILEVISIBLE).append(" INTEGER DEFAULT -1 ,");
        sb.append(Columns.ISOFTEN).append(" INTEGER DEFAULT -1,");
        sb.append(Columns.COUNTRY_CODE).append(" VARCHAR ,");
        sb.append(Columns.EXTFIELD).append(" VARCHAR ,");
        sb.append(Columns.SEX).append(" INTEGER ,");
        sb.append(Columns.TOP).append(" INTEGER DEFAULT 0 ,");
        sb.append(Columns.TOP_TIME).append(" VARCHAR ,");
        sb.append(Columns.GUID).append(" VARCHAR ,");
        sb.append(Columns.PBXUSRID).append(" VARCHAR ,");
        sb.append(Columns.PBXPHONE).append(" VARCHAR ,");
        sb.append(Columns.PBXEXTPHONE).append(" VARCHAR ,");
        sb.append(Columns.VISIBLE).append(" INTEGER");
        sb.append(")");
        return sb.toString();
    }

    /**
     * 更新数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.debug("contacttable::onupgrade ==" + oldVersion);
        switch (oldVersion){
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
                try {
                    database.execSQL(createTable());
                } catch (Exception e) {
                    Logger.error("contact", e.getMessage() + "");
                }
                break;
        }
    }

    /**
     * Clears and refills the caller's ContentValues, so one instance can be reused across rows,
     * and returns it. OPT_TAG is set to 0, unlike the 1 that the Contact-based builders write.
     */
    public static ContentValues getContactInfoContentValues(ContentValues values, ContactResInfo avatarData, int visible, boolean updateChatLog) {
        values.clear();
        values.put(Columns.CONTACTID, avatarData.getC());
        values.put(Columns.DEPARTMENTID, avatarData.getD());
        // userId is written only when it is non-empty and not "0". For input "0" the key is
        // absent, so an update keeps the stored userId.
        if (!TextUtils.isEmpty(avatarData.getU()) && !"0".equals(avatarData.getU())) {
            values.put(Columns.USERID, avatarData.getU());
        }
        values.put(Columns.STATE, avatarData.getS());
        values.put(Columns.OPT_TAG, 0);
        values.put(Columns.NAME, avatarData.getN());
        values.put(Columns.EMAIL, avatarData.getE());
        values.put(Columns.TOP, avatarData.getP());
        values.put(Columns.TOP_TIME ,avatarData.getPt());
        values.put(Columns.ICON, avatarData.getI());
        values.put(Columns.MOBILE, avatarData.getB());
        values.put(Columns.COUNTRY_CODE, avatarData.getA());
        // With updateChatLog true, visible, isoften and nick_name are all left out, so an update
        // does not change them.
        if(!updateChatLog){
            values.put(Columns.VISIBLE,visible);
            // The local-only fields come from the in-memory cache entry found by guid. If no entry
            // matches, both stay out of the row.
            Contact contact = ContactsDataCache.getInstance().getContactByGuid(avatarData.getG());
            if (contact != null) {
                values.put(Columns.ISOFTEN, contact.getIsFrequentUser());
                values.put(Columns.NICK_NAME, contact.getRemarkName());
            }
        }
        values.put(Columns.ISMOBILEVISIBLE, avatarData.getV());
        values.put(Columns.PHONE, avatarData.getM());
        values.put(Columns.GUID, avatarData.getG());
        values.put(Columns.POSITION, avatarData.getPos());
        values.put(Columns.PBXUSRID, avatarData.getPbxU());
        values.put(Columns.PBXPHONE, avatarData.getPbxPhone());
        values.put(Columns.PBXEXTPHONE, avatarData.getPbxExtPhone());
        return values;
    }

    /**
     * Clears and refills the caller's ContentValues with userId, usertype and OPT_TAG 0.
     */
    public static ContentValues getUserInfoContentValues(ContentValues values, UserResInfo avatarData) {
        values.clear();
        values.put(Columns.USERID, avatarData.getI());
        // State 1 or 5 is not written. For example, s=5 leaves the stored state unchanged, while
        // s=2 overwrites it.
        if (avatarData.getS() != 1 && avatarData.getS() != 5) {
            values.put(Columns.STATE, avatarData.getS());
        }
        values.put(Columns.USERTYPE, avatarData.getU());
        values.put(Columns.OPT_TAG, 0);

        return values;
    }

    /**
     * 服务端用全量数据刷新本地表
     */
    public static ContentValues getContactAllContentValues(Contact contact) {
        ContentValues values = new ContentValues();
        // userId and state are both tied to this check. For userId "0" or empty, neither is
        // written, even when the Contact has a state.
        if (!TextUtils.isEmpty(contact.getUserId()) && !"0".equals(contact.getUserId())) {
            values.put(Columns.USERID, contact.getUserId());
            values.put(Columns.STATE, contact.getState());
        }
        values.put(Columns.EMAIL, contact.getEmail());
        values.put(Columns.NAME, contact.getRealName());
        values.put(Columns.ICON, contact.getIcon());
        values.put(Columns.POSITION, contact.getPosition());
        values.put(Columns.PHONE, contact.getMobile());
        values.put(Columns.SIGN, contact.getSign());
        values.put(Columns.USERTYPE, contact.getUserType());
        // OPT_TAG 1 and the current epoch millis mark rows written from a Contact, as opposed to
        // the 0 written by the two response-based builders.
        values.put(Columns.OPT_TAG, 1);
        values.put(Columns.UPDE_TAG, System.currentTimeMillis());
        values.put(Columns.MOBILE, contact.getBindMobile());
        values.put(Columns.ISMOBILEVISIBLE, contact.getIsMobileVisible());
        values.put(Columns.CONTACTID, contact.getContactId());
        values.put(Columns.DEPARTMENTID, contact.getDepartmentId());
        values.put(Columns.COUNTRY_CODE, contact.getCountryCode());
        values.put(Columns.EXTFIELD, contact.getExtField());
        values.put(Columns.SEX, contact.getSex());
        values.put(Columns.GUID,contact.getGuid());
        values.put(Columns.PBXUSRID, contact.getPbxUserId());
        values.put(Columns.PBXPHONE, contact.getPbxPhone());
        values.put(Columns.PBXEXTPHONE, contact.getPbxExtPhone());
        return values;
    }

    /**
     * Same mapping as getContactAllContentValues, minus contactId, departmentId, userId and state.
     * An update with this row keeps those four columns as stored.
     */
    public static ContentValues getContactContentValues(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(Columns.EMAIL, contact.getEmail());
        values.put(Columns.NAME, contact.getRealName());
        values.put(Columns.ICON, contact.getIcon());
        values.put(Columns.POSITION, contact.getPosition());
        values.put(Columns.PHONE, contact.getMobile());
        values.put(Columns.SIGN, contact.getSign());
        values.put(Columns.USERTYPE, contact.getUserType());
        values.put(Columns.OPT_TAG, 1);
        values.put(Columns.UPDE_TAG, System.currentTimeMillis());
        values.put(Columns.MOBILE, contact.getBindMobile());
        values.put(Columns.ISMOBILEVISIBLE, contact.getIsMobileVisible());
        values.put(Columns.COUNTRY_CODE, contact.getCountryCode());
        values.put(Columns.EXTFIELD, contact.getExtField());
        values.put(Columns.SEX, contact.getSex());
        values.put(Columns.GUID,contact.getGuid());
        values.put(Columns.PBXUSRID, contact.getPbxUserId());
        values.put(Columns.PBXPHONE, contact.getPbxPhone());
        values.put(Columns.PBXEXTPHONE, contact.getPbxExtPhone());
        return values;
    }

    /**
     * 数据库表字段
     */
    public static final class Columns extends BaseColumns {
        /**
         * Primary key column of the table.
         */
        public final static String CONTACTID = "contactId";


        public final static String COUNTRY_CODE = "countryCode";

        //邮箱地址
        public final static String EMAIL = "email";
        //姓名
        public final static String NAME = "name";
        //头像地址
        public final static String ICON = "icon";
        //状态
        public final static String STATE = "state";
        //部门ID
        public final static String DEPARTMENTID = "departmentId";
        //职位
        public final static String POSITION = "position";
        //电话号码
        public final static String PHONE = "phone";
        //签名
        public final static String SIGN = "sign";
        //操作标记
        public final static String OPT_TAG = "OPT_TAG";
        //更新日期
        public final static String UPDE_TAG = "UPDE_TAG";
        //绑定手机号
        public final static String MOBILE = "bindmobile";
        /**
         * Stored as an integer that defaults to -1 when no builder wrote it.
         */
        public final static String ISMOBILEVISIBLE = "isMobileVisible";
        public final static String USERID = "userId";
        /**
         * Written by every builder except getContactInfoContentValues. It defaults to 1 in the
         * schema.
         */
        public final static String USERTYPE = "usertype";
        /**
         * 昵称（本地字段）
         */
        public final static String NICK_NAME = "nick_name";
        /**
         * Filled only by getContactInfoContentValues, from the cached Contact's frequent-user
         * value. It defaults to -1.
         */
        public final static String ISOFTEN = "isoften";
        public final static String TOP = "top";//是否置顶
        public final static String TOP_TIME = "topTime";//置顶时间

        /**
         * 扩展字段
         */
        public final static String EXTFIELD = "extField";
        public final static String SEX = "sex";
        /**
         * Besides being stored, the guid is the key used to find the cached Contact in
         * getContactInfoContentValues.
         */
        public final static String GUID = "guid";
        public final static String PBXUSRID = "pbxUserId";
        public final static String PBXPHONE = "pbxPhone";
        /**
         * The three pbx columns are written by all builders except getUserInfoContentValues, and
         * both projections read them.
         */
        public final static String PBXEXTPHONE = "pbxExtPhone";

        /**
         * 是否可见
         */
        public final static String VISIBLE = "visible";
    }
}
