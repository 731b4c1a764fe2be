// Stand-in for EaseUI: custom message rows (the chat screen here has none).
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
