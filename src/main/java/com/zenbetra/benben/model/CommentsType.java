package com.zenbetra.benben.model;

/**
 * Names are lower case, so name() gives e.g. "square".
 */
public enum  CommentsType {
    square,//广场
    information,//资讯
    video//视频
}
