package com.braranor.sollezo.uiwidget;

/**
 * State object the social settings screen keeps for its widgets; it holds nothing yet.
 */
public class SocialWidgetState {
}
