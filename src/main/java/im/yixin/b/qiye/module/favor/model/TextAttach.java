/*
 * The text of a text favourite; fastjson serialises it as a "msg" property and uses the
 * no-argument constructor when parsing it back.
 */
package im.yixin.b.qiye.module.favor.model;

import java.io.Serializable;

/**
 * The content of a text favourite.
 */
public class TextAttach implements Serializable {

    private String msg;

    public TextAttach() {
    }

    public TextAttach(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
