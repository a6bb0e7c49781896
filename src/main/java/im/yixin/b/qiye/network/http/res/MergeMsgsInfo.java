/*
 * Holds a title and an ordered list of message items, and builds a short preview text from them in
 * genMsgsThumb. The preview reads only nick, from and content; the type and time of each MsgItem
 * are carried but not used here.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * Messages forwarded together as one: a title and a summary line per message.
 */
public class MergeMsgsInfo implements Serializable {
    private String title;
    private List<MsgItem> msgs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MsgItem> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<MsgItem> msgs) {
        this.msgs = msgs;
    }

    /**
     * The first four messages as "nick: content" lines, for the card in the chat.
     */
    public String genMsgsThumb() {
        // At most four lines, joined by newlines; a null or empty msgs list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (int i = 0; i < msgs.size() && i < 4; i++) {
                MsgItem m = msgs.get(i);
                // The separator goes before every line except the first, so there is no trailing
                // newline.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                // nick falls back to from only when nick is null, not when it is empty, and a null
                // content is written as "null" by StringBuilder. Example: items (nick n1, content
                // hi) and (nick null, from u2, content ok) give "n1: hi\nu2: ok".
                sb.append(m.getNick() == null ? m.getFrom() : m.getNick()).append(": ").append(m.getContent());
            }
        }
        return sb.toString();
    }

    public static class MsgItem implements Serializable {
        private String from;
        private String nick;
        private int type;
        private String content;
        private long time;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
