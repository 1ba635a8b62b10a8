package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A buyer's review of a good: who wrote it, the stars, the text and the photos.
 */
public class EvaluationPojo implements Serializable {
    @SerializedName("updatedAt")
    @Expose()
    private String updatedAt;

    @SerializedName("content")
    @Expose()
    private ContentPojo content;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public ContentPojo getContent() {
        return content;
    }

    /**
     * The review itself. userName is null for an anonymous buyer.
     */
    public static class ContentPojo implements Serializable {
        @SerializedName("userName")
        @Expose()
        private String userName;

        @SerializedName("score")
        @Expose()
        private int score;

        @SerializedName("content")
        @Expose()
        private String content;

        @SerializedName("images")
        @Expose()
        private String[] images;

        public String getUserName() {
            return userName;
        }

        public int getScore() {
            return score;
        }

        public String getContent() {
            return content;
        }

        public String[] getImages() {
            return images;
        }
    }
}
