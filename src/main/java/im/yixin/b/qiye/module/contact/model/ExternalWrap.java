/*
 * Wraps an ExternContact as an IContact so external contacts can share lists with other contact
 * kinds, with identity taken from the contact's unique id. wrap and unWrap convert whole lists in
 * both directions, keeping order. searchNum records the keyword when a search matched the mobile
 * number. Two wrappers are equal only when both the unique id and the external type match.
 */
package im.yixin.b.qiye.module.contact.model;

import im.yixin.b.qiye.module.contact.IContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//外部联系人的包装
public class ExternalWrap implements IContact {

    private ExternContact externContact;

    /**
     * Set by ExternalContactDataProvider only for mobile-number hits. It stays null for name-only
     * hits and for wrappers made by wrap.
     */
    private String searchNum;

    public ExternalWrap(ExternContact externContact) {
        this.externContact = externContact;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    @Override
    public String getContactId() {
        return externContact.getUniqueId();
    }

    @Override
    public String getDisplayName() {
        return externContact.getName();
    }

    @Override
    public String getRealName() {
        return externContact.getName();
    }

    @Override
    public String getNickName() {
        return externContact.getName();
    }

    public ExternContact getExternContact() {
        return externContact;
    }

    public String getMobile(){
        return externContact.getMobile();
    }

    public int getExternalType(){
        return externContact.getType();
    }

    /**
     * 包裹
     * @param externContacts
     * @return
     */
    public static ArrayList<ExternalWrap> wrap(List<ExternContact> externContacts){
        // A null input yields a new empty list rather than null, so callers can iterate without a
        // check. Each contact gets exactly one wrapper.
        ArrayList<ExternalWrap> externalWraps = new ArrayList<>();
        if (externContacts == null){
            return externalWraps;
        }
        for (ExternContact externContact : externContacts) {
            ExternalWrap externalWrap = new ExternalWrap(externContact);
            externalWraps.add(externalWrap);
        }
        return externalWraps;
    }

    /**
     * 解包
     * @param externalWraps
     * @return
     */
    public static ArrayList<ExternContact> unWrap(List<ExternalWrap> externalWraps){
        ArrayList<ExternContact> externContacts = new ArrayList<>();
        // Same null rule as wrap. searchNum is not carried back, since only the ExternContact is
        // kept.
        if (externalWraps == null){
            return externContacts;
        }
        for (ExternalWrap externalWrap : externalWraps) {
            externContacts.add(externalWrap.getExternContact());
        }
        return externContacts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance is never equal to a plain
        // ExternalWrap.
        if (o == null || getClass() != o.getClass()) return false;
        ExternalWrap that = (ExternalWrap) o;
        return Objects.equals(externContact.getUniqueId(), that.externContact.getUniqueId()) &&
                externContact.getType() == that.getExternContact().getType();
    }

    @Override
    public int hashCode() {
        // Hashing only the unique id stays consistent with equals, because equal wrappers always
        // share an id. Wrappers with the same id but different types simply share a hash bucket.
        return Objects.hash(externContact.getUniqueId());
    }

    @Override
    public int getContactType() {
        return 9;
    }
}
