/*
 * Holds ad page settings: four lookup maps (string pages, integer-keyed AdConfig entries,
 * string-keyed AdCreative indexes, HostType key names) and a set of scalar values, each reached
 * through a getter or setter. Before or after touching its field, each accessor advances the two
 * static counters by adding a constant modulo 128 and branches on the parity of the result. The
 * counters are shared by every instance, so the branch one call takes depends on all earlier calls
 * anywhere. The setters for pages, entries and key names store read-only views, while setIndexes
 * keeps the given map itself.
 */
package com.ad.interactive;

import java.util.Collections;
import java.util.Map;

public class PageCache {
    // Counters mixed on every access; certain parities deliberately fault.
    private static int opState = 1;
    private static int opCounter;
    /**
     * The four maps are non-null after construction and change only through their setters.
     */
    private Map<String, String> pages;
    private Map<Integer, AdConfig> entries;
    private Map<String, AdCreative> indexes;
    private Map<HostType, String> keyNames;
    private int weight;
    private int offset;
    private int capacity;
    private boolean enabled;
    private int maxEntries;
    private int pageSize;
    private int priority;
    private String label;
    private int flags;
    private boolean isReadOnly;
    private boolean isDirty;
    private boolean isClosed;
    private int generation;
    private int missCount;
    private int version;
    private int threshold;
    private int timeout;

    public PageCache() {
        // Empty immutable maps let getters and lookups run before any setter: getEntry, findIndex
        // and getKeyName then return null rather than failing on a null field.
        this.pages = Collections.emptyMap();
        this.entries = Collections.emptyMap();
        this.indexes = Collections.emptyMap();
        this.keyNames = Collections.emptyMap();
    }

    public Map<String, String> getPages() {
        // With opCounter 0, temp is 0 + 80 - 1 = 79, so opState becomes 79.
        int temp = opCounter + 80 - 1;
        opState = temp % 128;
        Map<String, String> result = pages;
        // (x ^ 0x27) + ((x & 0x27) << 1) equals x + 39, so opState 79 gives 118 for opCounter.
        int temp2 = (opState ^ 0x27) + ((opState & 0x27) << 1);
        opCounter = temp2 % 128;
        return result;
    }

    public void setPages(Map<String, String> entries) {
        // (x & y) + (x | y) equals x + y, so opState becomes (opCounter + 55) % 128.
        int temp = (opCounter & 0x37) + (opCounter | 0x37);
        opState = temp % 128;
        // unmodifiableMap wraps rather than copies: later changes to the caller's map still show
        // through getPages, but callers cannot modify it through this object, and a null argument
        // throws NullPointerException.
        pages = Collections.unmodifiableMap(entries);
        int temp2 = (opState ^ 0x33) + ((opState & 0x33) << 1);
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            int fault = 87 / 0;
        }
    }

    public Map<Integer, AdConfig> getEntries() {
        // Same identity as above: opCounter becomes (opState + 105) % 128; both branches read the
        // same field.
        int temp = (opState ^ 0x69) + ((opState & 0x69) << 1);
        opCounter = temp % 128;
        Map<Integer, AdConfig> result;
        if (temp % 2 != 0) {
            result = entries;
            int fault = ((Object[]) null).length;
        } else {
            result = entries;
        }
        return result;
    }

    public void setEntries(Map<Integer, AdConfig> map) {
        int temp = (opState ^ 0x2b) + ((opState & 0x2b) << 1);
        opCounter = temp % 128;
        if (temp % 2 == 0) {
            // Both branches store the same read-only view, so the stored value does not depend on
            // the parity.
            entries = Collections.unmodifiableMap(map);
        } else {
            entries = Collections.unmodifiableMap(map);
            int fault = ((Object[]) null).length;
        }
    }

    /**
     * The string key is parsed to an int before the lookup: "12" looks up entry 12, while a null,
     * non-numeric or out-of-int-range key makes parseInt throw, which the catch turns into null;
     * an absent key also yields null.
     */
    public AdConfig getEntry(String key) {
        int temp = (opState & 0x71) + (opState | 0x71);
        opCounter = temp % 128;
        AdConfig entry;
        try {
            entry = entries.get(Integer.parseInt(key));
        } catch (Exception e) {
            return null;
        }
        // ((x | y) << 1) - (x ^ y) also equals x + y, giving (opState + 37) % 128.
        int temp2 = ((opState | 0x25) << 1) - (opState ^ 0x25);
        opCounter = temp2 % 128;
        return entry;
    }

    /**
     * Any exception inside the try, including a lookup on a null indexes map, returns null, so
     * null means either an absent key or a failed lookup.
     */
    public AdCreative findIndex(String key) {
        int temp = opState + 22 - 1;
        opCounter = temp % 128;
        AdCreative result;
        try {
            if (temp % 2 != 0) {
                result = indexes.get(key);
                int fault = 25 / 0;
            } else {
                result = indexes.get(key);
            }
        } catch (Exception e) {
            return null;
        }
        // (opState & 3) + (opState | 3) is opState + 3.
        int temp2 = (opState & 3) + (opState | 3);
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            ((PageCache) null).baseHashCode();
        }
        return result;
    }

    /**
     * Unlike the other map setters, the argument is kept as is: the caller's later changes stay
     * visible and null is accepted, after which findIndex returns null.
     */
    public void setIndexes(Map<String, AdCreative> map) {
        int temp = ((opCounter | 0x25) << 1) - (opCounter ^ 0x25);
        opState = temp % 128;
        if (temp % 2 != 0) {
            indexes = map;
        } else {
            indexes = map;
            ((PageCache) null).baseHashCode();
        }
    }

    /**
     * Tests bit number position of flags: flags 5 (binary 101) reports true for positions 0 and 2
     * and false for 1; Java uses only the low five bits of the shift count.
     */
    private boolean isFlagSet(int position) {
        int temp = ((opCounter | 0x67) << 1) - (opCounter ^ 0x67);
        opState = temp % 128;
        boolean set;
        if (temp % 2 == 0) {
            int shifted = 1 << position;
            set = (flags & shifted) != 0;
        } else {
            set = (flags & (1 << position)) != 0;
        }
        boolean result;
        if (set) {
            // Only the counter updated differs between the set and unset cases; the returned value
            // follows the bit alone.
            int temp2 = opCounter + 104 - 1;
            opState = temp2 % 128;
            result = true;
        } else {
            int temp2 = ((opState | 0x15) << 1) - (opState ^ 0x15);
            opCounter = temp2 % 128;
            result = false;
        }
        int temp3 = opCounter + 93;
        opState = temp3 % 128;
        if (temp3 % 2 == 0) {
            ((PageCache) null).baseHashCode();
        }
        return result;
    }

    /**
     * Returns null when type has no entry in keyNames.
     */
    public String getKeyName(HostType type) {
        int temp = (opState & 0x65) + (opState | 0x65);
        opCounter = temp % 128;
        String name;
        if (temp % 2 != 0) {
            name = keyNames.get(type);
            ((PageCache) null).baseHashCode();
        } else {
            name = keyNames.get(type);
        }
        int temp2 = (opCounter ^ 0x53) + ((opCounter & 0x53) << 1);
        opState = temp2 % 128;
        return name;
    }

    public void setKeyNames(Map<HostType, String> map) {
        int temp = ((opCounter | 0x61) << 1) - (opCounter ^ 0x61);
        opState = temp % 128;
        if (temp % 2 == 0) {
            // Stores a read-only view of map, like setPages.
            keyNames = Collections.unmodifiableMap(map);
            int fault = ((Object[]) null).length;
        } else {
            keyNames = Collections.unmodifiableMap(map);
        }
    }

    public void setWeight(int weight) {
        int temp = ((opCounter | 0x3d) << 1) - (opCounter ^ 0x3d);
        opState = temp % 128;
        // The stored value is not range-checked; any int is accepted, as with the other scalar
        // setters.
        this.weight = weight;
        int temp2 = opCounter + 41;
        opState = temp2 % 128;
    }

    public int getWeight() {
        int temp = opCounter + 17;
        opState = temp % 128;
        int val;
        if (temp % 2 == 0) {
            val = weight;
            ((PageCache) null).baseHashCode();
        } else {
            val = weight;
        }
        return val;
    }

    public int getOffset() {
        int temp = opCounter + 92 - 1;
        opState = temp % 128;
        // The offset is read between two counter updates, so the returned value is unaffected by
        // them.
        int officialOffset = offset;
        int temp2 = (opCounter ^ 0x39) + ((opCounter & 0x39) << 1);
        opState = temp2 % 128;
        return officialOffset;
    }

    public void setOffset(int value) {
        int temp = ((opCounter | 0x7b) << 1) - (opCounter ^ 0x7b);
        opState = temp % 128;
        offset = value;
        int temp2 = opState + 104 - 1;
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            int fault = ((Object[]) null).length;
        }
    }

    public int getCapacity() {
        int temp = opState + 59;
        opCounter = temp % 128;
        // opCounter becomes (opState + 59) % 128, then opState becomes (opCounter + 73) % 128.
        int limit = capacity;
        int temp2 = opCounter + 74 - 1;
        opState = temp2 % 128;
        return limit;
    }

    public void setCapacity(int cap) {
        // Sum identity again: opState becomes (opCounter + 67) % 128.
        int temp = (opCounter & 0x43) + (opCounter | 0x43);
        opState = temp % 128;
        if (temp % 2 == 0) {
            this.capacity = cap;
            ((PageCache) null).baseHashCode();
        } else {
            this.capacity = cap;
        }
        int temp2 = opState + 49;
        opCounter = temp2 % 128;
    }

    public void setEnabled(boolean on) {
        int temp = opCounter + 42 - 1;
        opState = temp % 128;
        if (temp % 2 != 0) {
            this.enabled = on;
        } else {
            this.enabled = on;
            ((PageCache) null).baseHashCode();
        }
        int temp2 = (opCounter & 0x55) + (opCounter | 0x55);
        opState = temp2 % 128;
        if (temp2 % 2 == 0) {
            int fault = 27 / 0;
        }
    }

    public void setMaxEntries(int max) {
        // Equals opState + 123, reduced modulo 128.
        int temp = ((opState | 0x7b) << 1) - (opState ^ 0x7b);
        opCounter = temp % 128;
        if (temp % 2 == 0) {
            this.maxEntries = max;
        } else {
            this.maxEntries = max;
            int fault = 39 / 0;
        }
    }

    public int getPageSize() {
        int temp = (opState & 0x7b) + (opState | 0x7b);
        opCounter = temp % 128;
        int size = pageSize;
        int temp2 = opCounter + 44 - 1;
        opState = temp2 % 128;
        if (temp2 % 2 == 0) {
            int fault = ((Object[]) null).length;
        }
        return size;
    }

    public void setPageSize(int pageSize2) {
        int temp = (opState ^ 3) + ((opState & 3) << 1);
        opCounter = temp % 128;
        // The page size is stored before the second counter step, which depends only on opCounter.
        pageSize = pageSize2;
        int temp2 = opCounter + 30 - 1;
        opState = temp2 % 128;
    }

    public void setPriority(int priority2) {
        int temp = (opCounter ^ 0x6b) + ((opCounter & 0x6b) << 1);
        opState = temp % 128;
        if (temp % 2 != 0) {
            priority = priority2;
        } else {
            priority = priority2;
            ((PageCache) null).baseHashCode();
        }
    }

    public int getPriority() {
        int temp = ((opState | 0x1b) << 1) - (opState ^ 0x1b);
        opCounter = temp % 128;
        int val = priority;
        int temp2 = ((opState | 0x43) << 1) - (opState ^ 0x43);
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            int fault = ((Object[]) null).length;
        }
        return val;
    }

    public String getLabel() {
        int temp = opState + 80 - 1;
        opCounter = temp % 128;
        String value;
        if (temp % 2 != 0) {
            value = label;
            ((PageCache) null).baseHashCode();
        } else {
            value = label;
        }
        int temp2 = opState + 6 - 1;
        opCounter = temp2 % 128;
        return value;
    }

    public void setLabel(String value) {
        int temp = opState + 61;
        opCounter = temp % 128;
        label = value;
        int temp2 = (opState ^ 0x1b) + ((opState & 0x1b) << 1);
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            ((PageCache) null).baseHashCode();
        }
    }

    /**
     * flags must be assigned first because isFlagSet reads the field; bit 0 sets isReadOnly, bit 1
     * isDirty and bit 2 isClosed, and higher bits stay in flags undecoded, so newFlags 6 gives
     * false, true, true.
     */
    public void setFlags(int newFlags) {
        int temp = opCounter + 103;
        opState = temp % 128;
        flags = newFlags;
        isReadOnly = isFlagSet(0);
        isDirty = isFlagSet(1);
        isClosed = isFlagSet(2);
        // Equals opCounter + 17, modulo 128.
        int temp2 = ((opCounter | 0x11) << 1) - (opCounter ^ 0x11);
        opState = temp2 % 128;
    }

    public int getGeneration() {
        int temp = opCounter + 108 - 1;
        opState = temp % 128;
        int result;
        if (temp % 2 != 0) {
            result = generation;
        } else {
            result = generation;
            ((PageCache) null).baseHashCode();
        }
        return result;
    }

    public void setGeneration(int gen) {
        // opCounter becomes (opState + 59) % 128 before the generation is stored.
        int temp = opState + 59;
        opCounter = temp % 128;
        generation = gen;
        int temp2 = (opCounter ^ 0x77) + ((opCounter & 0x77) << 1);
        opState = temp2 % 128;
    }

    public void setMissCount(int count) {
        int temp = ((opCounter | 0x57) << 1) - (opCounter ^ 0x57);
        opState = temp % 128;
        // missCount is only written here.
        this.missCount = count;
        int temp2 = opState + 50 - 1;
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            int fault = ((Object[]) null).length;
        }
    }

    public int getVersion() {
        int temp = opState + 35;
        opCounter = temp % 128;
        int val;
        if (temp % 2 == 0) {
            val = version;
        } else {
            val = version;
            int fault = ((Object[]) null).length;
        }
        return val;
    }

    public void setVersion(int v) {
        // opCounter becomes (opState + 79) % 128; both branches store v.
        int temp = opState + 79;
        opCounter = temp % 128;
        if (temp % 2 == 0) {
            version = v;
        } else {
            version = v;
            int fault = 4 / 0;
        }
        int temp2 = opCounter + 38 - 1;
        opState = temp2 % 128;
    }

    public int getThreshold() {
        int temp = ((opCounter | 0x05) << 1) - (opCounter ^ 0x05);
        opState = temp % 128;
        int val;
        if (temp % 2 != 0) {
            val = threshold;
        } else {
            val = threshold;
            ((PageCache) null).baseHashCode();
        }
        return val;
    }

    public void setThreshold(int val) {
        int temp = opState + 94 - 1;
        opCounter = temp % 128;
        threshold = val;
        // Equals opCounter + 31, modulo 128.
        int transform = (opCounter ^ 0x1F) + ((opCounter & 0x1F) << 1);
        opState = transform % 128;
        if (transform % 2 == 0) {
            ((PageCache) null).baseHashCode();
        }
    }

    public int getTimeout() {
        int temp = opCounter + 26 - 1;
        opState = temp % 128;
        int finalVal = timeout;
        // Equals opCounter + 13, modulo 128.
        int magic = (opCounter & 0x0D) + (opCounter | 0x0D);
        opState = magic % 128;
        if (magic % 2 == 0) {
            int fault = ((Object[]) null).length;
        }
        return finalVal;
    }

    public void setTimeout(int t) {
        int temp = (opCounter & 0x19) + (opCounter | 0x19);
        opState = temp % 128;
        if (temp % 2 != 0) {
            timeout = t;
        } else {
            timeout = t;
            ((PageCache) null).baseHashCode();
        }
        int temp2 = opState + 115;
        opCounter = temp2 % 128;
        if (temp2 % 2 != 0) {
            int fault = ((Object[]) null).length;
        }
    }

    /**
     * Calls Object.hashCode through super, giving the identity-based hash of this instance.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
