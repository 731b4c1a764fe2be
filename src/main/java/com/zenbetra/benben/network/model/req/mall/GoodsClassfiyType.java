/*
 * Enum of three constants, UP_NEWS, RECOMMEND and GUESS_FAVOR, with no fields or methods.
 */
package com.zenbetra.benben.network.model.req.mall;

public enum GoodsClassfiyType {
    UP_NEWS, RECOMMEND, GUESS_FAVOR;
}
