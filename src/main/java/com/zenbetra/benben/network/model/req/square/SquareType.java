/*
 * Maps an integer index to the name of one of three constants by comparing the index with their
 * ordinals.
 */
package com.zenbetra.benben.network.model.req.square;

public enum SquareType {
    news, hot,follow;

    /**
     * An index matching neither hot (1) nor news (0) falls through to follow, so -1 and 7 both
     * return "follow".
     */
    public static String getType(int index) {
        if (index == hot.ordinal()) {//hot
            return hot.name();
        } else if (index == news.ordinal()) {//news
            return news.name();
        }
        return follow.name();
    }
}
