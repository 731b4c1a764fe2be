package com.zenbetra.benben.network.file.state;

/**
 * While the state is PAUSE or STOP, ProgressSubscriber drops progress updates.
 */
public enum State {
    START,      //开始
    DOING,      //下载中
    PAUSE,      //暂停
    STOP,       //停止
    ERROR,      //出错
    FINISH,     //完成
}
