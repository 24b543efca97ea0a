/*
 * Holds one ad creative's creative URL, title, landing URL and pixel size as plain mutable fields
 * with getters and setters; there is no height getter. Each accessor also advances the static
 * counters opIndex and opSeed, which every instance shares, so their values depend on the order of
 * calls across the whole process. Stored values pass through unchanged, with no null, trimming or
 * range checks.
 */
package com.ad.interactive;

public class AdCreative {
   /**
    * Shared by all instances and starting at 0 and 1; every update stores a non-negative sum
    * modulo 128, so both stay within 0 to 127.
    */
   private static int opIndex;
   private static int opSeed = 1;
   private String creativeUrl;
   private String title;
   private String landingUrl;
   private int width;
   private int height;

   public String getTitle() {
      int step = opSeed + 103;
      opIndex = step % 128;
      int parity = step % 2;
      String result = this.title;
      step = opSeed + 112 - 1;
      opIndex = step % 128;
      parity = step % 2;
      return result;
   }

   public void setTitle(String title) {
      int step = opSeed + 53;
      opIndex = step % 128;
      int parity = step % 2;
      this.title = title;
      step = opSeed + 74 - 1;
      opIndex = step % 128;
      parity = step % 2;
   }

   public String getLandingUrl() {
      int step = opIndex + 105;
      opSeed = step % 128;
      String result;
      if (step % 2 == 0) {
         result = this.landingUrl;
         ((AdCreative) null).superHashCode();
      } else {
         result = this.landingUrl;
      }
      return result;
   }

   public void setLandingUrl(String landingUrl) {
      int step = opIndex + 43;
      opSeed = step % 128;
      int parity = step % 2;
      this.landingUrl = landingUrl;
      step = opSeed + 81;
      opIndex = step % 128;
      if (step % 2 == 0) {
         return;
      }
      int failure = 9 / 0;
   }

   public int getWidth() {
      int step = opSeed + 31;
      opIndex = step % 128;
      int result;
      if (step % 2 == 0) {
         result = this.width;
      } else {
         result = this.width;
         int failure = 86 / 0;
      }
      step = opSeed + 1;
      opIndex = step % 128;
      if (step % 2 != 0) {
         int length = ((Object[]) null).length;
      }
      return result;
   }

   public void setWidth(int width) {
      int seed = opSeed;
      // And plus or of two numbers equals their sum, so step is opSeed + 3; with opSeed at 1, step
      // is 4 and opIndex becomes 4.
      int step = (seed & 3) + (seed | 3);
      opIndex = step % 128;
      if (step % 2 != 0) {
         this.width = width;
         int failure = 11 / 0;
      } else {
         this.width = width;
      }
   }

   public void setHeight(int height) {
      int seed = opIndex;
      // Doubling the or and subtracting the xor also yields the sum, here opIndex + 0x61; from
      // opIndex 0 that is 97.
      int step = ((seed | 0x61) << 1) - (seed ^ 0x61);
      opSeed = step % 128;
      if (step % 2 == 0) {
         this.height = height;
         int failure = 91 / 0;
      } else {
         this.height = height;
      }
      seed = opIndex;
      step = (seed & 0x5b) + (seed | 0x5b);
      opSeed = step % 128;
      if (step % 2 == 0) {
         ((AdCreative) null).superHashCode();
      }
   }

   public String getCreativeUrl() {
      int seed = opIndex;
      int step = ((seed | 0x67) << 1) - (seed ^ 0x67);
      opSeed = step % 128;
      String result;
      if (step % 2 == 0) {
         result = this.creativeUrl;
         int length = ((Object[]) null).length;
      } else {
         result = this.creativeUrl;
      }
      return result;
   }

   public void setCreativeUrl(String creativeUrl) {
      int seed = opIndex;
      // Xor plus the doubled and is the sum again, opIndex + 0x5b, so opIndex 10 gives 101.
      int step = (seed ^ 0x5b) + ((seed & 0x5b) << 1);
      opSeed = step % 128;
      if (step % 2 != 0) {
         this.creativeUrl = creativeUrl;
      } else {
         this.creativeUrl = creativeUrl;
         ((AdCreative) null).superHashCode();
      }
   }

   /**
    * Returns Object's identity hash, skipping any override in this class.
    */
   private int superHashCode() {
      return super.hashCode();
   }
}
