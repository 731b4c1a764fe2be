/*
 * Holds a single keyword string for statistics, with no user id or time.
 */
package com.zenbetra.benben.model;

public class StatisticKeyWords {
    public String keyWords;

    public StatisticKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
