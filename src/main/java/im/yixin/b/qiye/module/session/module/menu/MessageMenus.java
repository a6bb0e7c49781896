/*
 * Narrows a chat message's long-press action list down to the entries that fit the message's kind
 * and the menu's situation. Each public fill method first indexes the caller's (title, listener)
 * pairs by title through buildPairMap. It then walks a fixed chain of checks, message type first
 * and attachment kind second, and hands the first matching title array to retainMenuItems. That
 * method empties the caller's list and refills it in the array's order, so the list is changed in
 * place and nothing is returned. Entries are matched only by exact title string, so callers must
 * build their titles from the same AppContextHolder.getString resources used here.
 */
package im.yixin.b.qiye.module.session.module.menu;

import android.util.Pair;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.module.session.helper.MessageAttachments;
import im.yixin.qiye.R;

import java.util.HashMap;
import java.util.List;

/**
 * Static menu-filtering helpers with no per-call state; the five fill methods differ only in which
 * titles each branch keeps. The static title arrays are filled by AppContextHolder.getString when
 * the class is first initialized, so their text is fixed from that moment. The arrays written
 * inline inside the fill methods are resolved again on every call.
 */
public final class MessageMenus {
    // 文本
    public static String[] textItems = {
            AppContextHolder.getString(R.string.auto_gen_stringid297),
            AppContextHolder.getString(R.string.feedback),
            AppContextHolder.getString(R.string.copy_has_blank),
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.favor),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
            AppContextHolder.getString(R.string.group_more),
    };

    // 图片、文件
    public static String[] fileItems = {
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.favor),
            AppContextHolder.getString(R.string.save_to_cloud_disk),
            AppContextHolder.getString(R.string.group_more),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
    };

    // 语音
    public static String[] audioItems = {
            AppContextHolder.getString(R.string.auto_gen_stringid297),
            AppContextHolder.getString(R.string.toggle_audio_speaker),
            AppContextHolder.getString(R.string.toggle_audio_ear),
            AppContextHolder.getString(R.string.trans_text),
            AppContextHolder.getString(R.string.favor),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
            AppContextHolder.getString(R.string.group_more),
    };

    /**
     * Titles kept by fillPresetMenu for rich-text attachments: the same five titles, in the same
     * order, as the rich-text branch of fillSelfMenu. The array is public and not final, so
     * fillPresetMenu sees any reassignment or element change made elsewhere at the time it runs.
     */
    public static String[] richItems = {
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.favor),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
            AppContextHolder.getString(R.string.group_more),
    };

    /**
     * Titles kept by fillPresetMenu for link attachments: forward, revoke, delete and more, with
     * no favorite entry. The order here becomes the order of the final menu.
     */
    public static String[] linkItems = {
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
            AppContextHolder.getString(R.string.group_more),
    };

    /**
     * Used by fillPresetMenu for emoji attachments; no location branch reads it. It puts the
     * add-to-emoji title first, ahead of the four titles that the emoji branch of fillSelfMenu
     * keeps.
     */
    public static String[] locationItems = {
            AppContextHolder.getString(R.string.add_to_emoji),
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
            AppContextHolder.getString(R.string.group_more),
    };

    /**
     * Used by fillPresetMenu for video messages and media attachments. It is the only static array
     * that starts with the resend title, so resend appears in a preset menu only for those
     * messages.
     */
    public static String[] defaultItems = {
            AppContextHolder.getString(R.string.resend),
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.favor),
            AppContextHolder.getString(R.string.save_to_cloud_disk),
            AppContextHolder.getString(R.string.group_more),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
    };

    /**
     * Used by fillPresetMenu for card attachments. It has the same titles and order as the card
     * branches of fillReceiveMenu and fillSelfMenu, including the urge title.
     */
    public static String[] groupItems = {
            AppContextHolder.getString(R.string.forward),
            AppContextHolder.getString(R.string.urge),
            AppContextHolder.getString(R.string.favor),
            AppContextHolder.getString(R.string.group_more),
            AppContextHolder.getString(R.string.revoke),
            AppContextHolder.getString(R.string.delete_has_blank),
    };

    /**
     * 按消息类型筛选菜单项
     */
    public static void fillReceiveMenu(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs, IMMessage selectedItem) {
        // A null list or message returns at once with the list untouched. With valid input, a
        // message that matches none of the branches below also leaves the list exactly as passed,
        // with every entry and in its original order.
        if (menuPairs == null || selectedItem == null)
            return;

        // 以菜单标题建立映射
        HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap = buildPairMap(menuPairs);
        // Branches are tried top to bottom and only the first match applies. A message whose type
        // is text therefore never reaches the attachment checks, even if it carries an attachment.
        // In this variant most branches keep the urge title; the video/media, link and emoji
        // branches do not.
        if (selectedItem.getMsgType() == MsgTypeEnum.text) {
            // Example: given [delete, forward, copy, X] for a text message, the result is [copy,
            // forward, delete], ordered by this array rather than the input. X is dropped, and
            // titles in this array that the caller did not supply are skipped.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.copy_has_blank),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.file) {
            // Same titles and order as the image branch below, so the two should be edited
            // together to keep file and image menus alike.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.audio) {
            // Audio keeps the speaker and earpiece toggles and the convert-to-text title. It also
            // keeps urge, which the audio branches of the other fill methods leave out.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.toggle_audio_speaker),
                    AppContextHolder.getString(R.string.toggle_audio_ear),
                    AppContextHolder.getString(R.string.trans_text),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.image) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.video
                || MessageAttachments.isMediaAttachment(selectedItem.getAttachment())) {
            // Reached for a video message type or, once the earlier type checks have failed, for
            // any attachment that MessageAttachments reports as media. In this method it is the
            // only branch that keeps resend and one of the few without urge.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.resend),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isRichTextAttachment(selectedItem.getAttachment())) {
            // The checks from here on are reached only when the message type matched none of text,
            // file, audio, image or video. They classify the message by its attachment alone.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isLinkAttachment(selectedItem.getAttachment())) {
            // Link attachments keep the same four titles as the emoji branch below.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isEmojiAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isCardAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isCloudFileAttachment(selectedItem.getAttachment())) {
            // Cloud-file attachments get the same titles and order as the file and image branches.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        }
    }

    /**
     * 按消息类型筛选菜单项
     */
    public static void fillSendMenu(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs, IMMessage selectedItem) {
        // Same null handling as fillReceiveMenu. A message that matches no branch leaves the list
        // unchanged.
        if (menuPairs == null || selectedItem == null)
            return;

        // 以菜单标题建立映射
        HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap = buildPairMap(menuPairs);
        // No branch in this method keeps the revoke or urge titles. fillFailedMenu keeps the same
        // lists branch for branch, except for the feedback title in its text branch.
        if (selectedItem.getMsgType() == MsgTypeEnum.text) {
            // The text branch here keeps neither feedback nor revoke.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.copy_has_blank),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.file) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.audio) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.toggle_audio_speaker),
                    AppContextHolder.getString(R.string.toggle_audio_ear),
                    AppContextHolder.getString(R.string.trans_text),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.image) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.video
                || MessageAttachments.isMediaAttachment(selectedItem.getAttachment())) {
            // Resend appears only in this branch of the method.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.resend),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isRichTextAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isLinkAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isEmojiAttachment(selectedItem.getAttachment())) {
            // Only this method and fillFailedMenu keep add-to-emoji for emoji attachments among
            // the inline lists; it comes first in the menu.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.add_to_emoji),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isCardAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isCloudFileAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        }
    }

    /**
     * 按消息类型筛选菜单项
     */
    public static void fillSelfMenu(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs, IMMessage selectedItem) {
        // Same null handling as the other fill methods. An unmatched message leaves the list
        // unchanged.
        if (menuPairs == null || selectedItem == null)
            return;

        // 以菜单标题建立映射
        HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap = buildPairMap(menuPairs);
        // Every branch in this method keeps revoke. Except for the emoji branch, each list has the
        // same titles and order that fillPresetMenu uses for the same branch, so a change here and
        // there should stay in step.
        if (selectedItem.getMsgType() == MsgTypeEnum.text) {
            // Same titles and order as textItems, including feedback, which the receive and send
            // text branches omit.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.feedback),
                    AppContextHolder.getString(R.string.copy_has_blank),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.file) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.audio) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.toggle_audio_speaker),
                    AppContextHolder.getString(R.string.toggle_audio_ear),
                    AppContextHolder.getString(R.string.trans_text),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.image) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.video
                || MessageAttachments.isMediaAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.resend),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isRichTextAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isLinkAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isEmojiAttachment(selectedItem.getAttachment())) {
            // Unlike fillPresetMenu's emoji branch, this list has no add-to-emoji title.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isCardAttachment(selectedItem.getAttachment())) {
            // Card attachments keep urge here, although no other branch in this method does.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.urge),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isCloudFileAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        }
    }

    /**
     * 按消息类型筛选菜单项
     */
    public static void fillFailedMenu(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs, IMMessage selectedItem) {
        // Same null handling as the other fill methods. An unmatched message leaves the list
        // unchanged.
        if (menuPairs == null || selectedItem == null)
            return;

        // 以菜单标题建立映射
        HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap = buildPairMap(menuPairs);
        // The lists match fillSendMenu branch for branch, except text, which adds feedback. No
        // branch keeps revoke or urge.
        if (selectedItem.getMsgType() == MsgTypeEnum.text) {
            // Feedback sits second, after the first title and before copy, so it keeps that
            // position in the menu.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.feedback),
                    AppContextHolder.getString(R.string.copy_has_blank),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.file) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.audio) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.auto_gen_stringid297),
                    AppContextHolder.getString(R.string.toggle_audio_speaker),
                    AppContextHolder.getString(R.string.toggle_audio_ear),
                    AppContextHolder.getString(R.string.trans_text),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.image) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (selectedItem.getMsgType() == MsgTypeEnum.video
                || MessageAttachments.isMediaAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.resend),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isRichTextAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isLinkAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isEmojiAttachment(selectedItem.getAttachment())) {
            // Add-to-emoji comes first for emoji attachments, as in fillSendMenu.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.add_to_emoji),
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.delete_has_blank),
                    AppContextHolder.getString(R.string.group_more),
            });
        } else if (MessageAttachments.isCardAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        } else if (MessageAttachments.isCloudFileAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        }
    }

    /**
     * 按消息类型筛选菜单项，使用预设的菜单数组
     */
    public static void fillPresetMenu(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs, IMMessage selectedItem) {
        // Reads the public static arrays at call time, so their current contents decide the
        // result. For the branch titles it behaves like fillSelfMenu, except that emoji
        // attachments here also keep add-to-emoji.
        if (menuPairs == null || selectedItem == null)
            return;

        // 以菜单标题建立映射
        HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap = buildPairMap(menuPairs);
        // Same branch order as the other fill methods. The text type is tested before any
        // attachment check.
        if (selectedItem.getMsgType() == MsgTypeEnum.text) {
            retainMenuItems(menuPairs, pairMap, textItems);
        } else if (selectedItem.getMsgType() == MsgTypeEnum.file) {
            retainMenuItems(menuPairs, pairMap, fileItems);
        } else if (selectedItem.getMsgType() == MsgTypeEnum.audio) {
            retainMenuItems(menuPairs, pairMap, audioItems);
        } else if (selectedItem.getMsgType() == MsgTypeEnum.image) {
            // Images reuse fileItems, so any edit to that array changes both the file and the
            // image menus.
            retainMenuItems(menuPairs, pairMap, fileItems);
        } else if (selectedItem.getMsgType() == MsgTypeEnum.video
                || MessageAttachments.isMediaAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, defaultItems);
        } else if (MessageAttachments.isRichTextAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, richItems);
        } else if (MessageAttachments.isLinkAttachment(selectedItem.getAttachment())) {
            retainMenuItems(menuPairs, pairMap, linkItems);
        } else if (MessageAttachments.isEmojiAttachment(selectedItem.getAttachment())) {
            // Emoji attachments take locationItems, whose first title is add-to-emoji.
            retainMenuItems(menuPairs, pairMap, locationItems);
        } else if (MessageAttachments.isCardAttachment(selectedItem.getAttachment())) {
            // Card attachments take groupItems, which includes urge.
            retainMenuItems(menuPairs, pairMap, groupItems);
        } else if (MessageAttachments.isCloudFileAttachment(selectedItem.getAttachment())) {
            // These are the same titles and order as fileItems, but written as a fresh inline
            // array. Later changes to fileItems therefore do not reach cloud-file menus.
            retainMenuItems(menuPairs, pairMap, new String[]{
                    AppContextHolder.getString(R.string.forward),
                    AppContextHolder.getString(R.string.favor),
                    AppContextHolder.getString(R.string.save_to_cloud_disk),
                    AppContextHolder.getString(R.string.group_more),
                    AppContextHolder.getString(R.string.revoke),
                    AppContextHolder.getString(R.string.delete_has_blank),
            });
        }
    }

    /**
     * 以菜单标题为键建立映射
     */
    private static HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> buildPairMap(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs) {
        // The map must be built before retainMenuItems clears the list. After the clear it is the
        // only remaining reference to the caller's pairs.
        HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap = new HashMap<>();
        // Every element must be non-null; a null pair throws NullPointerException when its first
        // field is read.
        for (Pair<String, ActionSheetDialog.ActionItemListener> pair : menuPairs) {
            // On duplicate titles the later pair replaces the earlier one, so only the last
            // listener survives. For example, [A→l1, A→l2] maps A to l2, and the filtered menu
            // holds one A entry.
            pairMap.put(pair.first, pair);
        }
        // The HashMap keeps no order. Order is restored later from the retain array, not from the
        // caller's list.
        return pairMap;
    }

    /**
     * 根据需求保留操作项
     */
    private static void retainMenuItems(List<Pair<String, ActionSheetDialog.ActionItemListener>> menuPairs, HashMap<String, Pair<String, ActionSheetDialog.ActionItemListener>> pairMap, String[] retainMenus) {
        // The public callers always pass non-null values here, so this guard only matters for new
        // callers. When it trips, the list is left unchanged rather than cleared.
        if (menuPairs == null || pairMap == null || retainMenus == null)
            return;

        // Clearing before refilling lets the result follow the retain array's order instead of the
        // caller's original order. pairMap still holds every pair, so none is lost at this step.
        menuPairs.clear();
        // A title listed twice in retainMenus would add its pair twice. The arrays in this class
        // list each title only once.
        for (String menu : retainMenus) {
            Pair<String, ActionSheetDialog.ActionItemListener> pair = pairMap.get(menu);
            // Titles with no supplied pair are skipped without error. The result can be shorter
            // than retainMenus, or empty when none of its titles were offered.
            if (pair != null)
                menuPairs.add(pair);
        }
    }
}
