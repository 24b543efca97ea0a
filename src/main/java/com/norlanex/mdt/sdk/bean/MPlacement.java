/*
 * Plain bean for one sub-placement entry, stored as the values of the map that
 * Placement.getMplacements returns.
 */
package com.norlanex.mdt.sdk.bean;

public class MPlacement {
  private String key;

  private String name;

  private int weights;

  /**
   * Read and written through getAt_rate/setAt_rate.
   */
  private int at_rate;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getWeights() {
    return weights;
  }

  public void setWeights(int weights) {
    this.weights = weights;
  }

  public int getAt_rate() {
    return at_rate;
  }

  public void setAt_rate(int at_rate) {
    this.at_rate = at_rate;
  }


  /**
   * Produces JSON-shaped text with every value quoted, the ints included, so weights 3 prints as
   * "weights":"3"; Placement.toString embeds it through the map's own toString.
   */
  @Override
  public String toString() {
    return "{" +
        "\"key\":\"" + key + "\"" +
        ", \"name\":\"" + name + "\"" +
        ", \"weights\":\"" + weights + "\"" +
        ", \"at_rate\":\"" + at_rate + "\"" +
        '}';
  }
}
