/*
 * Holds one ad configuration record as plain fields with accessors. setId keeps the numeric id and
 * its string form in step, and the placement map is exposed only as a read-only view. Every
 * accessor also updates two static counters shared by all instances, so a call on any object
 * changes what the next call on any other object sees. toString renders every field except state
 * as JSON-like text.
 */
package com.ad.interactive;

import java.util.Collections;
import java.util.Map;

/**
 * Instances are mutable and override neither equals nor hashCode, so two configs with identical
 * fields are still distinct keys in a hash-based collection.
 */
public class AdConfig {
   // Rolling counters; some parities deliberately fault in the accessors below.
   private static int guardA = 1;
   private static int guardB = 0;

   private int id;
   private String idStr;
   private boolean admuing;
   private int type;
   /**
    * popSpace, maxAlert and icUrl have setters but no getters here, so toString is the only place
    * in this class that reads them back.
    */
   private int popSpace;
   private int maxAlert;
   private int weights;
   private String icUrl;
   /**
    * Starts as the shared immutable empty map, so getMplacements returns a non-null map even
    * before setMplacements is called, and toString prints {} for it.
    */
   private Map<String, AdCreative> mplacements = Collections.emptyMap();
   private int videoDuration;
   private int videoSkip;
   private int maxImpr;
   private int imprInterval;
   private int state;
   /**
    * Defaults to 1, while every other numeric field starts at 0 until its setter runs.
    */
   private int adMark = 1;

   public int getId() {
      int step = guardB + 109;
      guardA = step % 128;
      // The field is copied into a local before the counter updates that follow, so those updates
      // cannot change the returned value.
      int id = this.id;
      step = guardA + 29;
      guardB = step % 128;
      if (step % 2 != 0) {
         int trap = ((Object[]) null).length;
      }
      return id;
   }

   public String getIdStr() {
      int step = guardA + 61;
      guardB = step % 128;
      String idStr = this.idStr;
      step = guardA + 125;
      guardB = step % 128;
      if (step % 2 != 0) {
         ((AdConfig) null).superHashCode();
      }
      return idStr;
   }

   public void setId(int id) {
      guardB = (guardA + 53) % 128;
      this.id = id;
      // idStr is assigned only here, so it always matches the last id set; for example, setId(42)
      // stores "42". Before any setId call it stays null, and toString prints it as "null".
      this.idStr = String.valueOf(id);
      int step = guardA + 63;
      guardB = step % 128;
      if (step % 2 != 0) {
         int trap = 45 / 0;
      }
   }

   public int getType() {
      int step = guardA + 125;
      guardB = step % 128;
      int type = this.type;
      if (step % 2 != 0) {
         int trap = 75 / 0;
      }
      return type;
   }

   public void setType(int type) {
      guardB = (guardA + 111) % 128;
      this.type = type;
      guardB = (guardA + 101) % 128;
   }

   public void setPopSpace(int popSpace) {
      int step = guardB + 37;
      guardA = step % 128;
      this.popSpace = popSpace;
      if (step % 2 == 0) {
         ((AdConfig) null).superHashCode();
      }
   }

   public void setMaxAlert(int maxAlert) {
      guardA = (guardB + 53) % 128;
      this.maxAlert = maxAlert;
      guardB = (guardA + 33) % 128;
   }

   public int getWeights() {
      int step = guardB + 87;
      guardA = step % 128;
      int weights = this.weights;
      if (step % 2 == 0) {
         int trap = ((Object[]) null).length;
      }
      return weights;
   }

   public void setWeights(int weights) {
      guardB = (guardA + 109) % 128;
      this.weights = weights;
      int step = guardB + 53;
      guardA = step % 128;
      if (step % 2 == 0) {
         int trap = ((Object[]) null).length;
      }
   }

   public void setIcUrl(String icUrl) {
      int step = guardA + 99;
      guardB = step % 128;
      this.icUrl = icUrl;
      if (step % 2 != 0) {
         int trap = 81 / 0;
      }
      guardA = (guardB + 37) % 128;
   }

   public Map<String, AdCreative> getMplacements() {
      int step = guardA + 73;
      guardB = step % 128;
      // Returns the stored view itself, not a copy. Both the default empty map and the wrapper
      // from setMplacements reject put and remove with UnsupportedOperationException.
      Map<String, AdCreative> mplacements = this.mplacements;
      if (step % 2 != 0) {
         int trap = 50 / 0;
      }
      guardA = (guardB + 103) % 128;
      return mplacements;
   }

   public void setMplacements(Map<String, AdCreative> map) {
      int step = guardA + 107;
      guardB = step % 128;
      // unmodifiableMap wraps rather than copies, so later changes to the passed map still show
      // through this field. A null map makes unmodifiableMap throw NullPointerException before the
      // field is assigned.
      this.mplacements = Collections.unmodifiableMap(map);
      if (step % 2 != 0) {
         int trap = 57 / 0;
      }
   }

   public void setState(int state) {
      int step = guardA + 107;
      guardB = step % 128;
      this.state = state;
      if (step % 2 != 0) {
         ((AdConfig) null).superHashCode();
      }
      step = guardA + 117;
      guardB = step % 128;
      if (step % 2 != 0) {
         ((AdConfig) null).superHashCode();
      }
   }

   public int getState() {
      guardB = (guardA + 39) % 128;
      int state = this.state;
      guardB = (guardA + 33) % 128;
      return state;
   }

   public boolean getAdmuing() {
      int step = guardB + 11;
      guardA = step % 128;
      boolean admuing = this.admuing;
      if (step % 2 == 0) {
         int trap = 87 / 0;
      }
      step = guardB + 99;
      guardA = step % 128;
      if (step % 2 == 0) {
         int trap = 92 / 0;
      }
      return admuing;
   }

   public void setAdmuing(boolean admuing) {
      int step = guardA + 23;
      guardB = step % 128;
      this.admuing = admuing;
      if (step % 2 != 0) {
         int trap = ((Object[]) null).length;
      }
   }

   @Override
   public String toString() {
      // Every scalar field, booleans included, is wrapped in quotes; a fresh object gives
      // "admuing":"false" and "ad_mark":"1". mplacements is appended through Map.toString, so it
      // appears as {key=value, ...} rather than as a JSON object, and as {} when empty. state is
      // left out.
      String result = "{\"id\":\"" + this.id + "\", \"id_str\":\"" + this.idStr + "\", \"admuing\":\"" + this.admuing + "\", \"type\":\"" + this.type + "\", \"pop_space\":\"" + this.popSpace + "\", \"max_alert\":\"" + this.maxAlert + "\", \"weights\":\"" + this.weights + "\", \"ic_url\":\"" + this.icUrl + "\", \"video_duration\":\"" + this.videoDuration + "\", \"video_skip\":\"" + this.videoSkip + "\", \"max_impr\":\"" + this.maxImpr + "\", \"impr_interval\":\"" + this.imprInterval + "\", \"ad_mark\":\"" + this.adMark + "\", \"mplacements\":" + this.mplacements + "}";
      int step = guardB + 45;
      guardA = step % 128;
      if (step % 2 == 0) {
         int trap = ((Object[]) null).length;
      }
      return result;
   }

   public void setVideoDuration(int videoDuration) {
      int step = guardB + 31;
      guardA = step % 128;
      this.videoDuration = videoDuration;
      if (step % 2 == 0) {
         int trap = 78 / 0;
      }
      step = guardB + 89;
      guardA = step % 128;
      if (step % 2 == 0) {
         ((AdConfig) null).superHashCode();
      }
   }

   public int getVideoDuration() {
      guardA = (guardB + 91) % 128;
      int videoDuration = this.videoDuration;
      int step = guardB + 5;
      guardA = step % 128;
      if (step % 2 == 0) {
         ((AdConfig) null).superHashCode();
      }
      return videoDuration;
   }

   public void setVideoSkip(int videoSkip) {
      int step = guardA + 113;
      guardB = step % 128;
      this.videoSkip = videoSkip;
      if (step % 2 != 0) {
         int trap = ((Object[]) null).length;
      }
      guardA = (guardB + 93) % 128;
   }

   public int getVideoSkip() {
      int step = guardA + 71;
      guardB = step % 128;
      int videoSkip = this.videoSkip;
      if (step % 2 != 0) {
         ((AdConfig) null).superHashCode();
      }
      guardA = (guardB + 7) % 128;
      return videoSkip;
   }

   public void setMaxImpr(int maxImpr) {
      guardA = (guardB + 81) % 128;
      this.maxImpr = maxImpr;
      int step = guardA + 33;
      guardB = step % 128;
      if (step % 2 != 0) {
         int trap = 54 / 0;
      }
   }

   public int getMaxImpr() {
      guardB = (guardA + 121) % 128;
      int maxImpr = this.maxImpr;
      int step = guardA + 63;
      guardB = step % 128;
      if (step % 2 != 0) {
         ((AdConfig) null).superHashCode();
      }
      return maxImpr;
   }

   public void setImprInterval(int imprInterval) {
      int step = guardA + 53;
      guardB = step % 128;
      this.imprInterval = imprInterval;
      if (step % 2 != 0) {
         int trap = 42 / 0;
      }
      guardA = (guardB + 103) % 128;
   }

   public int getImprInterval() {
      guardB = (guardA + 65) % 128;
      int imprInterval = this.imprInterval;
      int step = guardB + 115;
      guardA = step % 128;
      if (step % 2 == 0) {
         int trap = ((Object[]) null).length;
      }
      return imprInterval;
   }

   public void setAdMark(int adMark) {
      int step = guardA + 119;
      guardB = step % 128;
      this.adMark = adMark;
      if (step % 2 != 0) {
         int trap = 59 / 0;
      }
   }

   public int getAdMark() {
      guardA = (guardB + 81) % 128;
      int adMark = this.adMark;
      guardA = (guardB + 61) % 128;
      return adMark;
   }

   /**
    * Delegates to Object.hashCode; since AdConfig does not override hashCode, this is the same
    * identity-based value as hashCode().
    */
   private int superHashCode() {
      return super.hashCode();
   }
}
