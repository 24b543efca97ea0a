/*
 * Interface with one method, check(), taking no arguments and returning a boolean.
 */
package com.braranor.sollezo.uiwidget;

/**
 * 条件检查
 * 
 * 使用时创建该接口的匿名实现，并在check()中返回条件结果，如果返回为true则条件满足，否则条件不满足
 */
public interface Condition {

	public boolean check();

}
