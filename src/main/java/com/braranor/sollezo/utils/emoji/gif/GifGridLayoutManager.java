/*
 * Extends GridLayoutManager to pack items into rows whose spans follow each item's aspect ratio.
 * layoutRows estimates how many rows fit at a target row height and splits the items into that
 * many consecutive rows with balanced ratio sums (linear partition). Within each row it gives
 * every item a share of spanCount proportional to its ratio. The results are cached in spanSizes
 * and recomputed by ensureLayout when the item count or width changes, and subclasses supply sizes
 * through createItemSize.
 */
package com.braranor.sollezo.utils.emoji.gif;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.SparseArray;

import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;

public class GifGridLayoutManager extends GridLayoutManager {
    /**
     * spanSizes maps position to span size. lastRowMarkers maps the last position of each row to
     * its row number.
     */
    private SparseArray<Integer> spanSizes = new SparseArray<>();
    private SparseArray<Integer> lastRowMarkers = new SparseArray<>();
    /**
     * Each row holds rounded ratio values, not positions; positions follow from the order of the
     * rows.
     */
    private ArrayList<ArrayList<Integer>> rows;
    private int cachedWidth;


    public GifGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    private void layoutRows(float viewWidth) {
        this.spanSizes.clear();
        this.lastRowMarkers.clear();

        // Target row height of 100 dp, converted to px.
        float indiRepHeight = 100;
        int size = (int) AppUtils.dpToPx(indiRepHeight);
        int n = getItemTotal();

        float totalArea = 0;
        int[] ratio = new int[n];

        for (int i = 0; i < n; i++) {
            ItemSize item = getItemSize(i);
            // Example: a 200 by 100 item at a 300 px row height is 600 px wide, and its rounded
            // ratio is 200.
            float ratioInPercent = item.getWidth() / item.getHeight() * size;
            totalArea += ratioInPercent;
            ratio[i] = Math.round(item.getWidth() / item.getHeight() * 100);
        }


        // Example: 2400 px of total width in a 1080 px view gives round(2.22) = 2 rows, and the
        // result is never below 1.
        int smallRowCount = Math.max(Math.round(totalArea / viewWidth), 1);
        rows = partition(ratio, smallRowCount);

        int index = 0;
        for (int rowNum = 0; rowNum < rows.size(); rowNum++) {
            ArrayList<Integer> row = rows.get(rowNum);
            float availableWidth = viewWidth;

            float localTotalArea = 0;

            for (int c = index; c < index + row.size(); c++) {
                ItemSize item = getItemSize(c);
                localTotalArea += item.getWidth() / item.getHeight();
            }

            // A single short row is not stretched to the full width
            if (rows.size() == 1 && rowNum == rows.size() - 1) {
                if (row.size() < 2) {
                    availableWidth = (int) Math.floor(availableWidth / 3);
                } else if (row.size() < 3) {
                    availableWidth = (int) Math.floor(availableWidth * 2 / 3);
                }
            }


            int left = getSpanCount();
            for (int i = index; i < index + row.size(); i++) {
                ItemSize item = getItemSize(i);
                // The item's share of the row width in proportion to its ratio. Example: ratios 2
                // and 1 in 1080 px give 720 and 360.
                int rowWidth = Math.round(availableWidth / localTotalArea * (item.getWidth() / item.getHeight()));

                int spanSize;
                // With at least 3 items in total, the last item of each row takes the remaining
                // spans, so each row sums to spanCount. Example: 720/1080 of 100 truncates to 66
                // and the last item gets 34. With fewer items every share is truncated; two square
                // items in the two-thirds case get 33 spans each.
                if (n >= 3 && i == index + row.size() - 1) {
                    spanSize = left;
                    lastRowMarkers.put(i, rowNum);
                } else {
                    spanSize = (int) (rowWidth / viewWidth * getSpanCount());
                    left -= spanSize;
                }
                spanSizes.put(i, spanSize);
            }

            index += row.size();
        }
    }

    // Linear partition table: best break positions for splitting data into part_num groups
    private int[] computeBreaks(int[] data, int part_num) {
        // solution[i*part_num + j] is the smallest possible largest group sum for items 0..i in
        // j+1 groups. ret keeps, for each i >= 1 and j >= 1, the index p after which the last
        // group starts.
        int n = data.length;
        int[] solution = new int[part_num * n];
        int[] ret = new int[(n - 1) * (part_num - 1)];

        for (int i = 0; i < n; i++) {
            int offset = i == 0 ? 0 : (i - 1) * part_num;
            // Column 0 holds prefix sums, since one group holds everything up to i.
            solution[i * part_num] = data[i] + (i != 0 ? solution[offset] : 0);
        }

        for (int i = 0; i < part_num; i++) {
            solution[i] = data[0];
        }

        for (int i = 1; i < n; i++) {
            for (int j = 1; j < part_num; j++) {
                int current = 0;
                int minimum = Integer.MAX_VALUE;

                for (int p = 0; p < i; p++) {
                    int localOffset = p * part_num;
                    int offset_span = i * part_num;
                    // Cost of making items p+1..i the last group: the larger of the best split of
                    // 0..p into j groups and this group's sum, found from prefix differences.
                    int max = Math.max(solution[localOffset + (j - 1)], solution[offset_span] - solution[localOffset]);
                    // p == 0 seeds the minimum; the strict comparison keeps the earliest p on
                    // ties.
                    if (p == 0 || max < minimum) {
                        minimum = max;
                        current = p;
                    }
                }

                solution[i * part_num + j] = minimum;
                ret[(i - 1) * (part_num - 1) + (j - 1)] = current;
            }
        }
        return ret;
    }

    // Splits data into part_num consecutive groups with balanced sums
    private ArrayList<ArrayList<Integer>> partition(int[] data, int part_num) {
        int n = data.length;
        if (part_num <= 0) {
            return new ArrayList<>();
        } else if (part_num >= n || n == 1) {
            ArrayList<ArrayList<Integer>> rv = new ArrayList<>(data.length);
            for (int i = 0; i < data.length; i++) {
                ArrayList<Integer> e = new ArrayList<>(1);
                e.add(data[i]);
                rv.add(e);
            }
            return rv;
        } else {
            int[] breaks = computeBreaks(data, part_num);
            int k = part_num - 1;
            int count = n - 1;
            ArrayList<ArrayList<Integer>> ret = new ArrayList<>();

            // Walks the breaks back from the last item, taking each trailing group and prepending
            // it so the original order is kept. Once count drops below 1, empty groups fill the
            // remaining slots.
            for (int i = part_num - 2; i >= 0; i--) {
                if (count < 1) {
                    ret.add(0, new ArrayList<Integer>());
                } else {
                    ArrayList<Integer> r = new ArrayList<>();
                    // Looks up the break for items 0..count split into i+2 groups.
                    int breakIdx = (count - 1) * k + i;

                    for (int s = breaks[breakIdx] + 1; s < count + 1; s++) {
                        r.add(data[s]);
                    }

                    ret.add(0, r);
                    count = breaks[breakIdx];
                }
            }

            ArrayList<Integer> r = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                r.add(data[i]);
            }

            ret.add(0, r);

            return ret;
        }
    }

    /**
     * Zero sides become 100. A ratio above 4 or below 0.2 makes both sides the larger one, so 500
     * by 100 becomes 500 by 500.
     */
    private ItemSize getItemSize(int position) {
        ItemSize item = createItemSize(position);
        if (item.getWidth() == 0.0f) {
            item.setWidth(100);
        }

        if (item.getHeight() == 0.0f) {
            item.setHeight(100);
        }

        float ratio = item.getWidth() * 1.0f / item.getHeight();

        // Extreme aspect ratios are treated as square
        if (ratio > 4 || ratio < 0.2f) {
            item.setHeight(Math.max(item.getWidth(), item.getHeight()));
            item.setWidth(Math.max(item.getWidth(), item.getHeight()));
        }

        return item;
    }

    /**
     * A size change that keeps both the item count and the width does not trigger a new layout.
     */
    private void ensureLayout() {
        if (spanSizes.size() != getItemTotal() || cachedWidth != getWidth()) {
            cachedWidth = getWidth();
            layoutRows(getWidth());
        }
    }

    /**
     * Returns the span size for the position, laying the rows out first if needed.
     */
    public int getSpanIndex(int position) {
        ensureLayout();
        return spanSizes.get(position);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * Subclasses must return a non-null ItemSize, because getItemSize reads from the result
     * directly.
     */
    protected ItemSize createItemSize(int position) {
        return null;
    }

    protected int getItemTotal() {
        return getItemCount();
    }

    /**
     * Width and height are floats and default to 0, which getItemSize treats as 100.
     */
    public static class ItemSize {
        float width;
        float height;

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
