/*
 * Carries the placement id and the requested width and height that GoogleBannerAd records before
 * each report, plus a readable toString. Values are stored unchanged; width and height default to
 * 0 and the id to null until set. As in the other classes, each accessor advances the static
 * counters opIndex and opSeed, which all instances share and which stay within 0 to 127.
 */
package com.ad.interactive;

public class PlacementInfo {
   private static int opIndex;
   private static int opSeed = 1;
   private String placementId;
   private int width;
   private int height;

   public String getPlacementId() {
      int seed = opSeed;
      // Doubling the or and subtracting the xor gives the plain sum, opSeed + 0x79; from opSeed 1
      // that is 122.
      int step = ((seed | 0x79) << 1) - (seed ^ 0x79);
      opIndex = step % 128;
      String result;
      if (step % 2 != 0) {
         result = this.placementId;
         ((PlacementInfo) null).superHashCode();
      } else {
         result = this.placementId;
      }
      seed = opSeed;
      step = ((seed | 1) << 1) - (seed ^ 1);
      opIndex = step % 128;
      int parity = step % 2;
      return result;
   }

   public void setPlacementId(String placementId) {
      int seed = opSeed;
      int step = ((seed | 0x6d) << 1) - (seed ^ 0x6d);
      opIndex = step % 128;
      int parity = step % 2;
      this.placementId = placementId;
      seed = opSeed;
      step = ((seed | 0x7b) << 1) - (seed ^ 0x7b);
      opIndex = step % 128;
      if (step % 2 != 0) {
         int failure = 54 / 0;
      }
   }

   public int getWidth() {
      int seed = opIndex;
      // And plus or is also the sum, opIndex + 0x31, so opIndex 0 gives 49.
      int step = (seed & 0x31) + (seed | 0x31);
      opSeed = step % 128;
      int result;
      if (step % 2 != 0) {
         result = this.width;
      } else {
         result = this.width;
         int length = ((Object[]) null).length;
      }
      return result;
   }

   public void setWidth(int width) {
      int seed = opIndex;
      int step = ((seed | 0x55) << 1) - (seed ^ 0x55);
      opSeed = step % 128;
      int parity = step % 2;
      this.width = width;
      step = opSeed + 91;
      opIndex = step % 128;
      parity = step % 2;
   }

   public int getHeight() {
      int seed = opSeed;
      // Xor plus the doubled and equals opSeed + 0x49; opSeed 1 gives 74.
      int step = (seed ^ 0x49) + ((seed & 0x49) << 1);
      opIndex = step % 128;
      int parity = step % 2;
      int result = this.height;
      step = opIndex + 100 - 1;
      opSeed = step % 128;
      parity = step % 2;
      return result;
   }

   public void setHeight(int height) {
      int seed = opSeed;
      int step = (seed & 0x2f) + (seed | 0x2f);
      opIndex = step % 128;
      if (step % 2 == 0) {
         this.height = height;
      } else {
         this.height = height;
         int length = ((Object[]) null).length;
      }
      seed = opIndex;
      step = (seed ^ 0x33) + ((seed & 0x33) << 1);
      opSeed = step % 128;
      if (step % 2 == 0) {
         ((PlacementInfo) null).superHashCode();
      }
   }

   @Override
   public String toString() {
      // For id p at 320 by 50 this renders as PlacementInfo{placementId='p', width=320,
      // height=50}; a null id prints as null inside the quotes.
      String text = "PlacementInfo{placementId='" + this.placementId + '\'' + ", width=" + this.width + ", height=" + this.height + '}';
      int seed = opSeed;
      int step = (seed ^ 0x6b) + ((seed & 0x6b) << 1);
      opIndex = step % 128;
      int parity = step % 2;
      return text;
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
