// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): log level, writer and line decoration.
package org.pjsip.pjsua2;

public class LogConfig {
    int level = 5;
    int consoleLevel = 4;
    LogWriter writer;
    long decor = pj_log_decoration.PJ_LOG_HAS_NEWLINE | pj_log_decoration.PJ_LOG_HAS_CR;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setConsoleLevel(int consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }

    /** Writes one line, decorated as decor says, when its level is within the configured one. */
    void write(int lineLevel, String msg) {
        LogWriter w = writer;
        if (w == null || lineLevel > level) return;
        String line = msg
                + ((decor & pj_log_decoration.PJ_LOG_HAS_CR) != 0 ? "\r" : "")
                + ((decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE) != 0 ? "\n" : "");
        w.write(new LogEntry(lineLevel, line));
    }
}
