/*
 * Loads and batch-writes external contacts in extern_contact through AppDbProvider, taking column
 * names, projection and row values from ExternContactTable. The type column works as a partition.
 * selectExternContactsByType reads all rows with one type. daoExternContacts writes inserts,
 * updates and deletes for one index, matching existing rows on type plus id. Reads log errors and
 * return what was gathered, while the batch write reports failure by returning false.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.OperationApplicationException;
import android.database.Cursor;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.model.dao.AppDbProvider;
import im.yixin.b.qiye.model.dao.DBOperation;
import im.yixin.b.qiye.model.dao.MatchURI;
import im.yixin.b.qiye.module.contact.model.ExternContact;

import java.util.ArrayList;
import java.util.List;

public class ExternContactTableHelper {

    private static final String TAG = "ExternContactTableHelper";


    /**
     * Returns every contact stored under type, mapping each column by name back onto
     * ExternContact. The query runs before the try block, so an exception from the query itself
     * reaches the caller. Errors while reading rows are logged, and the list keeps the contacts
     * read so far.
     */
    public static List<ExternContact> selectExternContactsByType(int type){
        List<ExternContact> externContacts = new ArrayList<>();
        AppDbProvider appDbProvider = new AppDbProvider();
        Cursor cursor = null;
        cursor = appDbProvider.query(MatchURI.EXTERN_CONTACT, ExternContactTable.selections, "type = ? ", new String[]{String.valueOf(type)}, null);
        try{
            while (cursor != null && cursor.moveToNext()){
                ExternContact externContact = new ExternContact();
                externContact.setId(cursor.getLong(cursor.getColumnIndex(ExternContactTable.Columns.ID)));
                externContact.setType(cursor.getInt(cursor.getColumnIndex(ExternContactTable.Columns.TYPE)));
                externContact.setName(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.NAME)));
                externContact.setMobile(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.MOBILE)));
                // Sex is stored as an integer and narrowed to a byte, keeping only its low eight
                // bits.
                externContact.setSex((byte)cursor.getInt(cursor.getColumnIndex(ExternContactTable.Columns.SEX)));
                externContact.setCompanyName(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.COMPANY)));
                externContact.setPosition(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.POSITION)));
                externContact.setEmail(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.EMAIL)));
                externContact.setRemark(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.REMARK)));
                externContact.setCreator(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.CREATOR)));
                externContact.setExtra(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.EXTRA)));
                externContact.setState(cursor.getInt(cursor.getColumnIndex(ExternContactTable.Columns.STATE)));
                externContact.setSpellFull(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.FULL_SPELL)));
                externContact.setSpellSimple(cursor.getString(cursor.getColumnIndex(ExternContactTable.Columns.SIMPLE_SPELL)));
                externContact.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ExternContactTable.Columns.UPDATE_TIME)));
                externContact.setCreateTime(cursor.getLong(cursor.getColumnIndex(ExternContactTable.Columns.CREATE_TIME)));
                externContacts.add(externContact);
            }
        }catch (Exception e){
            Logger.e(TAG,"selectExternContactsByType Error :"+e.getMessage());
        }finally {
            closeCursor(cursor);
        }
        return externContacts;
    }

    /**
     * Collects all operations into one list in insert, update, delete order and hands them to a
     * single applyBatch call on EXTERN_CONTACT. Null or empty lists add nothing, and three empty
     * lists still call applyBatch with no operations. Only OperationApplicationException turns
     * into false.
     */
    public static boolean daoExternContacts(int index, List<ExternContact> insert, List<ExternContact> update, List<ExternContact> delete){
        AppDbProvider appDbProvider = new AppDbProvider();
        try{
            ArrayList<DBOperation> ops = new ArrayList<>();
            if (insert != null && insert.size() > 0) { // 加入所有需要插入的
                for (ExternContact contact : insert) {
                    ops.add(appDbProvider.applyInsert(ExternContactTable.allContentValues(contact,index)));
                }
            }
            if (update != null && update.size() > 0) { // 加入所有需要更新的
                for (ExternContact contact : update) {
                    // Updates rewrite every column of the row, matched by index and the contact's
                    // id, so a contact stored under another type is not touched.
                    ops.add(appDbProvider.applyUpdate(ExternContactTable.allContentValues(contact,index), "type = ? and id = ? ",
                            new String[]{String.valueOf(index),String.valueOf(contact.getId())}));
                }
            }
            if (delete != null && delete.size() > 0) { // 加入所有需要删除的
                for (ExternContact contact : delete) {
                    // Deletes use only the index and the contact's id; for example, index 1 and id
                    // 42 remove rows with type 1 and id 42.
                    ops.add(appDbProvider.applyDelete("type = ? and id = ? ", new String[]{String.valueOf(index),String.valueOf(contact.getId())}));
                }
            }
            appDbProvider.applyBatch(ops, MatchURI.EXTERN_CONTACT);
        }catch (OperationApplicationException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Swallows close errors so the finally block in the query does not override the list being
     * returned.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.e(TAG,"closeCursor  " + e.getMessage());
            }
        }
    }
}
