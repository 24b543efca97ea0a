package com.braranor.sollezo.activity.chat.control;

/**
 * The chat screen's controller as the screen holds it: ChatControl and its group, nearby-group
 * and platform variants, made by the ChatControl.create*ChatControl factories.
 */
public interface IChatControl extends ChatControlContract {
}
