package com.elveza.service.news.bean;

/**
 * A research report on an industry, with the fields of a report on one stock.
 */
public class ReportIndustry extends ReportAStock {
}
