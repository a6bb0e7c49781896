/*
 * Holds the characters typed on a dial pad in a fixed 32-slot buffer used as a stack: push
 * appends, pop drops the last character and clear empties it. readIndex is the index of the last
 * character and is -1 when empty, so the content length is readIndex + 1. The content is read back
 * either raw or grouped for display.
 */
package im.yixin.b.qiye.sip.helper;

/**
 * 拨号盘上输入框拨号记录
 */

public class DialInput {

    // 当前最多允许输入的拨号位数
    private static final int MAX_BUFFER_SIZE = 32;

    // 当前读取位置
    private int readIndex = 0;
    // 记录所有输入的号码
    private char[] buf;

    public DialInput() {
        // -1 marks the buffer as empty and overrides the field's initial 0.
        readIndex = -1;
        buf = new char[MAX_BUFFER_SIZE];
    }

    /**
     * 拨号盘上添加号码
     * @param token
     * @return 当前输入位置；-1表示没有剩余的空间
     */
    public int push(char token) {
        // Example: with 32 characters held, readIndex is 31, and 31 + 1 >= 32 rejects the push
        // without changing the buffer.
        if (readIndex + 1 >= buf.length) {
            return -1;
        }
        buf[++readIndex] = token;
        return readIndex;
    }

    /**
     * 拨号盘上删除最后位置的号码
     * @return 删除后的输入位置；-1表示没有可删除的号码
     */
    public int pop() {
        if (readIndex < 0 ) {
            return -1;
        }
        // Only the index moves; the dropped character stays in buf until the next push overwrites
        // it.
        readIndex--;
        return readIndex;
    }

    /**
     * 以展示的形式，拨号盘内容
     */
    public String getDisplayContent() {
        if (readIndex < 0 ) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        int endPos = Math.min(readIndex, buf.length - 1);

        // Spaces are added after the 3rd and 7th characters only while at most 11 are held, so
        // "12345678901" shows as "123 4567 8901" and a 12-character entry shows with no spaces.
        boolean needSpace = true;

        // 超过11位时不再分段显示
        if (endPos >= 11) {
            needSpace = false;
        }

        for (int i = 0; i <= endPos; i++) {
            sb.append(buf[i]);
            if (needSpace) {
                if (i == 2 || i == 6) {
                    sb.append(" ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * 以原始形式，获取拨号盘内容
     */
    public String getContent() {
        if (readIndex < 0 ) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        int endPos = Math.min(readIndex, buf.length - 1);

        for (int i = 0; i <= endPos; i++) {
            sb.append(buf[i]);
        }

        return sb.toString();
    }

    public void initWithString(String content) {
        if (content == null) {
            return;
        }
        // Characters past the 32-slot limit are dropped without notice, because push returns -1
        // and the loop ignores that result.
        for (int i = 0; i < content.length(); i++) {
            push(content.charAt(i));
        }
    }

    public void clear() {
        readIndex = -1;
    }
}
