// Stands in for the IM SDK: who may add members to a team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
