package com.zenbetra.benben.network.model.resp.group;

/**
 * Description : 供货类型  供货类型（存货或预售）
 * <p>
 */
public enum  SupplyType {
    //存货 --- 库存模式  预售 --- 预售模式
    STOCK, PRESELL
}
