/*
 * Builds ordered lists of ad objects from the prioritized creatives that AdReporter supplies for a
 * placement, with one builder each for native, interstitial and video ads and a fixed one-item
 * list for interactive ads. The three list builders share one path: they ask for the sorted
 * creatives of the request, switch to the default creatives when that list is null or empty, and
 * then walk it in order. Each walk maps a creative's network id to a network-specific ad class, or
 * to a placeholder ad when the entry is null. Every ad is stamped with its position in the
 * creative list. Two static counters, cursor and slot, are advanced at almost every step, and in
 * several places their parity chooses between a pair of branches.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norlanex.mdt.sdk.shell.AdConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class AdFactory {

    /**
     * Public and mutable, so any caller can change it; it starts at 20.
     */
    public static int maxAds = 20;

    /**
     * One of the two shared counters. Every write in this class reduces a non-negative sum modulo
     * 128, so it stays within 0..127. It starts at 1, and that value seeds the static initializer
     * below.
     */
    private static int cursor = 1;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and
     * needs no locking or lazy check.
     */
    private static final AdFactory instance = new AdFactory();

    /**
     * Second shared counter, kept in 0..127 like cursor. Each builder writes to it and reads it
     * when stepping cursor, so the two values chase each other through every call.
     */
    private static int slot;

    static {
        int current = cursor;
        // (a & b) + (a | b) equals a + b. With cursor at its starting value of 1 this gives 1 +
        // 123 = 124, so slot starts at 124.
        int next = (current & 0x7b) + (current | 0x7b);
        slot = next % 128;
        if ((next % 2 != 0 ? 48 : 24) == 48) {
            ((AdFactory) null).superHashCode();
        }
    }

    /**
     * Returns the single shared factory. Each call also moves both counters forward.
     */
    public static AdFactory getInstance() {
        int current = cursor;
        // ((a | b) << 1) - (a ^ b) is another form of a + b. On the first call cursor is 1, so
        // next = 1 + 113 = 114 and slot becomes 114.
        int next = ((current | 0x71) << 1) - (current ^ 0x71);
        slot = next % 128;
        int parity = next % 2;
        AdFactory result = instance;
        // Moves cursor on by 39 from the new slot. On the first call that is 114 + 39 = 153, and
        // 153 % 128 leaves cursor at 25.
        int following = slot + 40 - 1;
        cursor = following % 128;
        int followingParity = following % 2;
        return result;
    }

    /**
     * Returns the native ads for the manager's request in creative order. It returns null when
     * neither the sorted nor the default creatives give a non-empty list. A creative whose network
     * is not registered, or whose id is not "1", "2" or "8", adds nothing, so the returned list
     * can be shorter than the creative list, and the indices it carries can have gaps.
     */
    public List<BaseNativeAd> buildAdList(Context context, AdConfig config, NativeAdManager manager) {
        // The request object comes straight from the manager's request field, so the manager must
        // carry its request before this is called.
        List<AdCreative> creatives = AdReporter.getSortedCreatives(context, config, manager.request);
        lookup: {
            // A null sorted list skips both branches and drops straight to the default lookup.
            if (creatives != null) {
                int next = cursor + 11;
                slot = next % 128;
                if ((next % 2 != 0 ? 0 : 1) != 0) {
                    // A non-empty sorted list leaves the labelled block at once and is kept. An
                    // empty one falls through and is replaced by the defaults.
                    if ((creatives.size() == 0 ? 0 : 1) != 0) {
                        break lookup;
                    }
                } else {
                    int size = creatives.size();
                    int length = ((Object[]) null).length;
                    if ((size == 0 ? 88 : 27) == 27) {
                        break lookup;
                    }
                }
            }
            // no sorted list available, use the default order
            creatives = AdReporter.getDefaultCreatives(context, config);
            // (a ^ b) + ((a & b) << 1) equals a + b, so this moves slot to (cursor + 7) % 128.
            int current = cursor;
            int next = (current ^ 7) + ((current & 7) << 1);
            slot = next % 128;
            if (next % 2 != 0) {}
        }
        // A null default list jumps past this block to the log-and-null return at the end.
        if ((creatives != null ? 23 : 15) == 23) {
            int current = slot;
            int next = ((current | 0x13) << 1) - (current ^ 0x13);
            cursor = next % 128;
            if (next % 2 == 0) {
                int size = creatives.size();
                int length = ((Object[]) null).length;
                if ((size == 0 ? 0 : 1) != 1) {
                    ErrorLogger.log("sorted_mps empty");
                    return null;
                }
            } else if (creatives.size() == 0) {
                ErrorLogger.log("sorted_mps empty");
                return null;
            }
            // Collects the ads in the same order as the creatives, which keeps the priority order
            // that the sorted list carries.
            List<BaseNativeAd> ads = new ArrayList<>();
            int size = creatives.size();
            int index = 0;
            // Walks every position once. The index is the creative's position in the source list,
            // not its position in the output.
            while (index < size) {
                int counter = slot;
                int step = ((counter | 0x45) << 1) - (counter ^ 0x45);
                cursor = step % 128;
                int stepParity = step % 2;
                AdCreative creative = creatives.get(index);
                // A null entry still produces an ad: a placeholder native ad tied to the same
                // context, config and manager, which keeps that position filled.
                if (creative == null) {
                    BaseNativeAd ad = new AdtNativeAd(context, config, manager);
                    ad.setIndex(index);
                    ads.add(ad);
                } else {
                    String networkId = creative.getNetworkId();
                    // Creatives whose network is not registered are skipped silently. No ad and no
                    // log entry is produced for them.
                    if (NetworkRegistry.isAvailable(networkId)) {
                        int type = -1;
                        // A one-character string's hashCode is its character code, so "1" hashes
                        // to 49, "2" to 50 and "8" to 56. The switch narrows on the hash and the
                        // equals checks below confirm the exact id, because other strings can
                        // share a hash.
                        int hashCode = networkId.hashCode();
                        if (hashCode != 56) {
                            switch (hashCode) {
                                case 49:
                                    {
                                        // Only the exact id "1" selects type 0. Any other string
                                        // that hashes to 49 leaves type at -1.
                                        if ((networkId.equals("1") ? 41 : 14) != 41) {
                                            break;
                                        }
                                        int value = cursor;
                                        int mixed = (value ^ 0x73) + ((value & 0x73) << 1);
                                        slot = mixed % 128;
                                        if (mixed % 2 != 0) {}
                                        type = 0;
                                        break;
                                    }
                                case 50:
                                    // Only the exact id "2" sets type 1, which builds the second
                                    // network's native ad.
                                    if ((networkId.equals("2") ? 0 : 1) != 1) {
                                        type = 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if ((networkId.equals("8") ? 45 : 35) != 35) {
                            int value = slot;
                            int mixed = (value ^ 0x77) + ((value & 0x77) << 1);
                            cursor = mixed % 128;
                            int mixedParity = mixed % 2;
                            type = 2;
                        }
                        BaseNativeAd ad;
                        // Type -1 means the id was unknown. It maps to a null ad, which the check
                        // below leaves out of the list.
                        switch (type) {
                            case 0:
                                ad = new Network1NativeAd(context, config, creative.getAdUnitId(), manager);
                                break;
                            case 1:
                                {
                                    ad = new Network2NativeAd(context, config, creative.getAdUnitId(), manager);
                                    int bump = slot + 126 - 1;
                                    cursor = bump % 128;
                                    if (bump % 2 == 0) {}
                                    break;
                                }
                            case 2:
                                ad = new Network8NativeAd(context, config, creative.getAdUnitId(), manager);
                                break;
                            default:
                                ad = null;
                                break;
                        }
                        // The index is set before the ad is added, so each ad in the list already
                        // knows its source position.
                        if (ad != null) {
                            ad.setIndex(index);
                            ads.add(ad);
                        }
                    }
                }
                // The index moves on after the counters have been stepped for this entry,
                // whichever branch the entry took.
                index++;
                int tail = slot;
                int tailStep = (tail ^ 0x61) + ((tail & 0x61) << 1);
                cursor = tailStep % 128;
                int tailParity = tailStep % 2;
            }
            // A non-empty creative list can still give an empty result when every entry was
            // skipped.
            return ads;
        }
        // Reached only when the default lookup also returned null.
        ErrorLogger.log("sorted_mps empty");
        return null;
    }

    /**
     * Interstitial variant of the native builder. It recognises eight network ids and falls back
     * to the defaults when the sorted list is null or empty. Unlike the native builder, an empty
     * default list does not return null here: it gives an empty result list.
     */
    public List<BaseInterstitialAd> buildInterstitialAdList(Context context, AdConfig config, InterstitialAdManager manager) {
        // Both counters are used here. With slot at 10, start is 131 and cursor becomes 3.
        int start = slot + 121;
        cursor = start % 128;
        List<AdCreative> creatives;
        lookup: {
            if (start % 2 == 0) {
                creatives = AdReporter.getSortedCreatives(context, config, manager.request);
                ((AdFactory) null).superHashCode();
                if ((creatives != null ? 25 : 80) == 80) {
                    creatives = AdReporter.getDefaultCreatives(context, config);
                    break lookup;
                }
            } else {
                // A null sorted list is replaced by the defaults right away, and the empty check
                // below is skipped, because break lookup leaves the block.
                creatives = AdReporter.getSortedCreatives(context, config, manager.request);
                if (creatives == null) {
                    creatives = AdReporter.getDefaultCreatives(context, config);
                    break lookup;
                }
            }
            // An empty sorted list is also replaced by the defaults. Whatever the default lookup
            // returns, even an empty list, is used as it is.
            if ((creatives.size() == 0 ? 1 : 0) == 1) {
                creatives = AdReporter.getDefaultCreatives(context, config);
            }
        }
        // Only a null list reaches the log-and-null path. A non-null list, even an empty one,
        // builds a result.
        if ((creatives == null ? 88 : 51) != 88) {
            List<BaseInterstitialAd> ads = new ArrayList<>();
            int size = creatives.size();
            int index = 0;
            // Loops while index < size, written as a comparison of 0 and 1.
            while ((index < size ? 0 : 1) != 1) {
                int counter = cursor;
                int step = (counter ^ 0x3f) + ((counter & 0x3f) << 1);
                slot = step % 128;
                int stepParity = step % 2;
                AdCreative creative = creatives.get(index);
                // A null creative becomes a placeholder interstitial ad. Unlike the native
                // placeholder, it takes no context.
                if (creative == null) {
                    BaseInterstitialAd ad = new AdtInterstitialAd(config, manager);
                    ad.setIndex(index);
                    ads.add(ad);
                } else {
                    String networkId = creative.getNetworkId();
                    // Unregistered networks are skipped without a log entry, as in the native
                    // builder.
                    if ((NetworkRegistry.isAvailable(networkId) ? 1 : 0) != 0) {
                        int value = cursor;
                        int mixed = (value & 0x5d) + (value | 0x5d);
                        slot = mixed % 128;
                        int mixedParity = mixed % 2;
                        // Stays -1 unless one of the exact id checks below matches. -1 produces no
                        // ad.
                        int type = -1;
                        // each label ends right before the check of the network id it is named after
                        resolved: {
                            checkOne: {
                                checkTwo: {
                                    checkThree: {
                                        checkFour: {
                                            pickSeven: {
                                                checkSeven: {
                                                    checkEight: {
                                                        checkTen: {
                                                            // Both branches do the same dispatch on the id's
                                                            // hash. Each case breaks out of the label named for
                                                            // its id, so control lands just after that label's
                                                            // closing brace, where the exact equals check for
                                                            // that id runs.
                                                            if (mixedParity != 0) {
                                                                int hashCode = networkId.hashCode();
                                                                int length = ((Object[]) null).length;
                                                                // The hash values are those of "1", "2", "3", "4",
                                                                // "7", "8", "10" and "11". For two-character ids the
                                                                // hash is 31 × first + second, for example "10"
                                                                // gives 31 × 49 + 48 = 1567 and "11" gives 1568.
                                                                switch (hashCode) {
                                                                    case 49:
                                                                        break checkOne;
                                                                    case 50:
                                                                        break checkTwo;
                                                                    case 51:
                                                                        break checkThree;
                                                                    case 52:
                                                                        break checkFour;
                                                                    case 55:
                                                                        break checkSeven;
                                                                    case 56:
                                                                        break checkEight;
                                                                    case 1567:
                                                                        break checkTen;
                                                                    case 1568:
                                                                        // A plain break leaves only the switch, so the hash
                                                                        // of "11" continues to the equals check that follows
                                                                        // it.
                                                                        break;
                                                                    default:
                                                                        break resolved;
                                                                }
                                                            } else {
                                                                switch (networkId.hashCode()) {
                                                                    case 49:
                                                                        break checkOne;
                                                                    case 50:
                                                                        break checkTwo;
                                                                    case 51:
                                                                        break checkThree;
                                                                    case 52:
                                                                        break checkFour;
                                                                    case 55:
                                                                        break checkSeven;
                                                                    case 56:
                                                                        break checkEight;
                                                                    case 1567:
                                                                        break checkTen;
                                                                    case 1568:
                                                                        break;
                                                                    default:
                                                                        break resolved;
                                                                }
                                                            }
                                                            // Only the exact id "11" sets type 7. Any other id
                                                            // with the same hash leaves type at -1.
                                                            if (networkId.equals("11")) {
                                                                int inner = cursor;
                                                                int innerStep = ((inner | 0x63) << 1) - (inner ^ 0x63);
                                                                slot = innerStep % 128;
                                                                int innerParity = innerStep % 2;
                                                                int extra = cursor + 63;
                                                                slot = extra % 128;
                                                                int extraParity = extra % 2;
                                                                type = 7;
                                                            }
                                                            // Leaves the whole chain so the "10" check below is
                                                            // not reached by the "11" path.
                                                            break resolved;
                                                        }
                                                        // Target of the hash of "10". The exact id "10"
                                                        // gives type 5 when this parity test does not
                                                        // redirect.
                                                        if ((networkId.equals("10") ? 1 : 0) != 0) {
                                                            int inner = slot;
                                                            int innerStep = (inner & 0x39) + (inner | 0x39);
                                                            cursor = innerStep % 128;
                                                            if ((innerStep % 2 == 0 ? 20 : 92) != 92) {
                                                                break pickSeven;
                                                            }
                                                            type = 5;
                                                        }
                                                        break resolved;
                                                    }
                                                    // Target of the hash of "8". Any id that is not
                                                    // exactly "8" leaves type at -1.
                                                    if ((networkId.equals("8") ? 6 : 17) != 6) {
                                                        break resolved;
                                                    }
                                                    int inner = slot;
                                                    int innerStep = (inner ^ 0x3f) + ((inner & 0x3f) << 1);
                                                    cursor = innerStep % 128;
                                                    if (innerStep % 2 == 0) {}
                                                    type = 2;
                                                    break resolved;
                                                }
                                                if ((networkId.equals("7") ? 41 : 44) != 41) {
                                                    break resolved;
                                                }
                                                int inner = slot;
                                                int innerStep = (inner ^ 0x23) + ((inner & 0x23) << 1);
                                                cursor = innerStep % 128;
                                                int innerParity = innerStep % 2;
                                            }
                                            // Type 3 builds the seventh network's interstitial.
                                            // This is reached by falling out of the pickSeven
                                            // block.
                                            type = 3;
                                            break resolved;
                                        }
                                        // Target of the hash of "4". The exact id "4" selects type
                                        // 6.
                                        if ((networkId.equals("4") ? 1 : 0) != 0) {
                                            int inner = cursor + 73;
                                            slot = inner % 128;
                                            int innerParity = inner % 2;
                                            type = 6;
                                        }
                                        break resolved;
                                    }
                                    // Target of the hash of "3". Any other id leaves type at -1,
                                    // and "3" selects type 4.
                                    if ((networkId.equals("3") ? 0 : 1) != 0) {
                                        break resolved;
                                    }
                                    type = 4;
                                    break resolved;
                                }
                                // Target of the hash of "2". The exact id "2" selects type 1.
                                if (networkId.equals("2")) {
                                    int inner = slot;
                                    int innerStep = ((inner | 0x5b) << 1) - (inner ^ 0x5b);
                                    cursor = innerStep % 128;
                                    int innerParity = innerStep % 2;
                                    type = 1;
                                }
                                break resolved;
                            }
                            // Target of the hash of "1", the outermost label. The exact id "1"
                            // selects type 0.
                            if ((networkId.equals("1") ? 42 : 7) != 7) {
                                int inner = slot + 52 - 1;
                                cursor = inner % 128;
                                int innerParity = inner % 2;
                                type = 0;
                            }
                        }
                        BaseInterstitialAd ad;
                        // Maps the resolved type to a concrete interstitial class. The case order
                        // is not numeric, so read each case by its label.
                        switch (type) {
                            case 0:
                                {
                                    ad = new Network1InterstitialAd(context, config, creative.getAdUnitId(), manager);
                                    int bump = slot + 50 - 1;
                                    cursor = bump % 128;
                                    int bumpParity = bump % 2;
                                    break;
                                }
                            case 1:
                                ad = new Network2InterstitialAd(context, config, creative.getAdUnitId(), manager);
                                break;
                            case 2:
                                // This network's interstitial needs an Activity. For any other
                                // context this case has no break, so it falls into default and
                                // yields no ad.
                                if (context instanceof Activity) {
                                    ad = new Network8InterstitialAd((Activity) context, config, creative.getAdUnitId(), manager);
                                    break;
                                }
                            // Reached for type -1, for any value without a case, and for type 2
                            // when the context is not an Activity.
                            default:
                                ad = null;
                                break;
                            case 3:
                                {
                                    ad = new Network7InterstitialAd(config, creative.getAdUnitId(), manager);
                                    int base = cursor;
                                    int bump = (base & 0x7b) + (base | 0x7b);
                                    slot = bump % 128;
                                    if (bump % 2 != 0) {}
                                    break;
                                }
                            case 4:
                                {
                                    ad = new Network3InterstitialAd(config, creative.getAdUnitId(), manager);
                                    int bump = cursor + 31;
                                    slot = bump % 128;
                                    int bumpParity = bump % 2;
                                    break;
                                }
                            case 5:
                                ad = new Network10InterstitialAd(config, creative.getAdUnitId(), manager);
                                break;
                            case 6:
                                {
                                    ad = new Network4InterstitialAd(config, creative.getAdUnitId(), manager);
                                    int base = cursor;
                                    int bump = (base & 0x67) + (base | 0x67);
                                    slot = bump % 128;
                                    int bumpParity = bump % 2;
                                    break;
                                }
                            case 7:
                                ad = new Network11InterstitialAd(config, creative.getAdUnitId(), manager);
                                break;
                        }
                        // Only ads that were built get an index and are added.
                        if ((ad != null ? 1 : 0) != 0) {
                            ad.setIndex(index);
                            ads.add(ad);
                        }
                    }
                }
                // (a ^ b) + ((a & b) << 1) equals a + b, so advanced is index + 43. For index 0
                // that is 43.
                int advanced = (index ^ 0x2b) + ((index & 0x2b) << 1);
                // 0xffffffd6 is ~0x29, which is -42, and (a & b) + (a | b) equals a + b. The new
                // index is therefore advanced - 42, so 43 becomes 1 and the loop steps by one.
                index = (advanced & ~0x29) + (advanced | 0xffffffd6);
                int tail = slot + 48 - 1;
                cursor = tail % 128;
                if (tail % 2 == 0) {}
            }
            return ads;
        }
        // Reached only when the default lookup also returned null.
        ErrorLogger.log("sorted_mps empty");
        int current = cursor;
        int next = (current & 9) + (current | 9);
        slot = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            int crash = 97 / 0;
            return null;
        }
        return null;
    }

    /**
     * Builds video ads for a placement id. It resolves the config itself and returns null when the
     * config is missing, when its ad type is not 2, or when no creative list can be found.
     */
    public List<BaseVideoAd> buildVideoAdList(Context context, String placementId, VideoAdManager manager) {
        int current = cursor;
        int one = 1;
        int next = (current & 1) + (current | 1);
        slot = next % 128;
        int parity = next % 2;
        // The config is looked up by placement id through AdConfigHelper rather than passed in by
        // the caller.
        AdConfig config = AdConfigHelper.getPById(placementId);
        if (config == null) {
            int value = cursor;
            int mixed = (value ^ 0x5d) + ((value & 0x5d) << 1);
            slot = mixed % 128;
            int mixedParity = mixed % 2;
            return null;
        }
        // Only configs whose ad type is 2 are built here. Any other type skips to the end and
        // returns null.
        if ((config.getAdType() != 2 ? 40 : 78) != 40) {
            // A fresh request carrying only the placement id takes the place of the manager's
            // request that the other builders use.
            PlacementRequest request = new PlacementRequest();
            request.setPlacementId(placementId);
            List<AdCreative> creatives = AdReporter.getSortedCreatives(context, config, request);
            // A non-null sorted list is still replaced by the defaults when it is empty. A null
            // one is replaced directly.
            if ((creatives != null ? 12 : 17) == 12) {
                int value = slot;
                int mixed = (value ^ 0xd) + ((value & 0xd) << 1);
                cursor = mixed % 128;
                int mixedParity = mixed % 2;
                if (creatives.size() == 0) {
                    creatives = AdReporter.getDefaultCreatives(context, config);
                }
            } else {
                creatives = AdReporter.getDefaultCreatives(context, config);
            }
            // After the fallback only a null list stops the build. An empty list gives an empty
            // result.
            if (creatives == null) {
                ErrorLogger.log("sorted_mps empty");
                return null;
            }
            List<BaseVideoAd> ads = new ArrayList<>();
            int size = creatives.size();
            int step = cursor + 5;
            slot = step % 128;
            int stepParity = step % 2;
            // Adding 2 and then subtracting 1 moves the index by one per pass.
            for (int index = 0; index < size; index += 2, index--) {
                int counter = slot;
                int mixed = (counter & 0x47) + (counter | 0x47);
                cursor = mixed % 128;
                AdCreative creative;
                fetch: {
                    if ((mixed % 2 == 0 ? 55 : 24) != 55) {
                        creative = creatives.get(index);
                        if (creative != null) {
                            break fetch;
                        }
                    } else {
                        creative = creatives.get(index);
                        int crash = 71 / 0;
                        if (creative != null) {
                            break fetch;
                        }
                    }
                    // A null creative becomes a placeholder video ad built from the config's own
                    // placement id, then continue goes to the next index.
                    BaseVideoAd ad = new AdtVideoAd(config, config.getPlacementId(), manager);
                    ad.setIndex(index);
                    ads.add(ad);
                    continue;
                }
                // From here the creative is known to be non-null.
                String networkId = creative.getNetworkId();
                if (NetworkRegistry.isAvailable(networkId)) {
                    int type;
                    // Recognises "1", "2", "3", "4", "6", "7", "10" and "11". "8" has no video
                    // case. Each id is confirmed with equals, and any mismatch sets -1.
                    switch (networkId.hashCode()) {
                        case 49:
                            if ((networkId.equals("1") ? 36 : 85) != 85) {
                                type = 7;
                                break;
                            }
                            type = -1;
                            break;
                        case 50:
                            {
                                if ((networkId.equals("2") ? 38 : 21) != 38) {
                                    type = -1;
                                    break;
                                }
                                int first = slot;
                                int firstStep = (first ^ 9) + ((first & 9) << 1);
                                cursor = firstStep % 128;
                                int firstParity = firstStep % 2;
                                int second = slot;
                                int secondStep = (second & 0x5d) + (second | 0x5d);
                                cursor = secondStep % 128;
                                int secondParity = secondStep % 2;
                                type = 5;
                                break;
                            }
                        case 51:
                            if ((networkId.equals("3") ? 1 : 0) != 0) {
                                int firstStep = cursor + 80 - 1;
                                slot = firstStep % 128;
                                int firstParity = firstStep % 2;
                                int second = slot;
                                int secondStep = (second ^ 9) + ((second & 9) << 1);
                                cursor = secondStep % 128;
                                int secondParity = secondStep % 2;
                                type = 2;
                                break;
                            }
                            type = -1;
                            break;
                        case 52:
                            if (networkId.equals("4")) {
                                type = 3;
                                break;
                            }
                            type = -1;
                            break;
                        case 54:
                            {
                                if ((networkId.equals("6") ? 11 : 47) != 11) {
                                    type = -1;
                                    break;
                                }
                                int first = slot;
                                int firstStep = ((first | 0x17) << 1) - (first ^ 0x17);
                                cursor = firstStep % 128;
                                int firstParity = firstStep % 2;
                                type = 0;
                                break;
                            }
                        case 55:
                            {
                                if ((networkId.equals("7") ? 0 : 1) != 0) {
                                    type = -1;
                                    break;
                                }
                                int firstStep = cursor + 29;
                                slot = firstStep % 128;
                                int firstParity = firstStep % 2;
                                type = 1;
                                break;
                            }
                        case 1567:
                            {
                                if ((networkId.equals("10") ? 1 : 0) != 1) {
                                    type = -1;
                                    break;
                                }
                                int firstStep = cursor + 90 - 1;
                                slot = firstStep % 128;
                                int firstParity = firstStep % 2;
                                type = 4;
                                break;
                            }
                        case 1568:
                            if ((networkId.equals("11") ? 76 : 70) != 76) {
                                type = -1;
                                break;
                            }
                            type = 6;
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    BaseVideoAd ad;
                    // The constructors differ: some take the placement id and the type 5 ad takes
                    // the context instead of the config, so each case passes its own set of
                    // arguments.
                    switch (type) {
                        case 0:
                            ad = new Network6VideoAd(config, creative.getAdUnitId(), config.getPlacementId(), manager);
                            break;
                        case 1:
                            ad = new Network7VideoAd(config, creative.getAdUnitId(), config.getPlacementId(), manager);
                            break;
                        case 2:
                            ad = new Network3VideoAd(config, creative.getAdUnitId(), manager);
                            break;
                        case 3:
                            ad = new Network4VideoAd(config, creative.getAdUnitId(), config.getPlacementId(), manager);
                            break;
                        case 4:
                            ad = new Network10VideoAd(config, creative.getAdUnitId(), manager);
                            break;
                        case 5:
                            ad = new Network2VideoAd(context, creative.getAdUnitId(), config.getPlacementId(), manager);
                            break;
                        case 6:
                            ad = new Network11VideoAd(config, creative.getAdUnitId(), manager);
                            break;
                        case 7:
                            ad = new Network1VideoAd(config, creative.getAdUnitId(), manager);
                            break;
                        default:
                            ad = null;
                            break;
                    }
                    // Only a built ad gets an index and a place in the list. Type -1 adds nothing.
                    if ((ad != null ? 36 : 17) == 36) {
                        int check = slot;
                        int checkStep = (check ^ 0x6d) + ((check & 0x6d) << 1);
                        cursor = checkStep % 128;
                        if ((checkStep % 2 == 0 ? 24 : 52) != 24) {
                            ad.setIndex(index);
                            ads.add(ad);
                        } else {
                            ad.setIndex(index);
                            ads.add(ad);
                            int crash = 28 / 0;
                        }
                        int after = cursor;
                        int afterStep = (after ^ 0x4b) + ((after & 0x4b) << 1);
                        slot = afterStep % 128;
                        int afterParity = afterStep % 2;
                    }
                } else {
                    // Unlike the other builders, an unregistered network here is reported to the
                    // debug log under the tag adt_ads.
                    Log.d("adt_ads", networkId + " not exits");
                }
            }
            int tail = slot;
            int tailStep = (tail ^ 0x67) + ((tail & 0x67) << 1);
            cursor = tailStep % 128;
            if (tailStep % 2 == 0) {
                ((AdFactory) null).superHashCode();
            }
            // Holds one entry per null creative plus one per registered, recognised network, in
            // creative order.
            return ads;
        }
        // Reached when the config's ad type is not 2.
        int value = cursor;
        int mixed = (value ^ 0x47) + ((value & 0x47) << 1);
        slot = mixed % 128;
        if ((mixed % 2 == 0 ? 0 : one) != 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Always returns a list holding exactly one interactive ad built from the config and manager,
     * with capacity 1 to match. The counters are stepped before it returns.
     */
    public List<InteractiveAdBase> createDefaultAds(Context context, AdConfig config, InteractiveAdManager manager) {
        List<InteractiveAdBase> ads = new ArrayList<>(1);
        ads.add(new InteractiveAd2(config, manager));
        int next = slot + 119;
        cursor = next % 128;
        int parity = next % 2;
        return ads;
    }

    /**
     * Gives the identity hash from Object's hashCode, skipping any override in a subclass.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
