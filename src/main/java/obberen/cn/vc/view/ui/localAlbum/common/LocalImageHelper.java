/*
 * Holds one process-wide list of pictures checked in the local album, plus the LocalFile value
 * type that its entries use. The list is created with the singleton and handed out directly, so
 * every caller of getCheckedItems reads and changes the same list, and clear empties it in place.
 * A LocalFile can travel in an Intent either as a Parcelable or as a Serializable.
 */
package obberen.cn.vc.view.ui.localAlbum.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures checked in the local album, kept until a message is sent or given up.
 */
public class LocalImageHelper {

    /**
     * Built once when the class loads, so getInstance never returns null.
     */
    private static final LocalImageHelper instance = new LocalImageHelper();
    private final List<LocalFile> checkedItems = new ArrayList<>();

    public static LocalImageHelper getInstance() {
        return instance;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public void clear() {
        checkedItems.clear();
    }

    /**
     * One picture of the device: its content URI and the URI of its thumbnail.
     */
    public static class LocalFile implements Parcelable, Serializable {
        private String originalUri;
        private String thumbnailUri;

        public LocalFile(String originalUri, String thumbnailUri) {
            this.originalUri = originalUri;
            this.thumbnailUri = thumbnailUri;
        }

        public String getOriginalUri() {
            return originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        /**
         * Identity rests on the original URI alone, so two files with the same original and
         * different thumbnails are equal. LocalAlbum's contains and remove calls depend on this. A
         * null originalUri makes equals and hashCode throw.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof LocalFile && originalUri.equals(((LocalFile) o).originalUri);
        }

        @Override
        public int hashCode() {
            return originalUri.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(originalUri);
            dest.writeString(thumbnailUri);
        }

        public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
            @Override
            public LocalFile createFromParcel(Parcel source) {
                // Fields are read back in the order writeToParcel wrote them: the original first,
                // then the thumbnail.
                return new LocalFile(source.readString(), source.readString());
            }

            @Override
            public LocalFile[] newArray(int size) {
                return new LocalFile[size];
            }
        };
    }
}
