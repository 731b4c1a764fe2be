/*
 * Holds a ticket check result code, 1 to 5 per the comment.
 */
package com.zenbetra.benben.network.model.resp.ticket;

public class ValidationTicketResult {

    /**
     * data : 2
     * 验证票券结果（1票券正常2已过期3不存在4重复使用5票券编号错误）
     */

    public int data;

}
