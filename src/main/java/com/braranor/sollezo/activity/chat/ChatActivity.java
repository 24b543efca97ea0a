/*
 * Gives the ChatActivity2 screen this class name without adding any behaviour.
 */
package com.braranor.sollezo.activity.chat;

public class ChatActivity extends ChatActivity2 {
}
