/*
 * Receives bytes read so far, total length and an end-of-stream flag.
 */
package com.zenbetra.benben.network.file.listener;

public interface ProgressListener {
    void onProgress(long currentBytes,long contentLength,boolean done);
}
