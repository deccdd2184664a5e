/*
 * Pairs a property label with its value text. The no-argument constructor sets both to empty
 * strings, and equals and hashCode use both fields in order, with null matching null.
 */
package app.contact.model;

import kotlin.jvm.internal.Intrinsics;

public final class PropertyItem {
    public String property;
    public String value;

    public PropertyItem(String property, String value) {
        this.property = property;
        this.value = value;
    }

    public PropertyItem() {
        this("", "");
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PropertyItem) {
                PropertyItem other = (PropertyItem)o;
                if (Intrinsics.areEqual(this.property, other.property) && Intrinsics.areEqual(this.value, other.value)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String propertyValue = this.property;
        int valueHash = 0;
        // The hash is 31 times the property hash plus the value hash, with null counting as 0; for
        // example, property null and value "" give 0.
        int result = (propertyValue != null ? propertyValue.hashCode() : 0) * 31;
        String valueString = this.value;
        if (valueString != null) {
            valueHash = valueString.hashCode();
        }

        return result + valueHash;
    }

    public String toString() {
        return "Properties(property=" + this.property + ", value=" + this.value + ")";
    }
}
