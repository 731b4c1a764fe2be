/*
 * Reuses the square list entry type, so a detail carries exactly the fields of one list item.
 */
package com.zenbetra.benben.network.model.resp.square;

public class SquareDetailResult {

    public SquareListResult.DataBean.ListBean data;
}
