/*
 * Callback that takes no arguments and returns nothing, run through execute().
 */
package com.braranor.sollezo.uiwidget;

public interface Callback2 {
    public void execute();
}
