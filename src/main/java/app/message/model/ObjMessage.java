/*
 * Holds the four text fields of a message: title, subtitle, an action URL and an open type, all
 * empty by default. equals compares each field in turn with null matching null. canEqual lets a
 * subclass that overrides it refuse equality with a plain ObjMessage, which keeps the relation
 * symmetric. hashCode mixes the same four fields, and toString labels the last two url_action and
 * type_open.
 */
package app.message.model;

public class ObjMessage {

    public String title;
    public String subtitle;
    public String urlAction;
    public String typeOpen;

    public ObjMessage(){
        title = "";
        subtitle = "";
        urlAction = "";
        typeOpen = "";

    }
    public ObjMessage(String title, String subtitle, String urlAction,String typeOpen){
        this.title = title;
        this.subtitle = subtitle;
        this.urlAction = urlAction;
        this.typeOpen = typeOpen;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ObjMessage)) return false;
        final ObjMessage other = (ObjMessage) o;
        // The check runs on the other object, so if other is a subclass whose canEqual rejects
        // plain ObjMessage instances, equality fails even when every field matches.
        if (!other.canEqual((Object) this)) return false;
        final Object this$title = this.title;
        final Object other$title = other.title;
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$subtitle = this.subtitle;
        final Object other$subtitle = other.subtitle;
        if (this$subtitle == null ? other$subtitle != null : !this$subtitle.equals(other$subtitle)) return false;
        final Object this$urlAction = this.urlAction;
        final Object other$urlAction = other.urlAction;
        if (this$urlAction == null ? other$urlAction != null : !this$urlAction.equals(other$urlAction)) return false;
        final Object this$typeOpen = this.typeOpen;
        final Object other$typeOpen = other.typeOpen;
        if (this$typeOpen == null ? other$typeOpen != null : !this$typeOpen.equals(other$typeOpen)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ObjMessage;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starts at 1 and folds in each field with 59, using 43 for null so a null field still
        // changes the result; for example, all four fields null give 21100921.
        int result = 1;
        final Object $title = this.title;
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $subtitle = this.subtitle;
        result = result * PRIME + ($subtitle == null ? 43 : $subtitle.hashCode());
        final Object $urlAction = this.urlAction;
        result = result * PRIME + ($urlAction == null ? 43 : $urlAction.hashCode());
        final Object $typeOpen = this.typeOpen;
        result = result * PRIME + ($typeOpen == null ? 43 : $typeOpen.hashCode());
        return result;
    }

    public String toString() {
        return "ObjMessage(title=" + this.title + ", subtitle=" + this.subtitle + ", url_action=" + this.urlAction + ", type_open=" + this.typeOpen + ")";
    }
}
