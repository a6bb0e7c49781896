package com.netease.meetinglib.sdk.control;

/**
 * The name this controller shows in the meetings it drives.
 */
public class NEControlParams {
    public String displayName;
}
