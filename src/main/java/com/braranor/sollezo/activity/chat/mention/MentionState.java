/*
 * An empty base type shared by the GIF search and mention list states.
 */
package com.braranor.sollezo.activity.chat.mention;

public class MentionState {

}
