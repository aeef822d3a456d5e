/*
 * Holds one answer option's id and name, and orders options by their id read as an integer.
 */
package com.elveza.server.kaihu.bean;

import androidx.annotation.NonNull;

public class AnswerEntity implements Comparable<AnswerEntity> {
    private String AnswerId;
    private String AnswerName;

    public String getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(String answerId) {
        AnswerId = answerId;
    }

    public String getAnswerName() {
        return AnswerName;
    }

    public void setAnswerName(String answerName) {
        AnswerName = answerName;
    }

    @Override
    public String toString() {
        return "AnswerEntity{" +
                "AnswerId='" + AnswerId + '\'' +
                ", AnswerName='" + AnswerName + '\'' +
                '}';
    }

    /**
     * Compares ids numerically, so "9" sorts before "10", unlike string order; if either id is not
     * a valid int, null included, the NumberFormatException is swallowed and the pair counts as
     * equal.
     */
    @Override
    public int compareTo(@NonNull AnswerEntity entity) {
        try {
            int id1 = Integer.parseInt(AnswerId);
            int id2 = Integer.parseInt(entity.getAnswerId());
            if (id1 > id2) {
                return 1;
            } else if (id1 == id2) {
                return 0;
            } else {
                return -1;
            }
        } catch (NumberFormatException ignored) {

        }
        return 0;
    }
}
