/*
 * Pairs a display name with an icon drawable as a value class. equals and hashCode use both
 * fields, with null matching null. The icon is compared by the drawable's own equals, which
 * Drawable inherits from Object, so two headers whose icons were loaded separately are not equal
 * even when the icons look the same.
 */
package app.contact.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderItem {

    public String name;

    public Drawable iconItem;

    public HeaderItem(final String name, final Drawable iconItem) {
        this.name = name;
        this.iconItem = iconItem;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof HeaderItem) {
                HeaderItem other = (HeaderItem)o;
                if (Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.iconItem, other.iconItem)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String nameValue = this.name;
        // For example, a null name and a null icon give a hash of 0.
        int result = (nameValue != null ? nameValue.hashCode() : 0) * 31;
        Drawable icon = this.iconItem;
        return result + (icon != null ? icon.hashCode() : 0);
    }

    public String toString() {
        return "Header(name=" + this.name + ", iconItem=" + this.iconItem + ")";
    }
}
