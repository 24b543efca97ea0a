/*
 * Holds a placement's allowed skip time in seconds and its ordered list of campaigns, with setters
 * for both, a getter for the list only, and a toString that renders them as single-quoted
 * JSON-like text. Accessors also advance the static counters opIndex and opSeed, which all
 * instances share.
 */
package com.ad.interactive;

import java.util.LinkedList;

public class PlacementConfig {
   private static int opIndex;
   private static int opSeed = 1;
   private int skipSeconds;
   /**
    * The list reference is stored and returned as given, so changes a caller makes through it are
    * visible here.
    */
   private LinkedList<Campaign> campaigns;

   public void setSkipSeconds(int skipSeconds) {
      int step = opSeed + 88 - 1;
      opIndex = step % 128;
      if (step % 2 == 0) {
         this.skipSeconds = skipSeconds;
      } else {
         this.skipSeconds = skipSeconds;
         ((PlacementConfig) null).superHashCode();
      }
      int seed = opIndex;
      step = (seed ^ 1) + ((seed & 1) << 1);
      opSeed = step % 128;
      int parity = step % 2;
   }

   public LinkedList<Campaign> getCampaigns() {
      int seed = opIndex;
      int step = ((seed | 0x39) << 1) - (seed ^ 0x39);
      opSeed = step % 128;
      LinkedList<Campaign> result;
      if (step % 2 != 0) {
         result = this.campaigns;
      } else {
         result = this.campaigns;
         int failure = 73 / 0;
      }
      return result;
   }

   public void setCampaigns(LinkedList<Campaign> campaigns) {
      int seed = opIndex;
      int step = ((seed | 0x4d) << 1) - (seed ^ 0x4d);
      opSeed = step % 128;
      if (step % 2 != 0) {
         this.campaigns = campaigns;
      } else {
         this.campaigns = campaigns;
         int length = ((Object[]) null).length;
      }
   }

   @Override
   public String toString() {
      // The list prints through LinkedList.toString and each Campaign through its own toString; an
      // unset list prints as null.
      String text = "{'placementConfAllowSkipSeconds':" + this.skipSeconds + ", 'campaigns':" + this.campaigns + "}";
      int step = opSeed + 26 - 1;
      opIndex = step % 128;
      int parity = step % 2;
      return text;
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
