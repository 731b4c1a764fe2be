/*
 * Wraps a response body so that each read of its source reports the running byte count, the
 * declared length and an end-of-stream flag to a ProgressListener. Type and length are passed
 * through from the wrapped body.
 */
package com.zenbetra.benben.network.file.down;

import com.zenbetra.benben.network.file.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;
    //实际的待包装类型
    private ResponseBody responseBody;
    //进度回调接口
    private ProgressListener progressListener;

    /** 构造函数 */
    public DownloadResponseBody(ResponseBody responseBody, ProgressListener progressListener){
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }


    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built lazily once and cached, so all callers share one counting source and one running
        // total.
        if(bufferedSource==null){
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source){
            // Counts only the bytes of this response, so on a resumed download it starts at 0
            // rather than at the bytes already saved.
            long bytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesReadTemp = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing; for example 8192 bytes then -1
                // gives onProgress(8192, len, false) and then onProgress(8192, len, true).
                bytesRead += bytesReadTemp!=-1?bytesReadTemp:0;
                if(progressListener!=null){
                    progressListener.onProgress(bytesRead,
                            responseBody.contentLength(),bytesReadTemp==-1);
                }
                return bytesReadTemp;
            }
        };
    }
}
