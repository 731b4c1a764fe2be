package com.zenbetra.benben.model;

/**
 * A sub-comment is either normal or deleted. There is no third state.
 */
public enum InfomationSubCommentStatus {
  NORMAL,  //正常
  DELETE  //删除
}
