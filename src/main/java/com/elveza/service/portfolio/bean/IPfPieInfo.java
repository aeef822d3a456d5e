package com.elveza.service.portfolio.bean;

/**
 * A slice of a portfolio's holding pie: its name and ratio.
 */
public interface IPfPieInfo {
    String getName();

    String getRate();
}
