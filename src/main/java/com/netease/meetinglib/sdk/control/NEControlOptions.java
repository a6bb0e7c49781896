package com.netease.meetinglib.sdk.control;

/**
 * Extra entries of the control screen: one in its settings menu, one in its share menu (null for
 * none).
 */
public class NEControlOptions {
    public NEControlMenuItem settingMenu;
    public NEControlMenuItem shareMenu;
}
