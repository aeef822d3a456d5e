/*
 * Collects one Stock per stock element as the SAX parser reports start tags, skipping any element
 * without a code. The caller runs the parse with this handler and then reads getStocks, which
 * hands back the same list the handler filled.
 */
package com.elveza.stock.util.xml;

import com.elveza.stock.bean.Stock;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler that reads the recent-search file {@code <stocks><stock code name type market/></stocks>}
 * into a list of {@link Stock}, in the file's order (newest first).
 */
public class StockXmlHandler extends DefaultHandler {

    private final ArrayList<Stock> stocks = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Parsers that are not namespace-aware may report an empty local name, so the qualified
        // name is used then.
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        if (!"stock".equals(tag)) {
            return;
        }
        String code = attributes.getValue("code");
        if (code == null || code.length() == 0) {
            return;
        }
        String name = attributes.getValue("name");
        int type = parseInt(attributes.getValue("type"));
        int market = parseInt(attributes.getValue("market"));
        stocks.add(new Stock(code, name == null ? "" : name, market, type, 0));
    }

    /**
     * Missing, blank or non-numeric type and market values become -1, so market="x" gives -1;
     * surrounding spaces are trimmed before parsing.
     */
    private static int parseInt(String value) {
        if (value == null || value.length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public ArrayList<Stock> getStocks() {
        return stocks;
    }
}
