/*
 * Models a post feed item, type 2502, parsed from JSON, and exposes its images through the
 * MultiImage interface. parseItem deserializes into a fresh GubaItem. imgList derives the image
 * list from imgUrlList once and caches it, and imageType classifies that list through MultiImage.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

@ItemTypes(types = 2502)
public class GubaItem extends MarksFlowItem implements MultiImage.IMultiImage {
    @Nullable
    String postId;
    @Nullable
    String gubaName;
    @Nullable
    String postTopic;
    @Nullable
    String author;
    /**
     * Kept as a string exactly as parsed, not as a number.
     */
    @Nullable
    String commentCount;

    @Nullable
    List<String> imgUrlList;
    @Nullable
    List<String> imgList;

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public String getCommentCount() {
        return commentCount;
    }

    @Nullable
    public String getPostId() {
        return postId;
    }

    @Nullable
    public String getPostTopic() {
        return postTopic;
    }

    @Nullable
    public String getGubaName() {
        return gubaName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // After the parent's checks only author, postId and postTopic are compared, so items
        // differing just in gubaName, commentCount or images are equal.
        if (!super.equals(o)) return false;

        GubaItem gubaItem = (GubaItem) o;

        if (author != null ? !author.equals(gubaItem.author) : gubaItem.author != null)
            return false;
        if (postId != null ? !postId.equals(gubaItem.postId) : gubaItem.postId != null)
            return false;
        return postTopic != null ? postTopic.equals(gubaItem.postTopic) : gubaItem.postTopic == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (postId != null ? postId.hashCode() : 0);
        result = 31 * result + (postTopic != null ? postTopic.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject json) {
        // Builds a new instance from the JSON text and returns it in a one-element array; this
        // receiver's fields are not touched.
        GubaItem item = JsonUtil.fromJson(json.toString(), GubaItem.class);
        return new BaseFlowItem[]{item};
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        // Computes and caches the list on first call. An imgList already filled by parsing is
        // returned as is, and if getImgList returns null the work repeats on the next call.
        if (imgList == null) {
            imgList = MultiImage.getImgList(null, imgUrlList);
        }
        return imgList;
    }
}
