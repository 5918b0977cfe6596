/*
 * Jackson-mapped reference to a related item that can also be passed through an Android Parcel.
 * The getters for type, headline and inline position turn null into an empty string, and both
 * equality and parceling read those values through the getters. Only id, type, headline, inline
 * position and the sidebar flag are written to a parcel. An unparcelled copy therefore has a null
 * thumbnail and keeps the empty-string defaults for home section name and article type.
 */
package ie.brisavia.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class Related implements Parcelable {

    public static final String INLINE_POSITION_NONE = "none";

    @JsonProperty("id")
    protected String id;
    @JsonProperty("type")
    protected String type;
    @JsonProperty("thumbnail")
    private Thumbnail thumbnail;
    @JsonProperty("headline")
    private String headline;
    @JsonProperty("inlinePosition")
    private String inlinePosition;
    @JsonProperty("useInSidebar")
    private boolean useInSidebar;
    /**
     * This initializer also runs in the parcel constructor, so unparcelled copies hold an empty
     * string here, not null; articleType behaves the same way.
     */
    @JsonProperty("homeSectionName")
    private String homeSectionName = "";
    @JsonProperty("articleType")
    private String articleType = "";

    public Related() { }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /**
     * Null becomes an empty string, so callers and writeToParcel never receive null for the type.
     */
    public String getType() {
        if (type != null) {
            return type;
        } else {
            return "";
        }
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHeadline() {
        if (headline != null) {
            return headline;
        } else {
            return "";
        }
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getInlinePosition() {
        if (inlinePosition != null) {
            return inlinePosition;
        } else {
            return "";
        }
    }

    public void setInlinePosition(String inlinePosition) {
        this.inlinePosition = inlinePosition;
    }

    public boolean isUseInSidebar() {
        return useInSidebar;
    }

    public void setUseInSidebar(boolean useInSidebar) {
        this.useInSidebar = useInSidebar;
    }

    public String getHomeSectionName() {
        return homeSectionName;
    }

    public String getArticleType() {
        return articleType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Related related = (Related) o;
        // Id and type are not compared. Headline and inline position are compared through their
        // getters, so null and an empty string count as equal.
        return useInSidebar == related.useInSidebar &&
                Objects.equals(getHeadline(), related.getHeadline()) &&
                Objects.equals(getInlinePosition(), related.getInlinePosition()) &&
                Objects.equals(thumbnail, related.thumbnail) &&
                Objects.equals(homeSectionName, related.homeSectionName) &&
                Objects.equals(articleType, related.articleType);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares.
        return Objects.hash(headline, inlinePosition, useInSidebar, thumbnail, homeSectionName, articleType);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: id, type, headline, inline
     * position, then one byte; thumbnail is not restored.
     */
    private Related(Parcel in) {
        id = in.readString();
        type = in.readString();
        headline = in.readString();
        inlinePosition = in.readString();
        // Any byte other than 1 reads as false.
        useInSidebar = in.readByte() == 1;
    }

    public static final Creator<Related> CREATOR = new Creator<Related>() {
        @Override
        public Related createFromParcel(Parcel in) {
            return new Related(in);
        }

        @Override
        public Related[] newArray(int size) {
            return new Related[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Writing through the getters means a null type, headline or inline position comes back as
        // an empty string, while a null id stays null.
        dest.writeString(getType());
        dest.writeString(getHeadline());
        dest.writeString(getInlinePosition());
        dest.writeByte((byte) (useInSidebar ? 1 : 0));
    }

}
