/*
 * Turns integer message-type codes into MsgTypeEnum constants by matching each code against
 * getValue(), either for one code or for a whole list.
 */
package im.netease.nim.convert;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.List;

public class MsgTypeHelper {

    /**
     * Scans all values linearly, and a null or unmatched code gives undef.
     */
    public static MsgTypeEnum toMsgType(Integer val) {
        if (val == null) {
            return MsgTypeEnum.undef;
        }

        for (MsgTypeEnum type : MsgTypeEnum.values()) {
            if (type.getValue() == val.intValue()) {
                return type;
            }
        }

        return MsgTypeEnum.undef;
    }

    public static MsgTypeEnum[] toMsgTypes(List<Integer> msgTypeList) {
        // A null list yields an empty array, and null elements become undef.
        int size = msgTypeList != null ? msgTypeList.size() : 0;
        MsgTypeEnum[] result = new MsgTypeEnum[size];

        for (int i = 0; i < size; i++) {
            result[i] = toMsgType(msgTypeList.get(i));
        }

        return result;
    }
}
