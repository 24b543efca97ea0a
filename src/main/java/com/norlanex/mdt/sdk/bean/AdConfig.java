/*
 * Holds one module entry of the shell configuration: a lookup key, the fully qualified class name
 * that ADTClassLoader instantiates by reflection, and a version number.
 */
package com.norlanex.mdt.sdk.bean;

public class AdConfig {

  private String key;
  private String className;
  private int version; // 配置的版本号

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }


  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  /**
   * Debug text only; the values are quoted but not escaped.
   */
  @Override public String toString() {
    return "AdConfig{" +
        "key='" + key + '\'' +
        ", className='" + className + '\'' +
        ", version=" + version +
        '}';
  }
}
