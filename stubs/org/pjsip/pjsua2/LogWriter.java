// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): receives the library's log lines.
package org.pjsip.pjsua2;

public abstract class LogWriter {
    public abstract void write(LogEntry entry);
}
