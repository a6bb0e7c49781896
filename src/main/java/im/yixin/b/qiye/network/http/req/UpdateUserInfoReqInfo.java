/*
 * Request data for editing a user's profile; a caller sets only the fields it wants changed and
 * leaves the rest null.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

/**
 * Only the fields set are sent: fastjson leaves null fields out of the body.
 */
public class UpdateUserInfoReqInfo implements Serializable {
    private String name;
    private String position;
    private String mobile;
    /**
     * sex is a boxed Integer, so it can be null and left out. As an int it would default to 0 and
     * always be sent.
     */
    private Integer sex;
    /**
     * extName and extValue are two separate strings; setting one does not set the other.
     */
    private String extName;
    private String extValue;
    /**
     * icon and signature, like the other strings, stay null when untouched.
     */
    private String icon;
    private String signature;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getExtValue() {
        return extValue;
    }

    public void setExtValue(String extValue) {
        this.extValue = extValue;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
