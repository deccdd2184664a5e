/*
 * Value object for one loaded contact, with empty-string defaults so that no field is null right
 * after construction. equals and hashCode use all five fields, with null matching null, so two
 * entries match only when id, name, number, type and lookup key all agree.
 */
package app.contact.model;

import kotlin.jvm.internal.Intrinsics;

public final class ContactInfo {
    public String id;
    public String name;
    public String number;
    /**
     * The loader sets 0 for SIM entries and 1 for device contacts.
     */
    public int type;
    public String currentLookupKey;

    public ContactInfo() {
        this.id = "";
        this.name = "";
        this.number = "";
        this.currentLookupKey = "";
        this.type = 0;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ContactInfo) {
                ContactInfo other = (ContactInfo) o;
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.number, other.number) && this.type == other.type && Intrinsics.areEqual(this.currentLookupKey, other.currentLookupKey)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String idValue = this.id;
        int keyHash = 0;
        // Folds id, name, number, type and then lookup key with a multiplier of 31, counting null
        // as 0, which keeps the hash consistent with equals.
        int result = ((idValue != null ? idValue.hashCode() : 0) * 31 + (this.name != null ? this.name.hashCode() : 0)) * 31 + (this.number != null ? this.number.hashCode() : 0);
        result = result * 31 + Integer.hashCode(this.type);
        String key = this.currentLookupKey;
        if (key != null) {
            keyHash = key.hashCode();
        }

        return result * 31 + keyHash;
    }

    public String toString() {
        return "Contact(id=" + this.id + ", name=" + this.name + ", number=" + this.number + ", type=" + this.type + ", currentLookupKey=" + this.currentLookupKey + ")";
    }
}
