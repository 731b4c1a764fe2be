/*
 * Lists the kinds of target a message link can point to. It carries no fields or behavior.
 */
package com.zenbetra.benben.model;

public enum MessageLinkType {

    GROUPBUYING,
    STOREHOUSE,
    GROUP,
    BROADCAST,
    ADDRESS,
    NEWYEARACTIVE,
    SIGN,
    RECOMMEDSQUARE,
    RECOMMEDINFORMATION;
}
