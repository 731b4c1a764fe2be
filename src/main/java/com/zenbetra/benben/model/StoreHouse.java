package com.zenbetra.benben.model;

/**
 * 一条仓库记录
 */

public class StoreHouse {
}
