package im.yixin.b.qiye.module.contact;

import java.io.Serializable;

/**
 * One row target of the contact lists and the selector: a person, a team, a team member, a recent
 * session, a phone-book entry, a department or an external contact. Put into Intents as lists,
 * so it is Serializable.
 */
public interface IContact extends Serializable {

    String getContactId();

    String getDisplayName();

    String getRealName();

    String getNickName();

    /**
     * 1 contact, 2 team, 3 team member, 4 recent session, 6 phone contact, 7 department, 9 external.
     */
    int getContactType();
}
