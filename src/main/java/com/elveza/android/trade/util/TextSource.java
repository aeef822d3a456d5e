/*
 * Holds a fixed text that a TextProvider, when one is set, takes over: getText asks the provider
 * on every call and returns the stored text only while provider is null.
 */
package com.elveza.android.trade.util;

/**
 * 文本源
 *
 */
public class TextSource {

    private String text;

    private TextProvider provider;

    public TextSource(String text) {
        this.text = text;
    }

    public String getText() {
        if (provider != null) {
            return provider.getText();
        }

        return text;
    }

    public interface TextProvider {

        String getText();

    }
}
