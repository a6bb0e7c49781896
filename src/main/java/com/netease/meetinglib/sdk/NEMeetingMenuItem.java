/*
 * An entry added to the meeting screen's "More" menu, made of an id and a title. equals and
 * hashCode use only the id, and isValid checks the id and title limits.
 */
package com.netease.meetinglib.sdk;

import java.util.Objects;

/**
 * 注入会议界面右上角“更多”菜单项
 */
public class NEMeetingMenuItem {
    /**
     * 第一个注入的条目ID。
     */
    public static final int FIRST_INJECTED_ITEM_ID = 100;

    /**
     * 条目文字的最大长度
     */
    public static final int ITEM_TITLE_MAX_LENGTH = 10;

    /**
     * 注入的条目ID。
     */
    public int itemId;

    /**
     * 条目文字
     */
    public String title;

    /**
     * Items with the same itemId are equal even when their titles differ.
     */
    @Override
    public boolean equals(Object obj) {
        boolean r = false;
        do {
            if (this == obj) {
                r = true;
                break;
            }
            if (!(obj instanceof NEMeetingMenuItem)) {
                break;
            }
            NEMeetingMenuItem other = (NEMeetingMenuItem) obj;
            if (other.itemId != itemId) {
                break;
            }
            r = true;
        } while (false);
        return r;
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId);
    }

    /**
     * 是否为合法的条目信息
     */
    public boolean isValid() {
        boolean r = false;
        do {
            if (title == null) {
                break;
            }
            // Trims the title in place, so checking validity also changes the stored title. For
            // example, "  Share " becomes "Share" (length 5) and passes when itemId is at least
            // 100. An id of 99, a blank title or a title over 10 characters fails.
            title = title.trim();
            int len = title.length();
            if (itemId < FIRST_INJECTED_ITEM_ID
                    || len <= 0 || len > ITEM_TITLE_MAX_LENGTH) {
                break;
            }
            r = true;
        } while (false);
        return r;
    }

    @Override
    public String toString() {
        return "NEMeetingMenuItem{" +
                "itemId=" + itemId +
                ", title='" + title + '\'' +
                '}';
    }
}
