package im.yixin.b.qiye.module.work.email;

import java.io.Serializable;

/**
 * One mail of the enterprise mailbox, as kept in the local inbox: its mail id (mid), the IM
 * message that brought it (msgId), sender, receivers, subject, text, attachment count and path,
 * when it was sent, and whether it was read (1).
 */
public class Email implements Serializable {
    private String mid;
    private String msgId;
    private long timetag;
    private long sentDate;
    private String from;
    private String to;
    private String subject;
    private int attachment;
    private String content;
    private int isRead;
    private String attachUrl;

    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public long getTimetag() { return timetag; }
    public void setTimetag(long timetag) { this.timetag = timetag; }
    public long getSentDate() { return sentDate; }
    public void setSentDate(long sentDate) { this.sentDate = sentDate; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public int getAttachment() { return attachment; }
    public void setAttachment(int attachment) { this.attachment = attachment; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public String getAttachUrl() { return attachUrl; }
    public void setAttachUrl(String attachUrl) { this.attachUrl = attachUrl; }
}
