// Stand-in for Hyphenate chat SDK: the content of a chat message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
