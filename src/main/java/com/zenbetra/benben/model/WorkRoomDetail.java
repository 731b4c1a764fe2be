package com.zenbetra.benben.model;

/**
 * 工作室详情展示
 */

public class WorkRoomDetail {
}
