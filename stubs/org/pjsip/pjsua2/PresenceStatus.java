// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): an account's published presence (status 0 unknown, 1 online, 2 offline).
package org.pjsip.pjsua2;

public class PresenceStatus {
    int status;
    int activity;
    String note = "";

    public void setStatus(int status) {
        this.status = status;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatusText() {
        if (note != null && !note.isEmpty()) return note;
        return status == 1 ? "Online" : status == 2 ? "Offline" : "Unknown";
    }
}
