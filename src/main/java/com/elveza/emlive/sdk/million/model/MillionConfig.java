package com.elveza.emlive.sdk.million.model;

import java.util.List;

/**
 * Settings of the quiz game: a list of numbered nodes, each with a path. Node 1 is the IM server
 * ("host:port"), the others are H5 pages.
 */
public class MillionConfig {

    private static final int NODE_IM = 1;

    private List<Node> nodes;

    /**
     * The path of the node with this id, or null when there is none.
     */
    public String getH5Paht(int nodeId) {
        if (nodes != null) {
            for (Node node : nodes) {
                if (node != null && node.id == nodeId) {
                    return node.path;
                }
            }
        }
        return null;
    }

    public String getImPath() {
        return getH5Paht(NODE_IM);
    }

    /**
     * One numbered path.
     */
    public static class Node {
        public int id;
        public String path;
    }
}
