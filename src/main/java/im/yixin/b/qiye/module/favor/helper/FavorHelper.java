/*
 * Turns chat messages into favourites and back, sends add and delete requests, and keeps the local
 * favourite table in step with server answers. addFavor converts each message with fromMessage and
 * posts what survives, while hintForDeleteFavor sends a delete only after the dialog is confirmed.
 * Server answers come in through updateFavor and deleteFavor, which write the table and raise a UI
 * event; queryFavors reads the table back. The volatile exceeded flag, set by favorExceed, blocks
 * addFavor until it is cleared. getAttach decodes the stored JSON content by type, and toMessage
 * and getSearchKey both build on it.
 */
package im.yixin.b.qiye.module.favor.helper;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.model.dao.table.FavorTable;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.module.favor.model.TextAttach;
import im.yixin.b.qiye.module.session.attachment.CustomMsgAttachment;
import im.yixin.b.qiye.module.session.attachment.ExtraAttachment;
import im.yixin.b.qiye.module.session.attachment.UrlShareAttachment;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.MessageAttachments;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites: adding chat messages (2088), deleting (2087), fetching (2089) and the local copy
 * the lists read. Each change of the local copy is announced as UI event 3022, a deletion as
 * 3021.
 */
public class FavorHelper {

    /**
     * Raised by deleteFavor once the list and database are present, whether or not any row
     * matched.
     */
    public static final int ACTION_FAVOR_DELETED = 3021;
    /**
     * Raised by updateFavor once the list and database are present, even when every entry was
     * skipped.
     */
    public static final int ACTION_FAVOR_CHANGED = 3022;

    /** Pushes caused by this kind of client were already applied from the answer. */
    public static final String CLIENT_TYPE = "aos";

    /**
     * Written by favorExceed and read by addFavor; volatile so a value set on one thread is seen
     * on the thread that adds.
     */
    private static volatile boolean exceeded;

    // ------------------------------ requests ------------------------------

    public static void syncRequest(boolean full, boolean silent) {
        FNHttpClient.fetchFavor();
    }

    /**
     * Keeps the messages (those that can be kept) as favourites.
     */
    public static void addFavor(Activity activity, List<IMMessage> messages) {
        // Nothing to keep, so it returns without any toast.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Checked before converting, so no request goes out once the limit has been reported; the
        // user gets the over-limit toast instead.
        if (exceeded) {
            ToastUtil.show(activity, AppContextHolder.getString(R.string.favor_exceed));
            return;
        }
        // Messages that fromMessage rejects are dropped silently; for example, three messages with
        // one unsupported kind send two favourites.
        List<FavorModel> favors = new ArrayList<>();
        for (IMMessage message : messages) {
            FavorModel favor = fromMessage(message);
            if (favor != null) {
                favors.add(favor);
            }
        }
        // The failure hint appears only when every message was rejected.
        if (favors.isEmpty()) {
            ToastUtil.show(activity, AppContextHolder.getString(R.string.choose_favor_failed_hint));
            return;
        }
        FNHttpClient.addFavor(favors);
        // Shown as soon as the request is handed off, before any answer, so it does not confirm
        // that the server accepted it.
        ToastUtil.show(activity, AppContextHolder.getString(R.string.favor_added));
    }

    /**
     * Deletes by message uuid only after the user confirms; nothing local is removed here.
     */
    public static void hintForDeleteFavor(Activity activity, final String msgUuid) {
        ConfirmDialog.createConfirmDialog(activity, null, AppContextHolder.getString(R.string.favor_delete_confirm),
                AppContextHolder.getString(R.string.delete), AppContextHolder.getString(R.string.cancel), true,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        FNHttpClient.deleteFavor(msgUuid);
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
    }

    // ------------------------------ answers ------------------------------

    public static boolean filterPush(String client) {
        // True when the push came from a client of the same kind, ignoring case, so "AOS" matches;
        // a null client gives false because the constant is the receiver.
        return CLIENT_TYPE.equalsIgnoreCase(client);
    }

    /**
     * Passing false lets addFavor send again.
     */
    public static void favorExceed(boolean exceed) {
        exceeded = exceed;
    }

    public static boolean isExceeded() {
        return exceeded;
    }

    /**
     * Favourites from the server (new or changed) into the local copy.
     */
    public static void updateFavor(List<?> favors) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        // With no list or no database, the answer is dropped and no event is raised.
        if (favors == null || db == null) {
            return;
        }
        for (Object o : favors) {
            // Entries may arrive as FavorModel or as parsed JSON maps; maps are turned back into a
            // JSON string and parsed as FavorModel, so fields match by their JSON names.
            FavorModel favor = o instanceof FavorModel ? (FavorModel) o : JSON.parseObject(JSON.toJSONString(o), FavorModel.class);
            // Entries with no message uuid are skipped rather than stored.
            if (favor == null || TextUtils.isEmpty(favor.getMsgUUID())) {
                continue;
            }
            // CONFLICT_REPLACE makes a row that breaks a unique constraint replace the existing
            // one, so a changed favourite overwrites the old row instead of failing.
            db.insertWithOnConflict(FavorTable.TABLE_NAME, null, FavorTable.getAllCv(favor), SQLiteDatabase.CONFLICT_REPLACE);
        }
        notifyUI(ACTION_FAVOR_CHANGED);
    }

    /**
     * Favourites deleted on the server: record ids (numbers) or message uuids.
     */
    public static void deleteFavor(List<?> uuids) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (uuids == null || db == null) {
            return;
        }
        for (Object uuid : uuids) {
            // A Number is matched by its string form against the row id and anything else against
            // the message uuid; for example, 42L deletes where id is "42" and "abc" where uuid is
            // "abc". Null entries are skipped.
            if (uuid instanceof Number) {
                db.delete(FavorTable.TABLE_NAME, FavorTable.Columns.ID + "=?", new String[]{String.valueOf(uuid)});
            } else if (uuid != null) {
                db.delete(FavorTable.TABLE_NAME, FavorTable.Columns.MSG_UUID + "=?", new String[]{String.valueOf(uuid)});
            }
        }
        notifyUI(ACTION_FAVOR_DELETED);
    }

    /**
     * Wraps the action in a Remote with 3000 as its first argument and hands it to the shared
     * dispatcher.
     */
    private static void notifyUI(int action) {
        RemoteDispatcher.getInstance().handle(new Remote(3000, action));
    }

    /**
     * The local favourites, newest first; a keyword keeps those whose text holds it.
     */
    public static List<FavorModel> queryFavors(String keyword) {
        // The caller always gets a list, empty when there is no database.
        List<FavorModel> favors = new ArrayList<>();
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return favors;
        }
        // An empty or null keyword means no WHERE clause, so every row comes back.
        String where = TextUtils.isEmpty(keyword) ? null : FavorTable.Columns.SEARCH_KEY + " LIKE ?";
        // The keyword is lowercased to compare with lowercase keys such as getSearchKey returns,
        // and wrapped so LIKE finds it anywhere; for example, "PDF" becomes "%pdf%". A % or _
        // typed by the user also acts as a wildcard.
        String[] args = TextUtils.isEmpty(keyword) ? null : new String[]{"%" + keyword.toLowerCase() + "%"};
        Cursor c = db.query(FavorTable.TABLE_NAME, FavorTable.selections, where, args, null, null,
                FavorTable.Columns.CREATE_TIME + " DESC");
        // The finally block closes the cursor even if a column lookup throws.
        try {
            while (c.moveToNext()) {
                FavorModel f = new FavorModel();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is not among
                // FavorTable.selections.
                f.setId(c.getLong(c.getColumnIndexOrThrow(FavorTable.Columns.ID)));
                f.setUserId(c.getLong(c.getColumnIndexOrThrow(FavorTable.Columns.USER_ID)));
                f.setType(c.getInt(c.getColumnIndexOrThrow(FavorTable.Columns.TYPE)));
                f.setSource(c.getInt(c.getColumnIndexOrThrow(FavorTable.Columns.SOURCE)));
                f.setFromUid(c.getString(c.getColumnIndexOrThrow(FavorTable.Columns.FROM_UID)));
                f.setFromGid(c.getString(c.getColumnIndexOrThrow(FavorTable.Columns.FROM_GID)));
                f.setMsgUUID(c.getString(c.getColumnIndexOrThrow(FavorTable.Columns.MSG_UUID)));
                f.setMsgTime(c.getLong(c.getColumnIndexOrThrow(FavorTable.Columns.MSG_TIME)));
                f.setCreateTime(c.getLong(c.getColumnIndexOrThrow(FavorTable.Columns.CREATE_TIME)));
                f.setFileExpire(c.getInt(c.getColumnIndexOrThrow(FavorTable.Columns.FILE_EXPIRE)));
                f.setFileCreateTime(c.getLong(c.getColumnIndexOrThrow(FavorTable.Columns.FILE_CREATE_TIME)));
                f.setContent(c.getString(c.getColumnIndexOrThrow(FavorTable.Columns.CONTENT)));
                f.setState(c.getInt(c.getColumnIndexOrThrow(FavorTable.Columns.STATE)));
                favors.add(f);
            }
        } finally {
            c.close();
        }
        return favors;
    }

    // ------------------------------ content ------------------------------

    /**
     * The favourite a message becomes, or null when it cannot be kept.
     */
    public static FavorModel fromMessage(IMMessage message) {
        // isFavorable decides first; an accepted message can still return null below if its
        // attachment is none of the listed kinds.
        if (!MessageAttachments.isFavorable(message)) {
            return null;
        }
        FavorModel favor = new FavorModel();
        favor.setMsgUUID(message.getUuid());
        favor.setMsgTime(message.getTime());
        // The local clock at conversion time, not the time the message was sent.
        favor.setCreateTime(System.currentTimeMillis());
        favor.setFromUid(message.getFromAccount());
        // Only team chats record a team id; for other sessions fromGid stays null.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            favor.setFromGid(message.getSessionId());
        }
        MsgAttachment a = message.getAttachment();
        // Text is tested by message type before any attachment, and its content becomes the JSON
        // of a TextAttach holding the message text.
        if (message.getMsgType() == MsgTypeEnum.text) {
            favor.setType(FavorModel.TYPE_TEXT);
            favor.setContent(JSON.toJSONString(new TextAttach(message.getContent())));
        } else if (a instanceof ImageAttachment) {
            favor.setType(FavorModel.TYPE_IMAGE);
            favor.setContent(fileJson((FileAttachment) a));
        } else if (a instanceof AudioAttachment) {
            favor.setType(FavorModel.TYPE_AUDIO);
            favor.setContent(fileJson((FileAttachment) a));
        } else if (a instanceof FileAttachment) {
            favor.setType(FavorModel.TYPE_FILE);
            favor.setContent(fileJson((FileAttachment) a));
        } else if (a instanceof ExtraAttachment) {
            favor.setType(FavorModel.TYPE_OA);
            favor.setContent(dataOf((CustomMsgAttachment) a));
        } else if (a instanceof UrlShareAttachment) {
            favor.setType(FavorModel.TYPE_THIRD);
            favor.setContent(dataOf((CustomMsgAttachment) a));
        } else {
            return null;
        }
        return favor;
    }

    /**
     * Flat JSON with url, md5, name, ext and size; getAttach later feeds this string to the
     * attachment constructors.
     */
    private static String fileJson(FileAttachment a) {
        JSONObject json = new JSONObject();
        json.put("url", a.getUrl());
        json.put("md5", a.getMd5());
        json.put("name", a.getDisplayName());
        json.put("ext", a.getExtension());
        json.put("size", a.getSize());
        return json.toJSONString();
    }

    private static String dataOf(CustomMsgAttachment a) {
        // Serialises the attachment and keeps just its "data" object; when there is none, the
        // content is "{}".
        JSONObject data = JSON.parseObject(a.toJson(true)).getJSONObject("data");
        return data == null ? "{}" : data.toJSONString();
    }

    /**
     * Text favourites give a TextAttach, pictures an ImageAttachment, voice an AudioAttachment,
     * files a FileAttachment, cards and links their JSON.
     */
    public static Object getAttach(FavorModel favor) {
        // Null content is read as "{}", so no branch gets null.
        String content = favor.getContent() == null ? "{}" : favor.getContent();
        switch (favor.getType()) {
            case FavorModel.TYPE_TEXT:
                // A null parse result becomes a TextAttach with an empty message.
                TextAttach text = JSON.parseObject(content, TextAttach.class);
                return text == null ? new TextAttach("") : text;
            case FavorModel.TYPE_IMAGE:
                return new ImageAttachment(content);
            case FavorModel.TYPE_AUDIO:
                return new AudioAttachment(content);
            case FavorModel.TYPE_FILE:
                return new FileAttachment(content);
            // TYPE_OA, TYPE_THIRD and any unknown type all return a parsed JSONObject.
            default:
                return JSON.parseObject(content);
        }
    }

    /**
     * A message carrying the favourite again, for the given chat.
     */
    public static IMMessage toMessage(FavorModel favor, String sessionId, SessionTypeEnum sessionType) {
        Object attach = getAttach(favor);
        // Text and card types use the decoded attach, while picture, voice and file rebuild from
        // the raw content string.
        String content = favor.getContent() == null ? "{}" : favor.getContent();
        switch (favor.getType()) {
            case FavorModel.TYPE_TEXT:
                return MessageBuilder.createTextMessage(sessionId, sessionType, ((TextAttach) attach).getMsg());
            case FavorModel.TYPE_IMAGE:
                // Picture, voice and file go out as custom messages carrying the app's own
                // attachment classes built from the same JSON, not as the SDK's image, audio or
                // file messages.
                return MessageBuilder.createCustomMessage(sessionId, sessionType,
                        new im.yixin.b.qiye.module.session.attachment.ImageAttachment(content));
            case FavorModel.TYPE_AUDIO:
                return MessageBuilder.createCustomMessage(sessionId, sessionType,
                        new im.yixin.b.qiye.module.session.attachment.AudioAttachment(content));
            case FavorModel.TYPE_FILE:
                return MessageBuilder.createCustomMessage(sessionId, sessionType,
                        new im.yixin.b.qiye.module.session.attachment.FileAttachment(content));
            // Card fields are read as appId, title, content and url; a missing key gives null.
            case FavorModel.TYPE_OA: {
                JSONObject j = (JSONObject) attach;
                return MessageBuilder.createCustomMessage(sessionId, sessionType, new ExtraAttachment(j.getString("appId"),
                        j.getString("title"), j.getString("content"), j.getString("url")));
            }
            // Link fields are read as title, desc, img and url; a missing key gives null.
            case FavorModel.TYPE_THIRD: {
                JSONObject j = (JSONObject) attach;
                return MessageBuilder.createCustomMessage(sessionId, sessionType, new UrlShareAttachment(j.getString("title"),
                        j.getString("desc"), j.getString("img"), j.getString("url")));
            }
            // Unknown types return null, so callers must check the result.
            default:
                return null;
        }
    }

    /**
     * The lowercase text a favourite is found by.
     */
    public static String getSearchKey(FavorModel favor) {
        Object attach = getAttach(favor);
        String key;
        // Text is found by its message, and picture, voice and file by display name, since their
        // attachments are FileAttachments.
        if (attach instanceof TextAttach) {
            key = ((TextAttach) attach).getMsg();
        } else if (attach instanceof FileAttachment) {
            key = ((FileAttachment) attach).getDisplayName();
        } else if (attach instanceof JSONObject) {
            JSONObject j = (JSONObject) attach;
            // Title plus content, or desc when there is no content; for example, title "Weekly"
            // and desc "Notes" give "weekly notes" after lowercasing.
            key = (j.getString("title") == null ? "" : j.getString("title")) + " "
                    + (j.getString("content") == null ? (j.getString("desc") == null ? "" : j.getString("desc")) : j.getString("content"));
        } else {
            key = "";
        }
        // A null key becomes "", so the result is never null.
        return key == null ? "" : key.toLowerCase();
    }
}
