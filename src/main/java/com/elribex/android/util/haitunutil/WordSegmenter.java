/*
 * Splits text into tokens by maximum matching against a dictionary that subclasses fill, scanning
 * either left to right or right to left with windows of at most six characters. Each step shrinks
 * the window until its uppercase form is a dictionary key. A single unmatched character becomes a
 * non-word token, optionally widened to the whole run of ASCII letters and digits around it.
 * Backward tokens are gathered from the end and then reversed, so the result always reads left to
 * right.
 */
package com.elribex.android.util.haitunutil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WordSegmenter {
    /**
     * word is true only for pieces found in the dictionary; unmatched single characters and
     * widened letter/digit runs get false.
     */
    public class Token {
        String text;
        boolean word;

        public Token(String text,boolean word) {
            this.text = text;
            this.word = word;
        }

        public String getText() {
            return text;
        }

        public boolean isWord() {
            return word;
        }
    }

    /**
     * Lookups use word.toUpperCase(), so keys must be stored in upper case to match text that
     * contains letters.
     */
    protected ConcurrentHashMap<String,Integer> dictionary;
    private int maxWordLength = 6;

    public WordSegmenter() {
        dictionary = new ConcurrentHashMap<String, Integer>();
    }

    protected List<Token> segment(String s, boolean isForward, boolean recognizeLetterNumber) {
        // Empty input gives null. Input made only of whitespace passes this check and, once
        // trimmed, gives an empty list; a null argument throws.
        if(s.isEmpty()) {
            return null;
        }
        List<Token> result = new ArrayList<>();
        List<Token> backwardResult = new ArrayList<>();
        int maxLength = maxWordLength;
        s = s.trim();
        for(int i = 0;i<s.length();) {
            int wordLength = maxLength;
            // Near the end of the string the window shrinks to the characters left. i counts
            // characters consumed from the left in forward mode and from the right in backward
            // mode.
            if (s.length() - i < wordLength) {
                wordLength = s.length() - i;
            }
            String word;
            if(isForward) {
                word = s.substring(i, i + wordLength);
            } else {
                int rightPosition = s.length() - i;
                word = s.substring(rightPosition - wordLength,rightPosition);
            }
            boolean isWord = true;
            while (!dictionary.containsKey(word.toUpperCase())) {
                if(word.length() == 1) {
                    // extend a single letter or digit to the whole run of letters and digits
                    if (recognizeLetterNumber && word.matches("[a-zA-Z0-9]")) {
                        if(!isForward) {
                            // The lone character sits at s.length() - i - 1, so the scan starts
                            // one place to its left and walks leftwards, then reverses the
                            // collected text: for "中ab" the lone "b" grows to "ba" and is reversed
                            // to "ab".
                            int wordEndPosition = s.indexOf(word,s.length() - i - 1) - 1;
                            for(;wordEndPosition >= 0;wordEndPosition--) {
                                if(s.charAt(wordEndPosition) >= '0' && s.charAt(wordEndPosition) <= '9' || s.charAt(wordEndPosition) >= 'A' && s.charAt(wordEndPosition) <= 'Z' || s.charAt(wordEndPosition) >= 'a' && s.charAt(wordEndPosition) <= 'z') {
                                    word += s.charAt(wordEndPosition);
                                    if(wordEndPosition == 0) {
                                        word = new StringBuffer(word).reverse().toString();
                                    }
                                }else {
                                    word = new StringBuffer(word).reverse().toString();
                                    break;
                                }
                            }
                        }else {
                            // Forward mode extends rightwards from the character at i: in "abc中"
                            // the unmatched "a" becomes "abc", and i then advances by 3.
                            int wordEndPosition = s.indexOf(word,i) + 1;
                            while (wordEndPosition < s.length() && (s.charAt(wordEndPosition) >= '0' && s.charAt(wordEndPosition) <= '9' || s.charAt(wordEndPosition) >= 'A' && s.charAt(wordEndPosition) <= 'Z' || s.charAt(wordEndPosition) >= 'a' && s.charAt(wordEndPosition) <= 'z')) {
                                word += s.charAt(wordEndPosition);
                                wordEndPosition++;
                            }
                        }
                    }
                    isWord = false;
                    break;
                }else {
                    if(isForward) {
                        word = word.substring(0, word.length() - 1);
                    }else {
                        word = word.substring(1);
                    }
                }
            }
            if(isForward) {
                result.add(new Token(word,isWord));
            }else {
                backwardResult.add(new Token(word, isWord));
            }
            i+=(word.length());
        }
        if(!isForward) {
            for(int k = backwardResult.size() - 1;k>= 0;k--) {
                result.add(backwardResult.get(k));
            }
        }
        return result;
    }
}
