package com.zenbetra.benben.network.model.resp.group;

/**
 * Description : 退圈
 * <p>
 */
public enum ExitGroupSign{
    /**
     * Only two states. INACTIVE is declared first, so its ordinal is 0.
     */
    INACTIVE, ACTIVE
}
