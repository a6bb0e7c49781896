/*
 * Plain bean for one meeting member. clone gives a field-by-field copy, so a list of members can
 * be copied and changed, for example by toggling selected, without touching the original objects.
 */
package im.yixin.b.qiye.sip;

import java.io.Serializable;

/**
 * One member of a SIP meeting as the meeting commands send it (invite, mute, remove).
 */
public class SipConfUser implements Serializable, Cloneable {
    private int userType;
    private String contactId;
    private long userId;
    private String userName;
    private String extraNum;
    /**
     * transient keeps this UI flag out of Java serialization, so a deserialized member starts
     * unselected.
     */
    private transient boolean selected;

    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public String getContactId() { return contactId; }
    public void setContactId(String contactId) { this.contactId = contactId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getExtraNum() { return extraNum; }
    public void setExtraNum(String extraNum) { this.extraNum = extraNum; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * A shallow copy is complete here because every field is a primitive or an immutable String.
     */
    @Override
    public SipConfUser clone() {
        try {
            return (SipConfUser) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable and Object.clone therefore does
            // not throw.
            throw new AssertionError(e);
        }
    }
}
