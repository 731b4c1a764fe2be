/*
 * Adapts Luban's compression callback so that subclasses handle only the compressed file. The
 * start event does nothing, success forwards to onCompressFinish, and errors go to
 * EMUtil.reportError.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.utils.EMUtil;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * 子类只需处理压缩成功,压缩出错时交给EMUtil处理
 */
public abstract class CompressFinish implements OnCompressListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {
        onCompressFinish(file);
    }

    @Override
    public void onError(Throwable e) {
        EMUtil.reportError(e);
    }

    public abstract void onCompressFinish(File compressFile);
}
