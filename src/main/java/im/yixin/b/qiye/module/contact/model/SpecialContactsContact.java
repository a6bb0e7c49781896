package im.yixin.b.qiye.module.contact.model;

/**
 * Marker put first in an expanded department list (selector type 65543) when some members have
 * no usable mobile number; it stands for no person.
 */
public class SpecialContactsContact extends ContactsContact {

    public SpecialContactsContact() {
        super(new Contact());
    }
}
