package contact;

/**
 * A contact read from the phone book: its id, name, number and the key it is sorted and grouped
 * under. Two infos are equal when they have the same id and number, so a selection survives the
 * list being read again.
 */
public class ContactInfo {

    public final long contactId;
    public final String contactName;
    public final String displayName;
    public final String phoneNumber;
    public final String sortKey;

    public ContactInfo(String contactName, String phoneNumber, String sortKey, long contactId) {
        this.contactName = contactName;
        this.displayName = contactName == null ? "" : contactName;
        this.phoneNumber = phoneNumber;
        this.sortKey = sortKey;
        this.contactId = contactId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContactInfo)) {
            return false;
        }
        ContactInfo info = (ContactInfo) other;
        return contactId == info.contactId
                && (phoneNumber == null ? info.phoneNumber == null : phoneNumber.equals(info.phoneNumber));
    }

    @Override
    public int hashCode() {
        return Long.hashCode(contactId) * 31 + (phoneNumber == null ? 0 : phoneNumber.hashCode());
    }
}
