/*
 * Reads and writes e-mail rows through AppDbProvider on MatchURI.EMAIL, keyed by the mid column.
 * Each static method builds its own provider and runs one insert, update, delete or query. Each
 * method catches any exception, logs it, and falls back to no change, null, 0 or an empty list.
 * Query methods share generateEmail to turn a cursor row into an Email, and closeCursor to release
 * the cursor in a finally block after the result has been read. No state is kept between calls, so
 * the methods can be called in any order.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;
import android.database.Cursor;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.model.dao.AppDbProvider;
import im.yixin.b.qiye.model.dao.MatchURI;
import im.yixin.b.qiye.module.work.email.Email;

import java.util.ArrayList;
import java.util.List;

public class EmailTableHelper {
    private static final String TAG="EmailTableHelper";
    /**
     * A null email is dropped without touching the database; otherwise EmailTable.getContentValues
     * supplies the whole row.
     */
    public static void insert(Email email) {

        if (email == null) {
            return;
        }
        AppDbProvider provider=new AppDbProvider();
        try {
            provider.insert(MatchURI.EMAIL,EmailTable.getContentValues(email));
        } catch (Exception e) {
            Logger.e(TAG,"insert "+e.getMessage());
        }
    }

    public static void delete(String mid) {
        AppDbProvider provider=new AppDbProvider();
        try {
            provider.delete(MatchURI.EMAIL,"mid=?",new String[]{mid});
        } catch (Exception e) {
            Logger.e(TAG,"delete "+e.getMessage());
        }
    }

    /**
     * Null selection and arguments make the provider delete match every row of the email table.
     */
    public static void deleteAll() {
        AppDbProvider provider=new AppDbProvider();
        try {
            provider.delete(MatchURI.EMAIL,null,null);
        } catch (Exception e) {
            Logger.e(TAG,"deleteAll "+e.getMessage());
        }
    }

    /**
     * Sets the read column to 1 on rows matching mid; getUnreadCount counts rows where read is 0,
     * so this drops the email from that count.
     */
    public static void updateReadState(String mid) {
        AppDbProvider provider=new AppDbProvider();
        try {
            ContentValues values=new ContentValues();
            values.put("read",1);
            provider.update(MatchURI.EMAIL,values,"mid=?",new String[]{mid});
        } catch (Exception e) {
            Logger.e(TAG,"delete "+e.getMessage());
        }
    }


    /**
     * Returns attach_url from the first row matching mid, or null when nothing matches or the
     * query fails. The value is read before the finally block closes the cursor.
     */
    public static String getAttachUrl(String mid) {
        AppDbProvider provider=new AppDbProvider();
        Cursor cursor = null;
        try {
            cursor = provider.query(MatchURI.EMAIL, EmailTable.selections, "mid=?", new String[]{mid},null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("attach_url"));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG,"getAttachUrl "+e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }


    /**
     * Same lookup as getAttachUrl but reads msg_id. With no sort order, if several rows share a
     * mid the one returned is whichever the query yields first.
     */
    public static String getMsgIdByMid(String mid) {
        AppDbProvider provider=new AppDbProvider();
        Cursor cursor = null;
        try {
            cursor = provider.query(MatchURI.EMAIL, EmailTable.selections, "mid=?", new String[]{mid},null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("msg_id"));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG,"getMsgIdByMid "+e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public static void updateAttachUrl(String mid, String attachUrl) {
        AppDbProvider provider=new AppDbProvider();
        try {
            ContentValues values=new ContentValues();
            values.put("attach_url",attachUrl);
            provider.update(MatchURI.EMAIL,values,"mid=?",new String[]{mid});
        } catch (Exception e) {
            Logger.e(TAG,"updateAttachUrl "+e.getMessage());
        }
    }

    /**
     * Matches are ordered by sentdate descending, so if several rows share a mid the most recently
     * sent one is built into an Email.
     */
    public static Email getEmailByMid(String mid) {
        AppDbProvider provider=new AppDbProvider();
        Cursor cursor = null;
        try {
            cursor = provider.query(MatchURI.EMAIL, EmailTable.selections, "mid=?", new String[]{mid},"sentdate desc");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return generateEmail(cursor);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG,"getEmailList "+e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Builds one Email per row, newest sentdate first. On an exception the list keeps the rows
     * read before it, and an empty table gives an empty list rather than null.
     */
    public static List<Email> getEmailList() {
        AppDbProvider provider=new AppDbProvider();
        Cursor cursor = null;
        List<Email> list=new ArrayList<>();
        try {
            cursor = provider.query(MatchURI.EMAIL, EmailTable.selections, null, null,"sentdate desc");
            while (cursor != null && cursor.moveToNext()) {
                list.add(generateEmail(cursor));
            }
        } catch (Exception e) {
            Logger.e(TAG,"getEmailList "+e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Copies the current row into a new Email by column name, so every column read here must be
     * among EmailTable.selections; the cursor position is not moved.
     */
    private static Email generateEmail(Cursor cursor) {
        Email email = new Email();
        email.setMid(cursor.getString(cursor.getColumnIndex("mid")));
        email.setTimetag(cursor.getLong(cursor.getColumnIndex("timetag")));
        email.setSentDate(cursor.getLong(cursor.getColumnIndex("sentdate")));
        email.setFrom(cursor.getString(cursor.getColumnIndex("from_acount")));
        email.setTo(cursor.getString(cursor.getColumnIndex("to_acount")));
        email.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        email.setAttachment(cursor.getInt(cursor.getColumnIndex("attachment")));
        email.setContent(cursor.getString(cursor.getColumnIndex("content")));
        email.setIsRead(cursor.getInt(cursor.getColumnIndex("read")));
        email.setAttachUrl(cursor.getString(cursor.getColumnIndex("attach_url")));
        email.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
        return email;
    }
    /**
     * Uses the cursor's row count of rows whose read column equals 0; rows marked by
     * updateReadState hold 1 and are excluded, and any failure yields 0.
     */
    public static int getUnreadCount() {
        AppDbProvider provider=new AppDbProvider();
        Cursor cursor = null;
        try {
            cursor = provider.query(MatchURI.EMAIL,EmailTable.selections,"read=?",new String[]{"0"},null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            Logger.e(TAG,"getUnreadCount "+e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Close errors are logged and swallowed, so a finally block never replaces the value a query
     * method is returning.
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
