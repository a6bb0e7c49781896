/*
 * Adapts a TelContact to IContact, with the phone number as identity and its name for every name
 * field. searchNum holds a search keyword, and directInputNumber is a public flag that defaults to
 * false. genT9Code precomputes two keypad codes of the name through DialT9Helper, and the code
 * getters read those stored results.
 */
package im.yixin.b.qiye.module.contact.model;

import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.sip.helper.DialT9Helper;

public class PhoneContact implements IContact {

    /**
     * 联系人对象
     */
    private TelContact telContact;

    public PhoneContact(TelContact telContact){
        this.telContact = telContact;
    }

    // 电话
    public boolean directInputNumber = false;

    // 电话搜索关键字
    public String searchNum;

    @Override
    public String getContactId() {
        return telContact.getPhone();
    }

    public TelContact getTelContact() {
        return telContact;
    }

    @Override
    public String getDisplayName() {
        return telContact.getName();
    }

    @Override
    public String getRealName() {
        return telContact.getName();
    }

    @Override
    public String getNickName() {
        return telContact.getName();
    }

    public String getContactAvatar() {
        return telContact.getContactAvatarUri();
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    /**
     * Both codes stay null until genT9Code runs, so anything reading them must call it first.
     */
    private String nameT9Code;
    private String nameSimpleT9Code;

    public void genT9Code() {
        if (this.telContact != null) {
            // nameT9Code is generated with the flag false and nameSimpleT9Code with it true. A
            // null telContact leaves both fields unchanged.
            this.nameT9Code = DialT9Helper.genDialCode(telContact.getName(), false);
            this.nameSimpleT9Code = DialT9Helper.genDialCode(telContact.getName(), true);
        }
    }

    public String getNameT9Code() {
        return nameT9Code;
    }

    public String getNameSimpleT9Code() {
        return nameSimpleT9Code;
    }

    @Override
    public int getContactType(){
        return 6;
    }
}
