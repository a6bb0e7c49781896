package im.yixin.b.qiye.common.util.codec;

import android.util.Base64;

public class Base64Codec {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
