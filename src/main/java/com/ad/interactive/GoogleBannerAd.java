/*
 * Adapts a Google Mobile Ads AdView to the SDK's banner interface. The caller supplies a
 * container, placement, ad unit id and BannerAdListener, then calls loadAndShow, and Google's
 * AdListener callbacks on this object are forwarded to that listener. loadAndShow fills the
 * PlacementInfo with the placement id and requested size, reports it, creates the AdView on the
 * first call, sizes and centres it in the container, and requests an ad. Failures reach the
 * listener as string codes: 2004 when creating or loading throws, 2011 when there is no container,
 * and 2001 when Google reports a load failure. onAdLoaded and onAdLeftApplication become onADReady
 * and onADClick, and destroy releases the view.
 */
package com.ad.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdListener;
import com.norlanex.mdt.sdk.ad.bannerad.IBannerEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GoogleBannerAd extends AdListener implements IBannerEvent {
   private static int opIndex;
   private static int opSeed = 1;
   private Context context;
   private AdView bannerView;
   private Placement placement;
   private String adUnitId;
   private ViewGroup container;
   private BannerAdListener listener;
   /**
    * One PlacementInfo per banner, rewritten on each loadAndShow and passed to every AdReporter
    * call, so reports after a load carry the last requested size.
    */
   private PlacementInfo placementInfo = new PlacementInfo();

   /**
    * The container must be non-null here, since its context is read at once and kept for later
    * reports.
    */
   public GoogleBannerAd(ViewGroup container, Placement placement, String adUnitId, BannerAdListener listener) {
      this.context = container.getContext();
      this.placement = placement;
      this.adUnitId = adUnitId;
      this.container = container;
      this.listener = listener;
   }

   @Override
   public void loadAndShow(Context context, int width, int height) {
      int seed = opIndex;
      int step = (seed ^ 0x75) + ((seed & 0x75) << 1);
      opSeed = step % 128;
      int parity = step % 2;
      this.placementInfo.setPlacementId(this.placement.getIdStr());
      this.placementInfo.setHeight(height);
      this.placementInfo.setWidth(width);
      // Reported before any view work, so the attempt is recorded even when creation then fails
      // with 2011 or 2004.
      AdReporter.report(context, this.placementInfo, "1", "1");
      // The AdView is built once; later calls reuse it and only issue a new ad request.
      if (this.bannerView == null) {
         step = opIndex + 73;
         opSeed = step % 128;
         parity = step % 2;
         if (this.container != null) {
            try {
               this.bannerView = new AdView(context);
               this.bannerView.setAdUnitId(this.adUnitId);
               // A 320 by 50 request maps to AdSize.BANNER; other sizes set nothing in this block.
               if (width == 320) {
                  step = opIndex + 42 - 1;
                  opSeed = step % 128;
                  parity = step % 2;
                  if (height == 50) {
                     seed = opSeed;
                     step = ((seed | 0x55) << 1) - (seed ^ 0x55);
                     opIndex = step % 128;
                     parity = step % 2;
                     if (parity == 0) {
                        this.bannerView.setAdSize(AdSize.BANNER);
                     } else {
                        this.bannerView.setAdSize(AdSize.BANNER);
                        ((GoogleBannerAd) null).superHashCode();
                     }
                  }
               }
               // This second check can replace the size with LARGE_BANNER for a 320-wide request,
               // depending on the height.
               if (width == 320) {
                  step = opIndex + 32 - 1;
                  opSeed = step % 128;
                  parity = step % 2;
                  if (parity == 0 ? height == 38 : height == 100) {
                     this.bannerView.setAdSize(AdSize.LARGE_BANNER);
                     seed = opSeed;
                     step = ((seed | 0x79) << 1) - (seed ^ 0x79);
                     opIndex = step % 128;
                     parity = step % 2;
                  }
               }
               // This object receives the load, failure and leave-application callbacks that drive
               // the listener.
               this.bannerView.setAdListener(this);
               // Adding the view to the container must yield RelativeLayout.LayoutParams for the
               // centring rule below; any other params type throws ClassCastException, which the
               // catch turns into 2004.
               this.container.addView(this.bannerView);
               // 13 = RelativeLayout.CENTER_IN_PARENT
               ((RelativeLayout.LayoutParams) this.bannerView.getLayoutParams()).addRule(13);
            } catch (Exception e) {
               if (this.listener != null) {
                  this.listener.onADFail("2004");
               }
               return;
            }
         } else {
            step = opSeed + 126 - 1;
            opIndex = step % 128;
            parity = step % 2;
            if (this.listener != null) {
               this.listener.onADFail("2011");
            }
            return;
         }
      }

      if (this.bannerView != null) {
         // A fresh default AdRequest is built for every load.
         AdRequest request = new AdRequest.Builder().build();
         try {
            this.bannerView.loadAd(request);
         } catch (IllegalStateException e) {
            if (this.listener != null) {
               this.listener.onADFail("2004");
            }
         }
      } else if (this.listener != null) {
         step = opIndex + 62 - 1;
         opSeed = step % 128;
         if (step % 2 == 0) {
            this.listener.onADFail("2012");
            ((GoogleBannerAd) null).superHashCode();
         } else {
            this.listener.onADFail("2012");
         }
      }
   }

   @Override
   public void destroy() {
      int step = opSeed + 80 - 1;
      opIndex = step % 128;
      int parity = step % 2;
      int seed;
      // Nothing is destroyed when loadAndShow never created a view.
      if (this.bannerView != null) {
         seed = opSeed;
         step = (seed & 0x43) + (seed | 0x43);
         opIndex = step % 128;
         parity = step % 2;
         this.bannerView.destroy();
         seed = opSeed;
         step = (seed ^ 0x35) + ((seed & 0x35) << 1);
         opIndex = step % 128;
         parity = step % 2;
      }
      seed = opSeed;
      step = (seed ^ 0x43) + ((seed & 0x43) << 1);
      opIndex = step % 128;
      if (step % 2 == 0) {
         return;
      }
      int length = ((Object[]) null).length;
   }

   @Override
   public void onAdLoaded() {
      int seed = opSeed;
      int step = ((seed | 0x27) << 1) - (seed ^ 0x27);
      opIndex = step % 128;
      int parity;
      boolean notify;
      if (step % 2 != 0) {
         super.onAdLoaded();
         BannerAdListener current = this.listener;
         ((GoogleBannerAd) null).superHashCode();
         notify = current != null;
      } else {
         super.onAdLoaded();
         notify = this.listener != null;
      }
      // onADReady is sent only when a listener was given; the reports below run either way.
      if (notify) {
         seed = opIndex;
         step = ((seed | 0x27) << 1) - (seed ^ 0x27);
         opSeed = step % 128;
         parity = step % 2;
         this.listener.onADReady();
         step = opIndex + 15;
         opSeed = step % 128;
         parity = step % 2;
      }

      // Two reports follow every successful load, one through the container's context and one
      // through the context saved at construction.
      AdReporter.report(this.container.getContext(), this.placementInfo, "0", "4");
      AdReporter.report(this.context, this.placementInfo, "1", "2");
      seed = opIndex;
      step = (seed ^ 0x5f) + ((seed & 0x5f) << 1);
      opSeed = step % 128;
      if (step % 2 == 0) {
         ((GoogleBannerAd) null).superHashCode();
      }
   }

   @Override
   public void onAdFailedToLoad(int errorCode) {
      int seed = opSeed;
      int step = (seed ^ 0x37) + ((seed & 0x37) << 1);
      opIndex = step % 128;
      int parity = step % 2;
      // Google's numeric code is not passed on: the listener always gets 2001, and the number goes
      // only to the debug log.
      super.onAdFailedToLoad(errorCode);
      if (this.listener != null) {
         seed = opIndex;
         step = ((seed | 0x57) << 1) - (seed ^ 0x57);
         opSeed = step % 128;
         parity = step % 2;
         this.listener.onADFail("2001");
         seed = opSeed;
         step = ((seed | 0x29) << 1) - (seed ^ 0x29);
         opIndex = step % 128;
         parity = step % 2;
      }

      AdLogger.logDebug("admob failed status:" + errorCode);
      seed = opSeed;
      step = (seed ^ 0x5b) + ((seed & 0x5b) << 1);
      opIndex = step % 128;
      parity = step % 2;
   }

   /**
    * Leaving the application is forwarded to the listener as a click.
    */
   @Override
   public void onAdLeftApplication() {
      int step = opIndex + 31;
      opSeed = step % 128;
      if (step % 2 == 0) {
         super.onAdLeftApplication();
         BannerAdListener current = this.listener;
         int length = ((Object[]) null).length;
         if (current == null) {
            return;
         }
      } else {
         super.onAdLeftApplication();
         if (this.listener == null) {
            return;
         }
      }
      this.listener.onADClick();
      int seed = opSeed;
      step = (seed ^ 0x13) + ((seed & 0x13) << 1);
      opIndex = step % 128;
      int parity = step % 2;
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
