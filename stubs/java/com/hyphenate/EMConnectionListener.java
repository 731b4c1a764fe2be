// Stand-in for Hyphenate chat SDK: how the chat connection reports its state (no chat server is reached here).
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
