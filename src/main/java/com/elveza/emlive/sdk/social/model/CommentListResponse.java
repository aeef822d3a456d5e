package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * Server answer that carries one page of a post's comments and how many the post has.
 */
public class CommentListResponse extends Response {

    private CommentList data;

    public CommentList getData() {
        return data;
    }

    /** One page of comments and the post's total. */
    public static class CommentList {
        private List<CommentInfo> comments;
        private int totalCount;

        public List<CommentInfo> getComments() {
            return comments;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
