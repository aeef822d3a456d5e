/*
 * Defines six listing states, each giving a fixed Chinese display label through
 * LabelProvider.getLabel and a numeric string code through its own getValue. The codes run from
 * "0" to "5" in declaration order, from IN_SUBSCRIBE to TO_OPEN, so the order of the constants
 * matches the order of their codes.
 */
package com.elveza.stock.manager;

import com.elveza.stock.view.LabelProvider;

public enum HkIpoState implements LabelProvider {


    IN_SUBSCRIBE {
        @Override
        public String getLabel() {
            return "认购中";
        }

        public String getValue() {
            return "0";
        }
    },
    READY_TO_PUBLIC {
        @Override
        public String getLabel() {
            return "等待上市";
        }

        public String getValue() {
            return "1";
        }
    },
    DARK_TO_OPEN {
        @Override
        public String getLabel() {
            return "暗盘未开盘";
        }

        public String getValue() {
            return "2";
        }
    },
    DARK_TRADE {
        @Override
        public String getLabel() {
            return "暗盘交易中";
        }

        public String getValue() {
            return "3";
        }
    },
    DARK_TRADE_FINISHED {
        @Override
        public String getLabel() {
            return "暗盘已收盘";
        }

        public String getValue() {
            return "4";
        }
    },
    TO_OPEN {
        @Override
        public String getLabel() {
            return "未开盘";
        }

        public String getValue() {
            return "5";
        }
    };


}
