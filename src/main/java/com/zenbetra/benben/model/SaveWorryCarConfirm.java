package com.zenbetra.benben.model;

/**
 * 保工作室确认
 */

public class SaveWorryCarConfirm {
}
