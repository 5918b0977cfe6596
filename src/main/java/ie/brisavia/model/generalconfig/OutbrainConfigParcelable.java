/*
 * Adds Parcel support to OutbrainConfig by writing its six inherited widget-id fields and reading
 * them back in the same order. A Parcel holds values by position only, so the reads in the Parcel
 * constructor must match writeToParcel one for one. Any field of OutbrainConfig that is not
 * written and read here is lost when the object crosses a parcel.
 */
package ie.brisavia.model.generalconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class OutbrainConfigParcelable extends OutbrainConfig implements Parcelable {

    public OutbrainConfigParcelable() {
    }

    /**
     * Each read fills the phone id before the tablet id for the section, mid-article and footer
     * widgets, mirroring the writes below.
     */
    protected OutbrainConfigParcelable(Parcel in) {
        androidSectionWidgetId = in.readString();
        androidTabletSectionWidgetId = in.readString();
        androidMidArticleContentWidgetId = in.readString();
        androidTabletMidArticleContentWidgetId = in.readString();
        androidArticleFooterWidgetId = in.readString();
        androidTabletArticleFooterWidgetId = in.readString();
    }

    public static final Creator<OutbrainConfigParcelable> CREATOR = new Creator<OutbrainConfigParcelable>() {
        @Override
        public OutbrainConfigParcelable createFromParcel(Parcel in) {
            return new OutbrainConfigParcelable(in);
        }

        @Override
        public OutbrainConfigParcelable[] newArray(int size) {
            return new OutbrainConfigParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and read back as null.
        dest.writeString(androidSectionWidgetId);
        dest.writeString(androidTabletSectionWidgetId);
        dest.writeString(androidMidArticleContentWidgetId);
        dest.writeString(androidTabletMidArticleContentWidgetId);
        dest.writeString(androidArticleFooterWidgetId);
        dest.writeString(androidTabletArticleFooterWidgetId);
    }
}
