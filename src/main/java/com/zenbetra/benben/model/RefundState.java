/*
 * Refund states keyed by integer ids 0 to 4.
 */
package com.zenbetra.benben.model;

public enum RefundState {
    INIT_STATE(0), WAIT_REFUND_STATE(1), REFUND_SUCCESS_STATE(2), REFUND_FAIL_STATE(3),REFUNDING(4);

    private int id;

    RefundState(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Linear search over values(): id 4 returns REFUNDING, while an id with no match, such as 5,
     * throws IllegalArgumentException instead of returning null.
     */
    public static RefundState getInstance(int id) {
        for (RefundState state : values()) {
            if (state.getId() == id) {
                return state;
            }
        }
        throw new IllegalArgumentException("cant instance RefundState for ID:" + id);
    }

}
