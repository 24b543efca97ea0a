/*
 * Mutable bean describing one placement: a numeric id kept in both int and string form, several
 * flags and counters, an icon URL and a read-only map of sub-placements keyed by string;
 * ShellConfig indexes these beans by integer id.
 */
package com.norlanex.mdt.sdk.bean;

import java.util.Collections;
import java.util.Map;

public class Placement{
  /**
   * Stays null until setId is called; the text form is only ever derived from idInt.
   */
  private String id;
  private int idInt;
  private boolean gt;
  private boolean admuing;

  private int tg;

  private int type;

  private int pop_space;

  private int max_alert;

  private int weights;

  private String ic_url;

  /**
   * Starts as an empty immutable map, so getMplacements never returns null before a setter runs.
   */
  private Map<String, MPlacement> mplacements = Collections.emptyMap();

  public int getIdInt() {
    return idInt;
  }

  public String getId() {
    return id;
  }

  /**
   * Writes both id forms together so they cannot drift apart; setId(42) stores idInt 42 and id
   * "42".
   */
  public void setId(int idInt) {
    this.idInt = idInt;
    this.id = String.valueOf(idInt);
  }

  public boolean isGt() {
    return gt;
  }

  public void setGt(boolean gt) {
    this.gt = gt;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getPop_space() {
    return pop_space;
  }

  public void setPop_space(int pop_space) {
    this.pop_space = pop_space;
  }

  public int getMax_alert() {
    return max_alert;
  }

  public void setMax_alert(int max_alert) {
    this.max_alert = max_alert;
  }

  public int getWeights() {
    return weights;
  }

  public void setWeights(int weights) {
    this.weights = weights;
  }

  public String getIc_url() {
    return ic_url;
  }

  public void setIc_url(String ic_url) {
    this.ic_url = ic_url;
  }

  public Map<String, MPlacement> getMplacements() {
    return mplacements;
  }

  /**
   * Stores a read-only view over the caller's map, so callers of the getter cannot add entries,
   * while later changes the caller makes to its own map still show through; passing null throws
   * NullPointerException.
   */
  public void setMplacements(Map<String, MPlacement> mplacements) {
    this.mplacements = Collections.unmodifiableMap(mplacements);
  }


  public boolean getAdmuing() {
    return admuing;
  }

  public void setAdmuing(boolean admuing) {
    this.admuing = admuing;
  }


  public int getTg() {
    return tg;
  }

  public void setTg(int tg) {
    this.tg = tg;
  }


  /**
   * Debug text; each sub-placement is printed by the map's toString, which uses
   * MPlacement.toString for the values.
   */
  @Override
  public String toString() {
    return "{" +
        "\"id\":\"" + idInt + "\"" +
            "\"admuing\":\"" + admuing + "\"" +
        "\"tg\":\"" + tg + "\"" +
        ", \"gt\":\"" + gt + "\"" +
        ", \"type\":\"" + type + "\"" +
        ", \"pop_space\":\"" + pop_space + "\"" +
        ", \"max_alert\":\"" + max_alert + "\"" +
        ", \"weights\":\"" + weights + "\"" +
        ", \"ic_url\":\"" + ic_url + "\"" +
        ", \"mplacements\":" + mplacements +
        '}';
  }
}
