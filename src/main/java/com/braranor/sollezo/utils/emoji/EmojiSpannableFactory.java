/*
 * Draws emoji inside text as square bitmaps cut from a single image sheet, and turns emoji codes
 * back into strings. A one-time load guarded by a lock (loadBitmaps) fills two maps between
 * standard code points and private-use codes, fills the category tables, and slices the sheet into
 * per-code bitmaps kept in a shared static cache. The two replaceEmojiSpans scanners walk the
 * characters, turn surrogate pairs and keycap sequences into a private-use code, and attach an
 * image span built from the cached bitmap. The text-setting helpers and the Spannable.Factory
 * instance all pass into those scanners, with a size taken from the view's font. Until the cache
 * holds a bitmap, the scanners return 0 and leave the text as it is, and toEmojiString and
 * getSoftbankCode read tables that exist only after loading.
 */
package com.braranor.sollezo.utils.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilia.android.image.ImageUtil;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.WeakImageSpan;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Extends Spannable.Factory, so a TextView given an instance through setSpannableFactory runs
 * every Spannable it creates through the emoji scan. Almost all state is static and shared by
 * every caller in the process. Only the TextView used for sizing belongs to an instance.
 */
public class EmojiSpannableFactory extends Spannable.Factory {

	/**
	 * One pending emoji found during a scan. start is the inclusive char offset of its first char
	 * and end is exclusive. The span is built at construction, so the bitmap is read at that
	 * moment, not when the span is attached.
	 */
	private static class EmojiSpanEntry {
		public int start;
		public int end;
		public ImageSpan span;
		public int size;
		public int codePoint;

		/**
		 * codePoint must be a private-use code, because that is the key used by bitmapCache. A
		 * code with no cell yields a drawable around a null bitmap rather than an exception here.
		 * Size 30 gives 30 x 30 bounds, and size 0 or below becomes 48 x 48.
		 */
		public EmojiSpanEntry(int start, int end, int codePoint, int size) {
			super();
			this.start = start;
			this.end = end;
			this.codePoint = codePoint;
			this.size = size;
			Bitmap bitmap = bitmapCache.get(codePoint);
			Drawable emoji = new BitmapDrawable(bitmap);
			// Zero or negative sizes come from callers that pass an explicit int. Without this
			// fallback the drawable would have empty bounds and take no space in the line.
			if (this.size <= 0) {
				this.size = 48;
			}
			// An ImageSpan measures itself from its drawable's bounds. The box is always square,
			// whatever the aspect ratio of the sheet cells, so the cell image is stretched to fit
			// it.
			emoji.setBounds(0, 0, this.size, this.size);
			// ALIGN_BOTTOM sits the image on the bottom of the line, not on the text baseline. The
			// image therefore overlaps the descent area instead of rising above the ascent.
			this.span = new WeakImageSpan(emoji, DynamicDrawableSpan.ALIGN_BOTTOM);
		}
	}

	/**
	 * Maps a private-use code to its cropped cell bitmap. The same object is the lock for loading
	 * and the loaded flag, because a non-empty cache means loading succeeded.
	 */
	private static final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

	/**
	 * Many-to-one: 127747, 127753 and 127756 all map to 58443. The scanners look up both real code
	 * points and two-pair combined keys here. A mapped value inside 0xE001–0xE5FF is accepted
	 * directly as a drawable code.
	 */
	private static final SparseArray<Integer> unicodeToSoftbank = new SparseArray<Integer>();

	/**
	 * Holds one code point per private-use code, so it is not a true inverse. 58443 maps back only
	 * to 127747, and a round trip from 127753 comes back as 127747.
	 */
	private static final SparseArray<Integer> softbankToUnicode = new SparseArray<Integer>();

	/**
	 * Every code that received a sheet cell, in the same row-major order as the cells. It is sized
	 * exactly to the number of cells assigned.
	 */
	private static int[] codePoints = null;

	/**
	 * Each *Codes array pairs index by index with the *Texts array of the same category.
	 * toEmojiString reads entry i of both, so a text array must be at least as long as its code
	 * array. All ten arrays are null until initTextTables runs.
	 */
	public static int[] smileyCodes = null;

	public static int[] objectCodes = null;

	public static int[] symbolCodes = null;

	public static int[] flagCodes = null;

	public static int[] extraCodes = null;

	/**
	 * Text for the code at the same index in smileyCodes. toEmojiString treats a length-2 or
	 * length-4 entry whose first char is 0x01 as encoded and rebuilds surrogates from it. Any
	 * other entry is returned unchanged.
	 */
	public static String[] smileyTexts = null;

	public static String[] objectTexts = null;

	public static String[] symbolTexts = null;

	public static String[] flagTexts = null;

	public static String[] extraTexts = null;

	/**
	 * Replaces all ten category arrays with new ones on every call. It is only called at the end
	 * of initCodeMaps, so the tables appear under the same lock as the maps during loadBitmaps.
	 */
	private static void initTextTables() {
		smileyCodes = new int[] {};
		objectCodes = new int[] {};
		symbolCodes = new int[] {};
		flagCodes = new int[] {};
		extraCodes = new int[] {};
		smileyTexts = new String[] { "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "" };
		objectTexts = new String[] { "", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "" };
		symbolTexts = new String[] { "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "" };
		flagTexts = new String[] { "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "",
				"", "", "",
				"", "", "",
				"", "", "" };
		extraTexts = new String[] { "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
	}

	/**
	 * SparseArray.put replaces the value of an existing key. Where a key is put twice, the later
	 * value wins, and calling this again leaves both maps as they were. Pairs without a reverse
	 * put cannot be recovered by toEmojiString.
	 */
	private static void initCodeMaps() {
		// Unicode code points to SoftBank private-use codes, and back
		unicodeToSoftbank.put(9728, 57418);
		softbankToUnicode.put(57418, 9728);
		unicodeToSoftbank.put(9729, 57417);
		softbankToUnicode.put(57417, 9729);
		unicodeToSoftbank.put(127744, 58435);
		softbankToUnicode.put(58435, 127744);
		unicodeToSoftbank.put(127746, 58428);
		softbankToUnicode.put(58428, 127746);
		unicodeToSoftbank.put(127747, 58443);
		softbankToUnicode.put(58443, 127747);
		unicodeToSoftbank.put(127748, 57421);
		softbankToUnicode.put(57421, 127748);
		unicodeToSoftbank.put(127749, 58441);
		softbankToUnicode.put(58441, 127749);
		unicodeToSoftbank.put(127750, 57670);
		softbankToUnicode.put(57670, 127750);
		unicodeToSoftbank.put(127751, 58442);
		softbankToUnicode.put(58442, 127751);
		unicodeToSoftbank.put(127752, 58444);
		softbankToUnicode.put(58444, 127752);
		// A key put only in the forward direction. The scanner can draw it, but converting 58443
		// back yields 127747.
		unicodeToSoftbank.put(127753, 58443);
		unicodeToSoftbank.put(127754, 58430);
		softbankToUnicode.put(58430, 127754);
		unicodeToSoftbank.put(127756, 58443);
		unicodeToSoftbank.put(9924, 57416);
		softbankToUnicode.put(57416, 9924);
		unicodeToSoftbank.put(9925, 57418);
		unicodeToSoftbank.put(9748, 57419);
		softbankToUnicode.put(57419, 9748);
		unicodeToSoftbank.put(9889, 57661);
		softbankToUnicode.put(57661, 9889);
		// Four keys share 57420, and the reverse map records only 127769 for it.
		unicodeToSoftbank.put(127764, 57420);
		unicodeToSoftbank.put(127763, 57420);
		unicodeToSoftbank.put(127769, 57420);
		softbankToUnicode.put(57420, 127769);
		unicodeToSoftbank.put(127771, 57420);
		unicodeToSoftbank.put(127775, 58165);
		softbankToUnicode.put(58165, 127775);
		unicodeToSoftbank.put(128336, 57380);
		softbankToUnicode.put(57380, 128336);
		unicodeToSoftbank.put(128337, 57381);
		softbankToUnicode.put(57381, 128337);
		unicodeToSoftbank.put(128338, 57382);
		softbankToUnicode.put(57382, 128338);
		unicodeToSoftbank.put(128339, 57383);
		softbankToUnicode.put(57383, 128339);
		unicodeToSoftbank.put(128340, 57384);
		softbankToUnicode.put(57384, 128340);
		unicodeToSoftbank.put(128341, 57385);
		softbankToUnicode.put(57385, 128341);
		unicodeToSoftbank.put(128342, 57386);
		softbankToUnicode.put(57386, 128342);
		unicodeToSoftbank.put(128343, 57387);
		softbankToUnicode.put(57387, 128343);
		unicodeToSoftbank.put(128344, 57388);
		softbankToUnicode.put(57388, 128344);
		unicodeToSoftbank.put(128345, 57389);
		softbankToUnicode.put(57389, 128345);
		unicodeToSoftbank.put(128346, 57390);
		softbankToUnicode.put(57390, 128346);
		unicodeToSoftbank.put(128347, 57391);
		softbankToUnicode.put(57391, 128347);
		unicodeToSoftbank.put(9200, 57389);
		unicodeToSoftbank.put(9800, 57919);
		softbankToUnicode.put(57919, 9800);
		unicodeToSoftbank.put(9801, 57920);
		softbankToUnicode.put(57920, 9801);
		unicodeToSoftbank.put(9802, 57921);
		softbankToUnicode.put(57921, 9802);
		unicodeToSoftbank.put(9803, 57922);
		softbankToUnicode.put(57922, 9803);
		unicodeToSoftbank.put(9804, 57923);
		softbankToUnicode.put(57923, 9804);
		unicodeToSoftbank.put(9805, 57924);
		softbankToUnicode.put(57924, 9805);
		unicodeToSoftbank.put(9806, 57925);
		softbankToUnicode.put(57925, 9806);
		unicodeToSoftbank.put(9807, 57926);
		softbankToUnicode.put(57926, 9807);
		unicodeToSoftbank.put(9808, 57927);
		softbankToUnicode.put(57927, 9808);
		unicodeToSoftbank.put(9809, 57928);
		softbankToUnicode.put(57928, 9809);
		unicodeToSoftbank.put(9810, 57929);
		softbankToUnicode.put(57929, 9810);
		unicodeToSoftbank.put(9811, 57930);
		softbankToUnicode.put(57930, 9811);
		unicodeToSoftbank.put(9934, 57931);
		softbankToUnicode.put(57931, 9934);
		unicodeToSoftbank.put(127808, 57616);
		softbankToUnicode.put(57616, 127808);
		unicodeToSoftbank.put(127799, 58116);
		softbankToUnicode.put(58116, 127799);
		unicodeToSoftbank.put(127793, 57616);
		unicodeToSoftbank.put(127809, 57624);
		softbankToUnicode.put(57624, 127809);
		unicodeToSoftbank.put(127800, 57392);
		softbankToUnicode.put(57392, 127800);
		unicodeToSoftbank.put(127801, 57394);
		softbankToUnicode.put(57394, 127801);
		unicodeToSoftbank.put(127810, 57625);
		softbankToUnicode.put(57625, 127810);
		unicodeToSoftbank.put(127811, 58439);
		softbankToUnicode.put(58439, 127811);
		unicodeToSoftbank.put(127802, 58115);
		softbankToUnicode.put(58115, 127802);
		unicodeToSoftbank.put(127803, 58117);
		softbankToUnicode.put(58117, 127803);
		unicodeToSoftbank.put(127796, 58119);
		softbankToUnicode.put(58119, 127796);
		unicodeToSoftbank.put(127797, 58120);
		softbankToUnicode.put(58120, 127797);
		unicodeToSoftbank.put(127806, 58436);
		softbankToUnicode.put(58436, 127806);
		unicodeToSoftbank.put(127804, 58117);
		unicodeToSoftbank.put(127807, 57616);
		unicodeToSoftbank.put(127822, 58181);
		softbankToUnicode.put(58181, 127822);
		unicodeToSoftbank.put(127818, 58182);
		softbankToUnicode.put(58182, 127818);
		unicodeToSoftbank.put(127827, 58183);
		softbankToUnicode.put(58183, 127827);
		unicodeToSoftbank.put(127817, 58184);
		softbankToUnicode.put(58184, 127817);
		unicodeToSoftbank.put(127813, 58185);
		softbankToUnicode.put(58185, 127813);
		unicodeToSoftbank.put(127814, 58186);
		softbankToUnicode.put(58186, 127814);
		unicodeToSoftbank.put(127823, 58181);
		unicodeToSoftbank.put(128064, 58393);
		softbankToUnicode.put(58393, 128064);
		unicodeToSoftbank.put(128066, 58395);
		softbankToUnicode.put(58395, 128066);
		unicodeToSoftbank.put(128067, 58394);
		softbankToUnicode.put(58394, 128067);
		unicodeToSoftbank.put(128068, 58396);
		softbankToUnicode.put(58396, 128068);
		unicodeToSoftbank.put(128069, 58377);
		unicodeToSoftbank.put(128132, 58140);
		softbankToUnicode.put(58140, 128132);
		unicodeToSoftbank.put(128133, 58141);
		softbankToUnicode.put(58141, 128133);
		unicodeToSoftbank.put(128134, 58142);
		softbankToUnicode.put(58142, 128134);
		unicodeToSoftbank.put(128135, 58143);
		softbankToUnicode.put(58143, 128135);
		unicodeToSoftbank.put(128136, 58144);
		softbankToUnicode.put(58144, 128136);
		unicodeToSoftbank.put(128102, 57345);
		softbankToUnicode.put(57345, 128102);
		unicodeToSoftbank.put(128103, 57346);
		softbankToUnicode.put(57346, 128103);
		unicodeToSoftbank.put(128104, 57348);
		softbankToUnicode.put(57348, 128104);
		unicodeToSoftbank.put(128105, 57349);
		softbankToUnicode.put(57349, 128105);
		unicodeToSoftbank.put(128107, 58408);
		softbankToUnicode.put(58408, 128107);
		unicodeToSoftbank.put(128110, 57682);
		softbankToUnicode.put(57682, 128110);
		unicodeToSoftbank.put(128111, 58409);
		softbankToUnicode.put(58409, 128111);
		unicodeToSoftbank.put(128113, 58645);
		softbankToUnicode.put(58645, 128113);
		unicodeToSoftbank.put(128114, 58646);
		softbankToUnicode.put(58646, 128114);
		unicodeToSoftbank.put(128115, 58647);
		softbankToUnicode.put(58647, 128115);
		unicodeToSoftbank.put(128116, 58648);
		softbankToUnicode.put(58648, 128116);
		unicodeToSoftbank.put(128117, 58649);
		softbankToUnicode.put(58649, 128117);
		unicodeToSoftbank.put(128118, 58650);
		softbankToUnicode.put(58650, 128118);
		unicodeToSoftbank.put(128119, 58651);
		softbankToUnicode.put(58651, 128119);
		unicodeToSoftbank.put(128120, 58652);
		softbankToUnicode.put(58652, 128120);
		unicodeToSoftbank.put(128123, 57627);
		softbankToUnicode.put(57627, 128123);
		unicodeToSoftbank.put(128124, 57422);
		softbankToUnicode.put(57422, 128124);
		unicodeToSoftbank.put(128125, 57612);
		softbankToUnicode.put(57612, 128125);
		unicodeToSoftbank.put(128126, 57643);
		softbankToUnicode.put(57643, 128126);
		unicodeToSoftbank.put(128127, 57626);
		softbankToUnicode.put(57626, 128127);
		unicodeToSoftbank.put(128128, 57628);
		softbankToUnicode.put(57628, 128128);
		unicodeToSoftbank.put(128129, 57939);
		softbankToUnicode.put(57939, 128129);
		unicodeToSoftbank.put(128130, 58654);
		softbankToUnicode.put(58654, 128130);
		unicodeToSoftbank.put(128131, 58655);
		softbankToUnicode.put(58655, 128131);
		unicodeToSoftbank.put(128013, 58669);
		softbankToUnicode.put(58669, 128013);
		unicodeToSoftbank.put(128014, 57652);
		softbankToUnicode.put(57652, 128014);
		unicodeToSoftbank.put(128020, 58670);
		softbankToUnicode.put(58670, 128020);
		unicodeToSoftbank.put(128023, 58671);
		softbankToUnicode.put(58671, 128023);
		unicodeToSoftbank.put(128043, 58672);
		softbankToUnicode.put(58672, 128043);
		unicodeToSoftbank.put(128024, 58662);
		softbankToUnicode.put(58662, 128024);
		unicodeToSoftbank.put(128040, 58663);
		softbankToUnicode.put(58663, 128040);
		unicodeToSoftbank.put(128018, 58664);
		softbankToUnicode.put(58664, 128018);
		unicodeToSoftbank.put(128017, 58665);
		softbankToUnicode.put(58665, 128017);
		unicodeToSoftbank.put(128025, 57610);
		softbankToUnicode.put(57610, 128025);
		unicodeToSoftbank.put(128026, 58433);
		softbankToUnicode.put(58433, 128026);
		unicodeToSoftbank.put(128027, 58661);
		softbankToUnicode.put(58661, 128027);
		unicodeToSoftbank.put(128032, 58658);
		softbankToUnicode.put(58658, 128032);
		unicodeToSoftbank.put(128033, 57369);
		unicodeToSoftbank.put(128036, 58659);
		softbankToUnicode.put(58659, 128036);
		unicodeToSoftbank.put(128037, 58659);
		unicodeToSoftbank.put(128038, 58657);
		softbankToUnicode.put(58657, 128038);
		unicodeToSoftbank.put(128035, 58659);
		unicodeToSoftbank.put(128039, 57429);
		softbankToUnicode.put(57429, 128039);
		unicodeToSoftbank.put(128041, 57426);
		unicodeToSoftbank.put(128031, 57369);
		softbankToUnicode.put(57369, 128031);
		unicodeToSoftbank.put(128044, 58656);
		softbankToUnicode.put(58656, 128044);
		unicodeToSoftbank.put(128045, 57427);
		softbankToUnicode.put(57427, 128045);
		unicodeToSoftbank.put(128047, 57424);
		softbankToUnicode.put(57424, 128047);
		unicodeToSoftbank.put(128049, 57423);
		softbankToUnicode.put(57423, 128049);
		unicodeToSoftbank.put(128051, 57428);
		softbankToUnicode.put(57428, 128051);
		unicodeToSoftbank.put(128052, 57370);
		softbankToUnicode.put(57370, 128052);
		unicodeToSoftbank.put(128053, 57609);
		softbankToUnicode.put(57609, 128053);
		unicodeToSoftbank.put(128054, 57426);
		softbankToUnicode.put(57426, 128054);
		unicodeToSoftbank.put(128055, 57611);
		softbankToUnicode.put(57611, 128055);
		unicodeToSoftbank.put(128059, 57425);
		softbankToUnicode.put(57425, 128059);
		unicodeToSoftbank.put(128057, 58660);
		softbankToUnicode.put(58660, 128057);
		unicodeToSoftbank.put(128058, 58666);
		softbankToUnicode.put(58666, 128058);
		unicodeToSoftbank.put(128046, 58667);
		softbankToUnicode.put(58667, 128046);
		unicodeToSoftbank.put(128048, 58668);
		softbankToUnicode.put(58668, 128048);
		unicodeToSoftbank.put(128056, 58673);
		softbankToUnicode.put(58673, 128056);
		unicodeToSoftbank.put(128062, 58678);
		unicodeToSoftbank.put(128061, 57611);
		unicodeToSoftbank.put(9786, 58388);
		softbankToUnicode.put(58388, 9786);
		unicodeToSoftbank.put(128544, 57433);
		softbankToUnicode.put(57433, 128544);
		unicodeToSoftbank.put(128553, 58371);
		unicodeToSoftbank.put(128562, 58384);
		softbankToUnicode.put(58384, 128562);
		unicodeToSoftbank.put(128542, 57432);
		softbankToUnicode.put(57432, 128542);
		unicodeToSoftbank.put(128565, 58374);
		unicodeToSoftbank.put(128560, 58383);
		softbankToUnicode.put(58383, 128560);
		unicodeToSoftbank.put(128530, 58382);
		softbankToUnicode.put(58382, 128530);
		unicodeToSoftbank.put(128525, 57606);
		softbankToUnicode.put(57606, 128525);
		unicodeToSoftbank.put(128548, 58372);
		unicodeToSoftbank.put(128540, 57605);
		softbankToUnicode.put(57605, 128540);
		unicodeToSoftbank.put(128541, 58377);
		softbankToUnicode.put(58377, 128541);
		unicodeToSoftbank.put(128523, 57430);
		unicodeToSoftbank.put(128536, 58392);
		softbankToUnicode.put(58392, 128536);
		unicodeToSoftbank.put(128538, 58391);
		softbankToUnicode.put(58391, 128538);
		unicodeToSoftbank.put(128567, 58380);
		softbankToUnicode.put(58380, 128567);
		unicodeToSoftbank.put(128563, 58381);
		softbankToUnicode.put(58381, 128563);
		unicodeToSoftbank.put(128515, 57431);
		softbankToUnicode.put(57431, 128515);
		unicodeToSoftbank.put(128517, 58389);
		unicodeToSoftbank.put(128518, 58378);
		unicodeToSoftbank.put(128513, 58372);
		softbankToUnicode.put(58372, 128513);
		unicodeToSoftbank.put(128514, 58386);
		softbankToUnicode.put(58386, 128514);
		unicodeToSoftbank.put(128522, 57430);
		softbankToUnicode.put(57430, 128522);
		unicodeToSoftbank.put(128516, 58389);
		softbankToUnicode.put(58389, 128516);
		unicodeToSoftbank.put(128546, 58387);
		softbankToUnicode.put(58387, 128546);
		unicodeToSoftbank.put(128557, 58385);
		softbankToUnicode.put(58385, 128557);
		unicodeToSoftbank.put(128552, 58379);
		softbankToUnicode.put(58379, 128552);
		unicodeToSoftbank.put(128547, 58374);
		softbankToUnicode.put(58374, 128547);
		unicodeToSoftbank.put(128545, 58390);
		softbankToUnicode.put(58390, 128545);
		unicodeToSoftbank.put(128524, 58378);
		softbankToUnicode.put(58378, 128524);
		unicodeToSoftbank.put(128534, 58375);
		softbankToUnicode.put(58375, 128534);
		unicodeToSoftbank.put(128532, 58371);
		softbankToUnicode.put(58371, 128532);
		unicodeToSoftbank.put(128561, 57607);
		softbankToUnicode.put(57607, 128561);
		unicodeToSoftbank.put(128554, 58376);
		softbankToUnicode.put(58376, 128554);
		unicodeToSoftbank.put(128527, 58370);
		softbankToUnicode.put(58370, 128527);
		unicodeToSoftbank.put(128531, 57608);
		softbankToUnicode.put(57608, 128531);
		unicodeToSoftbank.put(128549, 58369);
		softbankToUnicode.put(58369, 128549);
		unicodeToSoftbank.put(128555, 58374);
		unicodeToSoftbank.put(128521, 58373);
		softbankToUnicode.put(58373, 128521);
		unicodeToSoftbank.put(128570, 57431);
		unicodeToSoftbank.put(128568, 58372);
		unicodeToSoftbank.put(128569, 58386);
		unicodeToSoftbank.put(128573, 58392);
		unicodeToSoftbank.put(128571, 57606);
		unicodeToSoftbank.put(128575, 58387);
		unicodeToSoftbank.put(128574, 58390);
		unicodeToSoftbank.put(128572, 58372);
		unicodeToSoftbank.put(128576, 58371);
		unicodeToSoftbank.put(128581, 58403);
		softbankToUnicode.put(58403, 128581);
		unicodeToSoftbank.put(128582, 58404);
		softbankToUnicode.put(58404, 128582);
		unicodeToSoftbank.put(128583, 58406);
		softbankToUnicode.put(58406, 128583);
		unicodeToSoftbank.put(128587, 57362);
		unicodeToSoftbank.put(128588, 58407);
		softbankToUnicode.put(58407, 128588);
		unicodeToSoftbank.put(128589, 58371);
		unicodeToSoftbank.put(128590, 58390);
		unicodeToSoftbank.put(128591, 58397);
		softbankToUnicode.put(58397, 128591);
		unicodeToSoftbank.put(127968, 57398);
		softbankToUnicode.put(57398, 127968);
		unicodeToSoftbank.put(127969, 57398);
		unicodeToSoftbank.put(127970, 57400);
		softbankToUnicode.put(57400, 127970);
		unicodeToSoftbank.put(127971, 57683);
		softbankToUnicode.put(57683, 127971);
		unicodeToSoftbank.put(127973, 57685);
		softbankToUnicode.put(57685, 127973);
		unicodeToSoftbank.put(127974, 57677);
		softbankToUnicode.put(57677, 127974);
		unicodeToSoftbank.put(127975, 57684);
		softbankToUnicode.put(57684, 127975);
		unicodeToSoftbank.put(127976, 57688);
		softbankToUnicode.put(57688, 127976);
		unicodeToSoftbank.put(127977, 58625);
		softbankToUnicode.put(58625, 127977);
		unicodeToSoftbank.put(127978, 57686);
		softbankToUnicode.put(57686, 127978);
		unicodeToSoftbank.put(127979, 57687);
		softbankToUnicode.put(57687, 127979);
		unicodeToSoftbank.put(127980, 58628);
		softbankToUnicode.put(58628, 127980);
		unicodeToSoftbank.put(127983, 58629);
		softbankToUnicode.put(58629, 127983);
		unicodeToSoftbank.put(127984, 58630);
		softbankToUnicode.put(58630, 127984);
		unicodeToSoftbank.put(127981, 58632);
		softbankToUnicode.put(58632, 127981);
		unicodeToSoftbank.put(127982, 58123);
		unicodeToSoftbank.put(9875, 57858);
		unicodeToSoftbank.put(9962, 57399);
		softbankToUnicode.put(57399, 9962);
		unicodeToSoftbank.put(9970, 57633);
		softbankToUnicode.put(57633, 9970);
		unicodeToSoftbank.put(128507, 57403);
		softbankToUnicode.put(57403, 128507);
		unicodeToSoftbank.put(128508, 58633);
		softbankToUnicode.put(58633, 128508);
		unicodeToSoftbank.put(128509, 58653);
		softbankToUnicode.put(58653, 128509);
		unicodeToSoftbank.put(128094, 57351);
		unicodeToSoftbank.put(128095, 57351);
		softbankToUnicode.put(57351, 128095);
		unicodeToSoftbank.put(128096, 57662);
		softbankToUnicode.put(57662, 128096);
		unicodeToSoftbank.put(128097, 58138);
		softbankToUnicode.put(58138, 128097);
		unicodeToSoftbank.put(128098, 58139);
		softbankToUnicode.put(58139, 128098);
		unicodeToSoftbank.put(128099, 58678);
		softbankToUnicode.put(58678, 128099);
		unicodeToSoftbank.put(128085, 57350);
		softbankToUnicode.put(57350, 128085);
		unicodeToSoftbank.put(128081, 57614);
		softbankToUnicode.put(57614, 128081);
		unicodeToSoftbank.put(128084, 58114);
		softbankToUnicode.put(58114, 128084);
		unicodeToSoftbank.put(128082, 58136);
		softbankToUnicode.put(58136, 128082);
		unicodeToSoftbank.put(128087, 58137);
		softbankToUnicode.put(58137, 128087);
		unicodeToSoftbank.put(128088, 58145);
		softbankToUnicode.put(58145, 128088);
		unicodeToSoftbank.put(128089, 58146);
		softbankToUnicode.put(58146, 128089);
		unicodeToSoftbank.put(128090, 57350);
		unicodeToSoftbank.put(128092, 58147);
		softbankToUnicode.put(58147, 128092);
		unicodeToSoftbank.put(128176, 57647);
		softbankToUnicode.put(57647, 128176);
		unicodeToSoftbank.put(128177, 57673);
		softbankToUnicode.put(57673, 128177);
		unicodeToSoftbank.put(128185, 57674);
		softbankToUnicode.put(57674, 128185);
		unicodeToSoftbank.put(128178, 57647);
		unicodeToSoftbank.put(128181, 57647);
		// Keys in 0x0000–0xFFFF, like these, can also be hit by the combined key (previous low
		// byte shifted left 8, plus the current low byte) built in replaceEmojiSpans. No reverse
		// entry is put for any of them.
		unicodeToSoftbank.put(59635, 58643);
		unicodeToSoftbank.put(61687, 58644);
		unicodeToSoftbank.put(59882, 58638);
		unicodeToSoftbank.put(60152, 58641);
		unicodeToSoftbank.put(60407, 58637);
		unicodeToSoftbank.put(60647, 58640);
		unicodeToSoftbank.put(61177, 58639);
		unicodeToSoftbank.put(61429, 58635);
		// Repeats an earlier key with the same value, so the put changes nothing.
		unicodeToSoftbank.put(61687, 58644);
		unicodeToSoftbank.put(63482, 58642);
		unicodeToSoftbank.put(64248, 58636);
		unicodeToSoftbank.put(128293, 57629);
		softbankToUnicode.put(57629, 128293);
		unicodeToSoftbank.put(128296, 57622);
		softbankToUnicode.put(57622, 128296);
		unicodeToSoftbank.put(128299, 57619);
		softbankToUnicode.put(57619, 128299);
		unicodeToSoftbank.put(128302, 57918);
		unicodeToSoftbank.put(128303, 57918);
		softbankToUnicode.put(57918, 128303);
		unicodeToSoftbank.put(128304, 57865);
		softbankToUnicode.put(57865, 128304);
		unicodeToSoftbank.put(128305, 57393);
		softbankToUnicode.put(57393, 128305);
		unicodeToSoftbank.put(128137, 57659);
		softbankToUnicode.put(57659, 128137);
		unicodeToSoftbank.put(128138, 58127);
		softbankToUnicode.put(58127, 128138);
		unicodeToSoftbank.put(127344, 58674);
		softbankToUnicode.put(58674, 127344);
		unicodeToSoftbank.put(127345, 58675);
		softbankToUnicode.put(58675, 127345);
		unicodeToSoftbank.put(127374, 58676);
		softbankToUnicode.put(58676, 127374);
		unicodeToSoftbank.put(127358, 58677);
		softbankToUnicode.put(58677, 127358);
		unicodeToSoftbank.put(127359, 57679);
		softbankToUnicode.put(57679, 127359);
		unicodeToSoftbank.put(127872, 58132);
		softbankToUnicode.put(58132, 127872);
		unicodeToSoftbank.put(127873, 57618);
		softbankToUnicode.put(57618, 127873);
		unicodeToSoftbank.put(127874, 58187);
		softbankToUnicode.put(58187, 127874);
		unicodeToSoftbank.put(127876, 57395);
		softbankToUnicode.put(57395, 127876);
		unicodeToSoftbank.put(127877, 58440);
		softbankToUnicode.put(58440, 127877);
		unicodeToSoftbank.put(127884, 57667);
		softbankToUnicode.put(57667, 127884);
		unicodeToSoftbank.put(127878, 57623);
		softbankToUnicode.put(57623, 127878);
		unicodeToSoftbank.put(127880, 58128);
		softbankToUnicode.put(58128, 127880);
		unicodeToSoftbank.put(127881, 58130);
		softbankToUnicode.put(58130, 127881);
		unicodeToSoftbank.put(127885, 58422);
		softbankToUnicode.put(58422, 127885);
		unicodeToSoftbank.put(127886, 58424);
		softbankToUnicode.put(58424, 127886);
		unicodeToSoftbank.put(127891, 58425);
		softbankToUnicode.put(58425, 127891);
		unicodeToSoftbank.put(127890, 58426);
		softbankToUnicode.put(58426, 127890);
		unicodeToSoftbank.put(127887, 58427);
		softbankToUnicode.put(58427, 127887);
		unicodeToSoftbank.put(127879, 58432);
		softbankToUnicode.put(58432, 127879);
		unicodeToSoftbank.put(127888, 58434);
		softbankToUnicode.put(58434, 127888);
		unicodeToSoftbank.put(127875, 58437);
		softbankToUnicode.put(58437, 127875);
		unicodeToSoftbank.put(127889, 58438);
		softbankToUnicode.put(58438, 127889);
		unicodeToSoftbank.put(9742, 57353);
		softbankToUnicode.put(57353, 9742);
		unicodeToSoftbank.put(128222, 57353);
		unicodeToSoftbank.put(128241, 57354);
		softbankToUnicode.put(57354, 128241);
		unicodeToSoftbank.put(128242, 57604);
		softbankToUnicode.put(57604, 128242);
		unicodeToSoftbank.put(128221, 58113);
		softbankToUnicode.put(58113, 128221);
		unicodeToSoftbank.put(128224, 57355);
		softbankToUnicode.put(57355, 128224);
		unicodeToSoftbank.put(128232, 57603);
		unicodeToSoftbank.put(128233, 57603);
		softbankToUnicode.put(57603, 128233);
		unicodeToSoftbank.put(128234, 57601);
		unicodeToSoftbank.put(128235, 57601);
		softbankToUnicode.put(57601, 128235);
		unicodeToSoftbank.put(128238, 57602);
		softbankToUnicode.put(57602, 128238);
		unicodeToSoftbank.put(128226, 57666);
		softbankToUnicode.put(57666, 128226);
		unicodeToSoftbank.put(128227, 58135);
		softbankToUnicode.put(58135, 128227);
		unicodeToSoftbank.put(128225, 57675);
		softbankToUnicode.put(57675, 128225);
		unicodeToSoftbank.put(128230, 57618);
		unicodeToSoftbank.put(128231, 57603);
		unicodeToSoftbank.put(9986, 58131);
		softbankToUnicode.put(58131, 9986);
		unicodeToSoftbank.put(9993, 57603);
		unicodeToSoftbank.put(9999, 58113);
		unicodeToSoftbank.put(10006, 58163);
		unicodeToSoftbank.put(128186, 57631);
		softbankToUnicode.put(57631, 128186);
		unicodeToSoftbank.put(128187, 57356);
		softbankToUnicode.put(57356, 128187);
		unicodeToSoftbank.put(128188, 57630);
		softbankToUnicode.put(57630, 128188);
		unicodeToSoftbank.put(128189, 58134);
		softbankToUnicode.put(58134, 128189);
		unicodeToSoftbank.put(128190, 58134);
		unicodeToSoftbank.put(128191, 57638);
		softbankToUnicode.put(57638, 128191);
		unicodeToSoftbank.put(128192, 57639);
		softbankToUnicode.put(57639, 128192);
		unicodeToSoftbank.put(128195, 58113);
		unicodeToSoftbank.put(128196, 58113);
		// Many keys collapse onto 57672, and the reverse map recovers only 128214 for it.
		unicodeToSoftbank.put(128211, 57672);
		unicodeToSoftbank.put(128214, 57672);
		softbankToUnicode.put(57672, 128214);
		unicodeToSoftbank.put(128212, 57672);
		unicodeToSoftbank.put(128213, 57672);
		unicodeToSoftbank.put(128215, 57672);
		unicodeToSoftbank.put(128216, 57672);
		unicodeToSoftbank.put(128217, 57672);
		unicodeToSoftbank.put(128218, 57672);
		unicodeToSoftbank.put(128203, 58113);
		unicodeToSoftbank.put(128202, 57674);
		unicodeToSoftbank.put(128200, 57674);
		unicodeToSoftbank.put(128199, 57672);
		unicodeToSoftbank.put(128210, 57672);
		unicodeToSoftbank.put(128209, 58113);
		unicodeToSoftbank.put(9971, 57364);
		softbankToUnicode.put(57364, 9971);
		unicodeToSoftbank.put(9973, 57372);
		softbankToUnicode.put(57372, 9973);
		unicodeToSoftbank.put(9978, 57634);
		softbankToUnicode.put(57634, 9978);
		unicodeToSoftbank.put(9981, 57402);
		softbankToUnicode.put(57402, 9981);
		unicodeToSoftbank.put(9918, 57366);
		softbankToUnicode.put(57366, 9918);
		unicodeToSoftbank.put(127934, 57365);
		softbankToUnicode.put(57365, 127934);
		unicodeToSoftbank.put(9917, 57368);
		softbankToUnicode.put(57368, 9917);
		unicodeToSoftbank.put(127935, 57363);
		softbankToUnicode.put(57363, 127935);
		unicodeToSoftbank.put(127936, 58410);
		softbankToUnicode.put(58410, 127936);
		unicodeToSoftbank.put(127937, 57650);
		softbankToUnicode.put(57650, 127937);
		unicodeToSoftbank.put(127939, 57621);
		softbankToUnicode.put(57621, 127939);
		unicodeToSoftbank.put(127940, 57367);
		softbankToUnicode.put(57367, 127940);
		unicodeToSoftbank.put(127942, 57649);
		softbankToUnicode.put(57649, 127942);
		unicodeToSoftbank.put(127944, 58411);
		softbankToUnicode.put(58411, 127944);
		unicodeToSoftbank.put(127946, 58413);
		softbankToUnicode.put(58413, 127946);
		unicodeToSoftbank.put(9410, 58420);
		unicodeToSoftbank.put(128643, 57374);
		softbankToUnicode.put(57374, 128643);
		unicodeToSoftbank.put(128647, 58420);
		softbankToUnicode.put(58420, 128647);
		unicodeToSoftbank.put(128644, 58421);
		softbankToUnicode.put(58421, 128644);
		unicodeToSoftbank.put(128645, 57375);
		softbankToUnicode.put(57375, 128645);
		unicodeToSoftbank.put(128663, 57371);
		softbankToUnicode.put(57371, 128663);
		unicodeToSoftbank.put(128665, 58414);
		softbankToUnicode.put(58414, 128665);
		unicodeToSoftbank.put(128652, 57689);
		softbankToUnicode.put(57689, 128652);
		unicodeToSoftbank.put(128655, 57680);
		softbankToUnicode.put(57680, 128655);
		unicodeToSoftbank.put(128674, 57858);
		softbankToUnicode.put(57858, 128674);
		unicodeToSoftbank.put(128649, 57401);
		softbankToUnicode.put(57401, 128649);
		unicodeToSoftbank.put(128640, 57613);
		softbankToUnicode.put(57613, 128640);
		unicodeToSoftbank.put(128676, 57653);
		softbankToUnicode.put(57653, 128676);
		unicodeToSoftbank.put(128661, 57690);
		softbankToUnicode.put(57690, 128661);
		unicodeToSoftbank.put(128666, 58415);
		softbankToUnicode.put(58415, 128666);
		unicodeToSoftbank.put(128658, 58416);
		softbankToUnicode.put(58416, 128658);
		unicodeToSoftbank.put(128657, 58417);
		softbankToUnicode.put(58417, 128657);
		unicodeToSoftbank.put(128659, 58418);
		softbankToUnicode.put(58418, 128659);
		unicodeToSoftbank.put(128677, 57678);
		softbankToUnicode.put(57678, 128677);
		unicodeToSoftbank.put(128679, 57655);
		softbankToUnicode.put(57655, 128679);
		unicodeToSoftbank.put(128680, 58418);
		unicodeToSoftbank.put(9832, 57635);
		softbankToUnicode.put(57635, 9832);
		unicodeToSoftbank.put(9992, 57373);
		softbankToUnicode.put(57373, 9992);
		unicodeToSoftbank.put(127905, 57636);
		softbankToUnicode.put(57636, 127905);
		unicodeToSoftbank.put(127906, 58419);
		softbankToUnicode.put(58419, 127906);
		unicodeToSoftbank.put(127907, 57369);
		unicodeToSoftbank.put(127908, 57404);
		softbankToUnicode.put(57404, 127908);
		unicodeToSoftbank.put(127909, 57405);
		softbankToUnicode.put(57405, 127909);
		unicodeToSoftbank.put(127910, 58631);
		softbankToUnicode.put(58631, 127910);
		unicodeToSoftbank.put(127911, 58122);
		softbankToUnicode.put(58122, 127911);
		unicodeToSoftbank.put(127912, 58626);
		softbankToUnicode.put(58626, 127912);
		unicodeToSoftbank.put(127913, 58627);
		softbankToUnicode.put(58627, 127913);
		unicodeToSoftbank.put(127915, 57637);
		softbankToUnicode.put(57637, 127915);
		unicodeToSoftbank.put(127916, 58148);
		softbankToUnicode.put(58148, 127916);
		unicodeToSoftbank.put(127917, 58627);
		unicodeToSoftbank.put(126980, 57645);
		softbankToUnicode.put(57645, 126980);
		unicodeToSoftbank.put(127919, 57648);
		softbankToUnicode.put(57648, 127919);
		unicodeToSoftbank.put(127920, 57651);
		softbankToUnicode.put(57651, 127920);
		unicodeToSoftbank.put(127921, 58412);
		softbankToUnicode.put(58412, 127921);
		unicodeToSoftbank.put(127925, 57406);
		softbankToUnicode.put(57406, 127925);
		unicodeToSoftbank.put(127926, 58150);
		softbankToUnicode.put(58150, 127926);
		unicodeToSoftbank.put(127927, 57408);
		softbankToUnicode.put(57408, 127927);
		unicodeToSoftbank.put(127928, 57409);
		softbankToUnicode.put(57409, 127928);
		unicodeToSoftbank.put(127930, 57410);
		softbankToUnicode.put(57410, 127930);
		unicodeToSoftbank.put(127932, 58150);
		unicodeToSoftbank.put(12349, 57644);
		softbankToUnicode.put(57644, 12349);
		unicodeToSoftbank.put(128247, 57352);
		softbankToUnicode.put(57352, 128247);
		unicodeToSoftbank.put(128249, 57405);
		unicodeToSoftbank.put(128250, 57642);
		softbankToUnicode.put(57642, 128250);
		unicodeToSoftbank.put(128251, 57640);
		softbankToUnicode.put(57640, 128251);
		unicodeToSoftbank.put(128252, 57641);
		softbankToUnicode.put(57641, 128252);
		unicodeToSoftbank.put(128139, 57347);
		softbankToUnicode.put(57347, 128139);
		unicodeToSoftbank.put(128140, 57603);
		unicodeToSoftbank.put(128141, 57396);
		softbankToUnicode.put(57396, 128141);
		unicodeToSoftbank.put(128142, 57397);
		softbankToUnicode.put(57397, 128142);
		unicodeToSoftbank.put(128143, 57617);
		softbankToUnicode.put(57617, 128143);
		unicodeToSoftbank.put(128144, 58118);
		softbankToUnicode.put(58118, 128144);
		unicodeToSoftbank.put(128145, 58405);
		softbankToUnicode.put(58405, 128145);
		unicodeToSoftbank.put(128146, 58429);
		softbankToUnicode.put(58429, 128146);
		unicodeToSoftbank.put(169, 57934);
		softbankToUnicode.put(57934, 169);
		unicodeToSoftbank.put(174, 57935);
		softbankToUnicode.put(57935, 174);
		unicodeToSoftbank.put(8482, 58679);
		softbankToUnicode.put(58679, 8482);
		unicodeToSoftbank.put(128286, 57863);
		softbankToUnicode.put(57863, 128286);
		unicodeToSoftbank.put(128246, 57867);
		softbankToUnicode.put(57867, 128246);
		unicodeToSoftbank.put(128243, 57936);
		softbankToUnicode.put(57936, 128243);
		unicodeToSoftbank.put(128244, 57937);
		softbankToUnicode.put(57937, 128244);
		unicodeToSoftbank.put(127828, 57632);
		softbankToUnicode.put(57632, 127828);
		unicodeToSoftbank.put(127833, 58178);
		softbankToUnicode.put(58178, 127833);
		unicodeToSoftbank.put(127856, 57414);
		softbankToUnicode.put(57414, 127856);
		unicodeToSoftbank.put(127836, 58176);
		softbankToUnicode.put(58176, 127836);
		unicodeToSoftbank.put(127838, 58169);
		softbankToUnicode.put(58169, 127838);
		unicodeToSoftbank.put(127859, 57671);
		softbankToUnicode.put(57671, 127859);
		unicodeToSoftbank.put(127846, 58170);
		softbankToUnicode.put(58170, 127846);
		unicodeToSoftbank.put(127839, 58171);
		softbankToUnicode.put(58171, 127839);
		unicodeToSoftbank.put(127841, 58172);
		softbankToUnicode.put(58172, 127841);
		unicodeToSoftbank.put(127832, 58173);
		softbankToUnicode.put(58173, 127832);
		unicodeToSoftbank.put(127834, 58174);
		softbankToUnicode.put(58174, 127834);
		unicodeToSoftbank.put(127837, 58175);
		softbankToUnicode.put(58175, 127837);
		unicodeToSoftbank.put(127835, 58177);
		softbankToUnicode.put(58177, 127835);
		unicodeToSoftbank.put(127842, 58179);
		softbankToUnicode.put(58179, 127842);
		unicodeToSoftbank.put(127843, 58180);
		softbankToUnicode.put(58180, 127843);
		unicodeToSoftbank.put(127857, 58188);
		softbankToUnicode.put(58188, 127857);
		unicodeToSoftbank.put(127858, 58189);
		softbankToUnicode.put(58189, 127858);
		unicodeToSoftbank.put(127847, 58431);
		softbankToUnicode.put(58431, 127847);
		unicodeToSoftbank.put(127860, 57411);
		softbankToUnicode.put(57411, 127860);
		unicodeToSoftbank.put(9749, 57413);
		softbankToUnicode.put(57413, 9749);
		unicodeToSoftbank.put(127864, 57412);
		softbankToUnicode.put(57412, 127864);
		unicodeToSoftbank.put(127866, 57415);
		softbankToUnicode.put(57415, 127866);
		unicodeToSoftbank.put(127861, 58168);
		softbankToUnicode.put(58168, 127861);
		unicodeToSoftbank.put(127862, 58123);
		softbankToUnicode.put(58123, 127862);
		unicodeToSoftbank.put(127863, 57412);
		unicodeToSoftbank.put(127867, 58124);
		softbankToUnicode.put(58124, 127867);
		unicodeToSoftbank.put(127865, 57412);
		unicodeToSoftbank.put(8599, 57910);
		softbankToUnicode.put(57910, 8599);
		unicodeToSoftbank.put(8600, 57912);
		softbankToUnicode.put(57912, 8600);
		unicodeToSoftbank.put(8598, 57911);
		softbankToUnicode.put(57911, 8598);
		unicodeToSoftbank.put(8601, 57913);
		softbankToUnicode.put(57913, 8601);
		unicodeToSoftbank.put(11014, 57906);
		softbankToUnicode.put(57906, 11014);
		unicodeToSoftbank.put(11015, 57907);
		softbankToUnicode.put(57907, 11015);
		unicodeToSoftbank.put(11013, 57909);
		softbankToUnicode.put(57909, 11013);
		unicodeToSoftbank.put(10145, 57908);
		softbankToUnicode.put(57908, 10145);
		unicodeToSoftbank.put(10548, 57910);
		unicodeToSoftbank.put(10549, 57912);
		unicodeToSoftbank.put(9654, 57914);
		softbankToUnicode.put(57914, 9654);
		unicodeToSoftbank.put(9664, 57915);
		softbankToUnicode.put(57915, 9664);
		unicodeToSoftbank.put(9193, 57916);
		softbankToUnicode.put(57916, 9193);
		unicodeToSoftbank.put(9194, 57917);
		softbankToUnicode.put(57917, 9194);
		unicodeToSoftbank.put(11093, 58162);
		softbankToUnicode.put(58162, 11093);
		unicodeToSoftbank.put(10060, 58163);
		softbankToUnicode.put(58163, 10060);
		unicodeToSoftbank.put(10062, 58163);
		unicodeToSoftbank.put(10071, 57377);
		softbankToUnicode.put(57377, 10071);
		unicodeToSoftbank.put(10067, 57376);
		softbankToUnicode.put(57376, 10067);
		unicodeToSoftbank.put(10068, 58166);
		softbankToUnicode.put(58166, 10068);
		unicodeToSoftbank.put(10069, 58167);
		softbankToUnicode.put(58167, 10069);
		unicodeToSoftbank.put(10175, 57873);
		softbankToUnicode.put(57873, 10175);
		unicodeToSoftbank.put(10084, 57378);
		softbankToUnicode.put(57378, 10084);
		unicodeToSoftbank.put(128147, 58151);
		softbankToUnicode.put(58151, 128147);
		unicodeToSoftbank.put(128148, 57379);
		softbankToUnicode.put(57379, 128148);
		unicodeToSoftbank.put(128149, 58151);
		unicodeToSoftbank.put(128150, 58151);
		unicodeToSoftbank.put(128151, 58152);
		softbankToUnicode.put(58152, 128151);
		unicodeToSoftbank.put(128152, 58153);
		softbankToUnicode.put(58153, 128152);
		unicodeToSoftbank.put(128153, 58154);
		softbankToUnicode.put(58154, 128153);
		unicodeToSoftbank.put(128154, 58155);
		softbankToUnicode.put(58155, 128154);
		unicodeToSoftbank.put(128155, 58156);
		softbankToUnicode.put(58156, 128155);
		unicodeToSoftbank.put(128156, 58157);
		softbankToUnicode.put(58157, 128156);
		unicodeToSoftbank.put(128157, 58423);
		softbankToUnicode.put(58423, 128157);
		unicodeToSoftbank.put(128158, 58151);
		unicodeToSoftbank.put(128159, 57860);
		softbankToUnicode.put(57860, 128159);
		unicodeToSoftbank.put(9829, 57868);
		softbankToUnicode.put(57868, 9829);
		unicodeToSoftbank.put(9824, 57870);
		softbankToUnicode.put(57870, 9824);
		unicodeToSoftbank.put(9830, 57869);
		softbankToUnicode.put(57869, 9830);
		unicodeToSoftbank.put(9827, 57871);
		softbankToUnicode.put(57871, 9827);
		unicodeToSoftbank.put(9855, 57866);
		softbankToUnicode.put(57866, 9855);
		unicodeToSoftbank.put(9888, 57938);
		softbankToUnicode.put(57938, 9888);
		unicodeToSoftbank.put(9940, 57655);
		unicodeToSoftbank.put(128684, 58126);
		softbankToUnicode.put(58126, 128684);
		unicodeToSoftbank.put(128685, 57864);
		softbankToUnicode.put(57864, 128685);
		unicodeToSoftbank.put(128690, 57654);
		softbankToUnicode.put(57654, 128690);
		unicodeToSoftbank.put(128694, 57857);
		softbankToUnicode.put(57857, 128694);
		unicodeToSoftbank.put(128697, 57656);
		softbankToUnicode.put(57656, 128697);
		unicodeToSoftbank.put(128698, 57657);
		softbankToUnicode.put(57657, 128698);
		unicodeToSoftbank.put(128704, 57663);
		softbankToUnicode.put(57663, 128704);
		unicodeToSoftbank.put(128699, 57681);
		softbankToUnicode.put(57681, 128699);
		unicodeToSoftbank.put(128701, 57664);
		softbankToUnicode.put(57664, 128701);
		unicodeToSoftbank.put(128702, 58121);
		softbankToUnicode.put(58121, 128702);
		unicodeToSoftbank.put(128700, 57658);
		softbankToUnicode.put(57658, 128700);
		unicodeToSoftbank.put(127378, 57876);
		softbankToUnicode.put(57876, 127378);
		unicodeToSoftbank.put(127380, 57897);
		softbankToUnicode.put(57897, 127380);
		unicodeToSoftbank.put(127381, 57874);
		softbankToUnicode.put(57874, 127381);
		unicodeToSoftbank.put(127383, 57933);
		softbankToUnicode.put(57933, 127383);
		unicodeToSoftbank.put(127385, 57875);
		softbankToUnicode.put(57875, 127385);
		unicodeToSoftbank.put(127386, 57646);
		softbankToUnicode.put(57646, 127386);
		unicodeToSoftbank.put(127489, 57859);
		softbankToUnicode.put(57859, 127489);
		unicodeToSoftbank.put(127490, 57896);
		softbankToUnicode.put(57896, 127490);
		unicodeToSoftbank.put(127514, 57878);
		softbankToUnicode.put(57878, 127514);
		unicodeToSoftbank.put(127535, 57900);
		softbankToUnicode.put(57900, 127535);
		unicodeToSoftbank.put(127539, 57899);
		softbankToUnicode.put(57899, 127539);
		unicodeToSoftbank.put(127541, 57898);
		softbankToUnicode.put(57898, 127541);
		unicodeToSoftbank.put(127542, 57877);
		softbankToUnicode.put(57877, 127542);
		unicodeToSoftbank.put(127543, 57879);
		softbankToUnicode.put(57879, 127543);
		unicodeToSoftbank.put(127544, 57880);
		softbankToUnicode.put(57880, 127544);
		unicodeToSoftbank.put(127545, 57895);
		softbankToUnicode.put(57895, 127545);
		unicodeToSoftbank.put(127546, 57901);
		softbankToUnicode.put(57901, 127546);
		unicodeToSoftbank.put(12953, 58133);
		softbankToUnicode.put(58133, 12953);
		unicodeToSoftbank.put(12951, 58125);
		softbankToUnicode.put(58125, 12951);
		unicodeToSoftbank.put(127568, 57894);
		softbankToUnicode.put(57894, 127568);
		unicodeToSoftbank.put(128161, 57615);
		softbankToUnicode.put(57615, 128161);
		unicodeToSoftbank.put(128162, 58164);
		softbankToUnicode.put(58164, 128162);
		unicodeToSoftbank.put(128163, 58129);
		softbankToUnicode.put(58129, 128163);
		unicodeToSoftbank.put(128164, 57660);
		softbankToUnicode.put(57660, 128164);
		unicodeToSoftbank.put(128166, 58161);
		softbankToUnicode.put(58161, 128166);
		unicodeToSoftbank.put(128167, 58161);
		unicodeToSoftbank.put(128168, 58160);
		softbankToUnicode.put(58160, 128168);
		unicodeToSoftbank.put(128169, 57434);
		softbankToUnicode.put(57434, 128169);
		unicodeToSoftbank.put(128170, 57676);
		softbankToUnicode.put(57676, 128170);
		unicodeToSoftbank.put(128171, 58375);
		unicodeToSoftbank.put(10024, 58158);
		softbankToUnicode.put(58158, 10024);
		unicodeToSoftbank.put(10036, 57861);
		softbankToUnicode.put(57861, 10036);
		unicodeToSoftbank.put(10035, 57862);
		softbankToUnicode.put(57862, 10035);
		unicodeToSoftbank.put(10055, 58158);
		unicodeToSoftbank.put(9898, 57881);
		unicodeToSoftbank.put(9899, 57881);
		unicodeToSoftbank.put(11088, 58159);
		softbankToUnicode.put(58159, 11088);
		unicodeToSoftbank.put(128308, 57881);
		softbankToUnicode.put(57881, 128308);
		unicodeToSoftbank.put(128309, 57882);
		unicodeToSoftbank.put(128306, 57882);
		softbankToUnicode.put(57882, 128306);
		unicodeToSoftbank.put(128307, 57883);
		softbankToUnicode.put(57883, 128307);
		// Keys in this block all fall onto 57882 or 57883, whose reverse entries are set to 128306
		// and 128307 only.
		unicodeToSoftbank.put(9643, 57883);
		unicodeToSoftbank.put(9642, 57882);
		unicodeToSoftbank.put(9725, 57883);
		unicodeToSoftbank.put(9726, 57882);
		unicodeToSoftbank.put(9723, 57883);
		unicodeToSoftbank.put(9724, 57882);
		unicodeToSoftbank.put(128310, 57883);
		unicodeToSoftbank.put(128311, 57883);
		unicodeToSoftbank.put(128312, 57883);
		unicodeToSoftbank.put(128313, 57883);
		unicodeToSoftbank.put(11035, 57882);
		unicodeToSoftbank.put(11036, 57883);
		unicodeToSoftbank.put(128266, 57665);
		softbankToUnicode.put(57665, 128266);
		unicodeToSoftbank.put(128269, 57620);
		softbankToUnicode.put(57620, 128269);
		unicodeToSoftbank.put(128270, 57620);
		unicodeToSoftbank.put(128274, 57668);
		softbankToUnicode.put(57668, 128274);
		unicodeToSoftbank.put(128275, 57669);
		softbankToUnicode.put(57669, 128275);
		unicodeToSoftbank.put(128271, 57668);
		unicodeToSoftbank.put(128272, 57668);
		unicodeToSoftbank.put(128273, 57407);
		softbankToUnicode.put(57407, 128273);
		unicodeToSoftbank.put(128276, 58149);
		softbankToUnicode.put(58149, 128276);
		unicodeToSoftbank.put(128281, 57909);
		unicodeToSoftbank.put(128285, 57932);
		softbankToUnicode.put(57932, 128285);
		unicodeToSoftbank.put(9994, 57360);
		softbankToUnicode.put(57360, 9994);
		unicodeToSoftbank.put(9995, 57362);
		softbankToUnicode.put(57362, 9995);
		unicodeToSoftbank.put(9996, 57361);
		softbankToUnicode.put(57361, 9996);
		unicodeToSoftbank.put(128074, 57357);
		softbankToUnicode.put(57357, 128074);
		unicodeToSoftbank.put(128077, 57358);
		softbankToUnicode.put(57358, 128077);
		unicodeToSoftbank.put(128070, 57902);
		softbankToUnicode.put(57902, 128070);
		unicodeToSoftbank.put(128071, 57903);
		softbankToUnicode.put(57903, 128071);
		unicodeToSoftbank.put(128072, 57904);
		softbankToUnicode.put(57904, 128072);
		unicodeToSoftbank.put(128073, 57905);
		softbankToUnicode.put(57905, 128073);
		unicodeToSoftbank.put(128075, 58398);
		softbankToUnicode.put(58398, 128075);
		unicodeToSoftbank.put(128079, 58399);
		softbankToUnicode.put(58399, 128079);
		unicodeToSoftbank.put(128076, 58400);
		softbankToUnicode.put(58400, 128076);
		unicodeToSoftbank.put(128078, 58401);
		softbankToUnicode.put(58401, 128078);
		unicodeToSoftbank.put(128080, 58402);
		softbankToUnicode.put(58402, 128080);
		unicodeToSoftbank.put(9757, 57359);
		softbankToUnicode.put(57359, 9757);
		// The tables are filled last, so a caller that sees the maps through loadBitmaps also sees
		// the tables once the lock is released.
		initTextTables();
	}

	/**
	 * False while the sheet has not been decoded, when decoding failed, or when no code range
	 * produced a cell. The scanners check this before doing any work.
	 */
	public static boolean isLoaded() {
		synchronized (bitmapCache) {
			return bitmapCache.size() > 0;
		}
	}

	/**
	 * Idempotent while the cache is non-empty. Threads calling at the same time queue on the
	 * cache's lock, so the sheet is decoded at most once per successful load. After a failed
	 * decode the cache stays empty, and the next call repeats the whole initialisation.
	 */
	public static void loadBitmaps() {
		synchronized (bitmapCache) {
			if (bitmapCache.size() > 0) {
				return;
			}
			// Runs before decoding, so the maps and category tables exist even when the sheet
			// cannot be read.
			initCodeMaps();
			Bitmap bitmap = null;
			try {
				// An IOException is swallowed and leaves bitmap null, which is the same outcome as
				// decodeStream failing to decode the stream.
				bitmap = BitmapFactory.decodeStream(CocoApplication.getAppContext().getAssets().open(""));
			} catch (IOException ex) {
			}
			// Without a sheet, nothing is cached and isLoaded stays false, so every scanner call
			// becomes a no-op returning 0.
			if (bitmap == null) {
				return;
			}
			// the sheet is a 25 x 19 grid; each pair in codes is an inclusive code range
			int w = bitmap.getWidth() / 25;
			// Integer division gives each cell's size. A sheet 1000 px wide gives w = 40, and any
			// remainder pixels at the right or bottom edge are never used.
			int h = bitmap.getHeight() / 19;
			// Flat list of inclusive ranges as pairs lo, hi. It must have even length, and a pair
			// with lo > hi contributes no codes and no cells.
			int[] codes = {};
			// Counts the cells assigned so far, which is also the index of the next cell.
			int c = 0;

			// Every code in every range takes the next cell in order, so the pair (a, a + 2)
			// claims three consecutive cells.
			for (int r = 0; r < codes.length; r += 2) {
				for (int i = codes[r]; i <= codes[r + 1]; i++) {
					// Cells run row by row: c = 27 gives column 2, row 1. The grid has 25 * 19 =
					// 475 cells, so the ranges must cover at most 475 codes, or y passes the last
					// row.
					int x = c % 25;
					int y = c / 25;
					// The crop starts one pixel in and is one pixel smaller in each direction.
					// With w = 40 and c = 27, the crop starts at left 81 and is 39 px wide,
					// skipping the first pixel row and column of each cell.
					Bitmap raw = ImageUtil.createBitmap(bitmap, x * w + 1, y * h + 1, w - 1, h - 1);
					// Keyed by the code itself. A code listed in two ranges keeps the bitmap of
					// its later cell.
					bitmapCache.put(i, raw);
					c++;
				}
			}

			// A second pass over the same ranges, now that the total is known, records the codes
			// in cell order.
			codePoints = new int[c];
			c = 0;
			for (int r = 0; r < codes.length; r += 2) {
				for (int i = codes[r]; i <= codes[r + 1]; i++) {
					codePoints[c] = i;
					c++;
				}
			}
		}
	}

	/**
	 * Triggers the lazy load on first use. It returns null for a code with no cell, including any
	 * standard code point that has only a private-use mapping.
	 */
	public static Bitmap getBitmap(int codePoint) {
		loadBitmaps();
		return bitmapCache.get(codePoint);
	}

	/**
	 * The tables must already be loaded and position must be non-negative; only the upper bound is
	 * checked. Only the smiley category is read, so any other category leaves id at 0. No key 0 is
	 * put in the map, so such a call returns 0. A smiley code without a mapping is returned
	 * unchanged.
	 */
	public static int getSoftbankCode(int category, int position) {
		int id = 0;
		if (category == R.id.emoji_smiley && position < smileyCodes.length) {
			id = smileyCodes[position];
		}
		Integer a = unicodeToSoftbank.get(id);
		if (a != null) {
			id = (int) a;
		}
		return id;
	}

	/**
	 * The emoji size comes from this TextView's paint, so the view's text size should be set
	 * before the text.
	 */
	public static void setEmojiText(TextView textView, CharSequence text, TextView.BufferType type) {
		textView.setText(buildEmojiSpannable(text, textView), type);
	}

	public static void setEmojiText(TextView textView, CharSequence text) {
		textView.setText(buildEmojiSpannable(text, textView));
	}

	/**
	 * Hints get the same emoji spans and sizing as the main text.
	 */
	public static void setEmojiHint(TextView textView, CharSequence text) {
		textView.setHint(buildEmojiSpannable(text, textView));
	}

	/**
	 * Colours chars [0, max) with a fixed opaque colour. max must not exceed the text length, and
	 * text must be non-null, since a null text gives a null Spannable. SPAN_EXCLUSIVE_INCLUSIVE
	 * means text later inserted at index max is coloured too, while text inserted at 0 is not.
	 */
	public static void setEmojiTextColored(TextView textView, CharSequence text, int max) {
		Spannable s = buildEmojiSpannable(text, textView);
		s.setSpan(new ForegroundColorSpan(0xfffc3e39), 0, max, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(s);
	}

	/**
	 * max of 0 or below means no colouring, just the plain emoji text.
	 */
	public static void setEmojiTextLimited(TextView textView, CharSequence text, int max) {
		if (max > 0) {
			setEmojiTextColored(textView, text, max);
		} else {
			textView.setText(buildEmojiSpannable(text, textView));
		}
	}

	/**
	 * The image is 5/6 of the font's line height: ascent −28 and descent 8 give 36, then 30 px.
	 * Only chars in [start, end) are scanned, and the return value is the number of spans added.
	 * Spans already on those chars are not removed, so applying the same range twice stacks a
	 * second set.
	 */
	public static int applyEmojiSpans(EditText editText, int start, int end) {
		double textSize = editText == null ? 24 : (measureTextHeight(editText.getPaint()) * 5.0 / 6);
		return replaceEmojiSpans(editText.getText(), start, end, (int) textSize);
	}

	/**
	 * Puts text in place of the box's selection (at the cursor when nothing is selected) and shows
	 * its emoji as images.
	 */
	public static void insertText(EditText editText, String text) {
		// getSelectionStart and getSelectionEnd report −1 when there is no selection, and that is
		// clamped to 0.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		// A selection made backwards (start 7, end 3) is replaced as the range 3..7.
		int from = Math.min(start, end);
		editText.getText().replace(from, Math.max(start, end), text);
		// Only the newly inserted chars are scanned. A pair or keycap that would start before
		// `from` is not joined with the inserted text.
		applyEmojiSpans(editText, from, from + text.length());
	}

	/**
	 * Copies the text into a new SpannableStringBuilder, so spans go onto the copy and the source
	 * is not changed. Sizing is 5/6 of the view's line height, or 24 when the view is null.
	 */
	public static Spannable buildEmojiSpannable(CharSequence text, TextView textView) {
		if (text == null) {
			return null;
		}
		Spannable spannable = new SpannableStringBuilder(text);
		double textSize = textView == null ? 24 : (measureTextHeight(textView.getPaint()) * 5.0 / 6);
		replaceEmojiSpans(spannable, (int) textSize);
		return spannable;
	}

	/**
	 * Buttons use the full line height instead of 5/6: a 36 px line gives 36 px emoji. A null
	 * button gives 24.
	 */
	public static Spannable buildEmojiSpannable(CharSequence text, Button btn) {
		if (text == null) {
			return null;
		}
		Spannable spannable = new SpannableStringBuilder(text);
		double textSize = btn == null ? 24 : measureTextHeight(btn.getPaint());
		replaceEmojiSpans(spannable, (int) textSize);
		return spannable;
	}

	/**
	 * A bare null matches both the TextView and the Button overloads. Java picks the more specific
	 * one, Button, so this uses size 24.
	 */
	public static Spannable buildEmojiSpannable(CharSequence text) {
		return buildEmojiSpannable(text, null);
	}

	/**
	 * The size is used as given. 0 or a negative value becomes 48 when each span entry is built.
	 */
	public static Spannable buildEmojiSpannable(CharSequence text, int textSize) {
		if (text == null) {
			return null;
		}
		Spannable spannable = new SpannableStringBuilder(text);
		replaceEmojiSpans(spannable, textSize);
		return spannable;
	}

	/**
	 * Scans [start, end) in place; end must not exceed the text length. Each match adds an image
	 * span over the chars of one emoji, and the count is returned. Nothing happens before
	 * loadBitmaps has succeeded.
	 */
	public static int replaceEmojiSpans(Spannable spannable, int start, int end, int size) {
		if (!isLoaded()) {
			return 0;
		}
		// lastCodePointZenkaku holds the previous char, or the keycap lead, and decides how the
		// current char is read. sublen holds the low byte of an unmatched pair waiting for a
		// partner. firstZenkakuLeadPosition is the start of the pending sequence, or −1 when none
		// is pending.
		int lastCodePointZenkaku = 0;
		int sublen = 0;
		int result = 0;
		// Matches are only collected during the scan and are attached afterwards, so the loop
		// reads the text without spans being added as it goes.
		ArrayList<EmojiSpanEntry> spans = new ArrayList<EmojiSpannableFactory.EmojiSpanEntry>();
		int firstZenkakuLeadPosition = -1;

		for (int position = start; position < end; position++) {
			int c = spannable.charAt(position);
			if (c == 55357 || c == 55356) {
				// high surrogate of a supplementary emoji
				if (firstZenkakuLeadPosition < 0) {
					// Only the first lead is kept. When two pairs must combine, the single span
					// then covers both pairs.
					firstZenkakuLeadPosition = position;
				}
				lastCodePointZenkaku = c;
				continue;
			}
			// Recognised only when U+20E3 is the next char and still inside the range. A keycap
			// whose U+20E3 lies at end is not recognised.
			if ((c == '#' || (c >= '0' && c <= '9')) && position + 1 < end
					&& spannable.charAt(position + 1) == '\u20e3') {
				// lead of a combined keycap
				firstZenkakuLeadPosition = position;
				lastCodePointZenkaku = c;
				continue;
			}
			// Keycap mapping: '#' gives 57872, '0' gives 57893, and digit d gives 57884 + d − 1,
			// so '3' gives 57886. Each result lies in the accepted private-use range, so the span
			// runs from the lead char through this char.
			if (c == 8419) {
				// combined keycaps
				if (lastCodePointZenkaku == '#') {
					c = 57872;
				} else if (lastCodePointZenkaku == '0') {
					c = 57893;
				} else {
					c = 57884 + (lastCodePointZenkaku - '0' - 1);
				}
			} else if (lastCodePointZenkaku != 55357 && lastCodePointZenkaku != 55356) {
				// Only a keycap char, or a char right after a high surrogate, gets past this
				// point. Any other char is recorded as the new previous char, the pending pair
				// byte and lead are dropped, and no span is made for it.
				lastCodePointZenkaku = c;
				sublen = 0;
				firstZenkakuLeadPosition = -1;
				continue;
			} else {
				// low surrogate: rebuild the supplementary code point
				int code = (c & 0xff) + 0x1f000 + ((c & 0xff00) - 0xdc00);
				// The code is rebuilt from the low surrogate alone, with the high surrogate only
				// adding 0x400. Low 0xDF00 after 0xD83C gives 0x1F000 + 0x300 = 0x1F300. Low
				// 0xDE00 after 0xD83D gives 0x1F200 + 0x400 = 0x1F600.
				if (lastCodePointZenkaku == 55357) {
					code += 0x0400;
				}
				// A direct hit turns the pair into its private-use code at once.
				Integer a = unicodeToSoftbank.get(code);
				if (a == null) {
					// First unmatched pair: its low byte is kept and the lead stays set, so the
					// next pair can be tried as the second half of a combined key.
					if (sublen == 0) {
						sublen = code & 0xff;
						lastCodePointZenkaku = c;
						continue;
					}
					// Combined key: a stored byte 0x1A followed by a pair whose code ends in 0x2B
					// gives 0x1A2B. That key is looked up in the same map.
					int combined = (sublen << 8) + (code & 0xff);
					a = unicodeToSoftbank.get(combined);
					if (a == null) {
						// On a miss, only the newest byte is kept. Three unmatched pairs are then
						// tried as the combinations (first, second) and then (second, third).
						sublen = combined & 0xff;
						lastCodePointZenkaku = c;
						continue;
					}
				}
				// Recording the low surrogate means a following ordinary char goes into the reset
				// branch above rather than being read as another low half.
				lastCodePointZenkaku = c;
				c = a;
			}

			// emoji already in softbank code
			if (c > 0xe000 && c < 0xe600) {
				if (firstZenkakuLeadPosition < 0) {
					firstZenkakuLeadPosition = position;
				}
			} else {
				// look up
				Integer a = unicodeToSoftbank.get(c);
				if (a != null) {
					if (firstZenkakuLeadPosition < 0) {
						firstZenkakuLeadPosition = position;
					}
					c = a;
				} else {
					// The value is neither in the private-use range nor mappable, so the pending
					// sequence is dropped without a span.
					firstZenkakuLeadPosition = -1;
					continue;
				}
			}

			// Guard left in place: every path that reaches here has already set a lead.
			if (firstZenkakuLeadPosition < 0) {
				continue;
			}

			// Simplifies to position + 1, so the span runs from the lead through the current char.
			// A lead at 4 and two pairs ending at 7 give the span [4, 8).
			int firstSpanPosition = position - firstZenkakuLeadPosition + 1 + firstZenkakuLeadPosition;

			// c is now a private-use code. The entry reads its bitmap from the cache here.
			EmojiSpanEntry entry = new EmojiSpanEntry(firstZenkakuLeadPosition, firstSpanPosition, c, size);
			spans.add(entry);
			// Clears the lead so the next emoji starts its own span. sublen is not cleared here.
			firstZenkakuLeadPosition = -1;
		}

		for (EmojiSpanEntry entry : spans) {
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed later at either edge outside the image.
			spannable.setSpan(entry.span, entry.start, entry.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result++;
		}
		spans.clear();
		return result;
	}

	/**
	 * Same state machine as the range version, run over the whole text. The keycap lookahead is
	 * bounded by the full length instead of a caller's end.
	 */
	public static int replaceEmojiSpans(Spannable spannable, int size) {
		if (!isLoaded()) {
			return 0;
		}
		// Read once, which is possible because attaching spans never changes the text length.
		int length = spannable.length();
		int lastCodePointZenkaku = 0;
		int sublen = 0;
		int result = 0;
		ArrayList<EmojiSpanEntry> spans = new ArrayList<EmojiSpannableFactory.EmojiSpanEntry>();
		int firstZenkakuLeadPosition = -1;

		for (int position = 0; position < length; position++) {
			int c = spannable.charAt(position);
			System.currentTimeMillis();
			// For "a" followed by a pair at 1–2, the high half at 1 sets the lead to 1.
			if (c == 55357 || c == 55356) {
				// high surrogate of a supplementary emoji
				if (firstZenkakuLeadPosition < 0) {
					firstZenkakuLeadPosition = position;
				}
				lastCodePointZenkaku = c;
				continue;
			}
			// "5" at 3 followed by U+20E3 at 4 sets the lead to 3, and the keycap step at 4 then
			// produces the span [3, 5).
			if ((c == '#' || (c >= '0' && c <= '9')) && position + 1 < length
					&& spannable.charAt(position + 1) == '\u20e3') {
				// lead of a combined keycap
				firstZenkakuLeadPosition = position;
				lastCodePointZenkaku = c;
				continue;
			}
			if (c == 8419) {
				// combined keycaps
				if (lastCodePointZenkaku == '#') {
					// '#' maps to 57872, which is inside the accepted range, so no map lookup is
					// needed below.
					c = 57872;
				} else if (lastCodePointZenkaku == '0') {
					c = 57893;
				} else {
					// '9' gives 57884 + 8 = 57892, the highest digit code. '0' has its own code
					// above instead of 57884 − 1.
					c = 57884 + (lastCodePointZenkaku - '0' - 1);
				}
			} else if (lastCodePointZenkaku != 55357 && lastCodePointZenkaku != 55356) {
				// In plain text such as "hi" every char ends here, so plain text costs one
				// comparison per char and produces no spans.
				lastCodePointZenkaku = c;
				sublen = 0;
				firstZenkakuLeadPosition = -1;
				continue;
			} else {
				// low surrogate: rebuild the supplementary code point
				int code = (c & 0xff) + 0x1f000 + ((c & 0xff00) - 0xdc00);
				if (lastCodePointZenkaku == 55357) {
					code += 0x0400;
				}
				// A hit gives the private-use code used as the bitmap key.
				Integer a = unicodeToSoftbank.get(code);
				if (a == null) {
					// The first unmatched pair waits for a partner, and the lead from its high
					// surrogate is kept.
					if (sublen == 0) {
						sublen = code & 0xff;
						lastCodePointZenkaku = c;
						continue;
					}
					// The previous byte in the high position and the current byte in the low one
					// form a 16-bit key.
					int combined = (sublen << 8) + (code & 0xff);
					a = unicodeToSoftbank.get(combined);
					if (a == null) {
						sublen = combined & 0xff;
						lastCodePointZenkaku = c;
						continue;
					}
				}
				// Marks that the last char was a low half, so a following plain char resets the
				// state.
				lastCodePointZenkaku = c;
				c = a;
			}

			// emoji already in softbank code
			if (c > 0xe000 && c < 0xe600) {
				if (firstZenkakuLeadPosition < 0) {
					firstZenkakuLeadPosition = position;
				}
			} else {
				// look up
				Integer a = unicodeToSoftbank.get(c);
				if (a != null) {
					if (firstZenkakuLeadPosition < 0) {
						firstZenkakuLeadPosition = position;
					}
					c = a;
				} else {
					// No mapping: the pending lead is dropped and the chars keep their normal
					// rendering.
					firstZenkakuLeadPosition = -1;
					continue;
				}
			}

			if (firstZenkakuLeadPosition < 0) {
				continue;
			}

			// The span ends just past the current char. For a keycap at 3–4 this gives end 5.
			int firstSpanPosition = position - firstZenkakuLeadPosition + 1 + firstZenkakuLeadPosition;

			// Size 0 or below becomes 48 inside the entry.
			EmojiSpanEntry entry = new EmojiSpanEntry(firstZenkakuLeadPosition, firstSpanPosition, c, size);
			spans.add(entry);
			firstZenkakuLeadPosition = -1;
		}

		for (EmojiSpanEntry entry : spans) {
			// Spans are attached in text order, and the loop counts each one.
			spannable.setSpan(entry.span, entry.start, entry.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result++;
		}
		spans.clear();
		return result;
	}

	/**
	 * Converts a private-use code, or a standard code point, into display text. First it maps back
	 * through softbankToUnicode, then it searches the category tables for either value, then it
	 * builds surrogates from the mapped value. The tables must be loaded, because null arrays fail
	 * on codes.length.
	 */
	public static String toEmojiString(int codePoint) {
		// warning: this function depends on other init function
		Integer a = softbankToUnicode.get(codePoint);
		// When there is no reverse entry, the given code is itself used as the search value.
		int unicode = a != null ? a.intValue() : codePoint;
		// Parallel arrays: category t's codes and texts share index positions.
		int[][] categories = { smileyCodes, objectCodes, symbolCodes, flagCodes, extraCodes, };
		String[][] emojiTexts = { smileyTexts, objectTexts, symbolTexts, flagTexts, extraTexts, };

		for (int t = 0; t < categories.length; t++) {
			int[] codes = categories[t];
			String[] emojiText = emojiTexts[t];
			for (int i = 0; i < codes.length; i++) {
				// Matches either the mapped code point or the original argument, so tables may
				// list either form.
				if (unicode == codes[i] || codePoint == codes[i]) {
					String text = emojiText[i];
					int n = text.length();
					// A single-char entry is already complete text.
					if (n == 1) {
						return text;
					} else if (n == 2) {
						// Leading char 0x01 marks an encoded entry whose next char holds the low
						// 16 bits of a code point at or above 0x10000.
						if (text.charAt(0) == 0x01) {
							// Char 0xF604 gives c1 = 0x1F604 and p = 6, which leads to hi 0xD83D
							// and lo 0xDC00 + 0x200 + 0x04 = 0xDE04.
							int c1 = text.charAt(1) + 0x10000;
							int p = (c1 >> 8) - 0x1f0;
							// p 0–3 (0x1F000–0x1F3FF) takes high half 0xD83C, and p 4–7
							// (0x1F400–0x1F7FF) takes 0xD83D. p % 4 picks the 0x100-wide block of
							// the low half.
							int hi = p > 3 ? 0xd83d : 0xd83c;
							int lo = 0xdc00 + (p % 4) * 0x100 + (c1 & 0xff);
							// The rebuilt high and low chars are passed to String.format as
							// arguments.
							return String.format("", (char) hi, (char) lo);
						} else {
							return text;
						}
					} else if (n == 4 && text.charAt(0) == 0x01) {
						int c1 = text.charAt(1) + 0x10000;
						int c3 = text.charAt(3) + 0x10000;
						int p = (c1 >> 8) - 0x1f0;
						int hi = p > 3 ? 0xd83d : 0xd83c;
						int lo = 0xdc00 + (p % 4) * 0x100 + (c1 & 0xff);
						p = (c3 >> 8) - 0x1f0;
						int hi2 = p > 3 ? 0xd83d : 0xd83c;
						int lo2 = 0xdc00 + (p % 4) * 0x100 + (c3 & 0xff);
						return String.format("", (char) hi, (char) lo, (char) hi2, (char) lo2);
					} else {
						// Other lengths, and entries without the marker, are returned unchanged.
						return text;
					}
				}
			}
		}
		// Not in any table: a reverse-mapped value at or above 0x1F000 is split into surrogates
		// directly. 0x1F3A0 gives p = 3, hi 0xD83C and lo 0xDC00 + 0x300 + 0xA0 = 0xDFA0.
		if (a != null && a >= 0x1f000) {
			int p = (a >> 8) - 0x1f0;
			int q = a & 0xff;
			int hi = p > 3 ? 0xd83d : 0xd83c;
			int lo = q + 0xdc00 + (p % 4) * 0x100;
			return String.format("", (char) hi, (char) lo);
		}
		// Last resort: the cast keeps only the low 16 bits of codePoint, so it is meant for codes
		// below 0x10000.
		return String.format("", (char) codePoint);
	}

	/**
	 * Used only to size emoji in newSpannable. It may be null, which gives size 24.
	 */
	private TextView textView;

	public EmojiSpannableFactory(TextView textView) {
		this.textView = textView;
	}

	/**
	 * TextView calls this when it needs a Spannable for text set on it. The scan therefore runs
	 * for each such text, and a null source returns null.
	 */
	@Override
	public Spannable newSpannable(CharSequence source) {
		return buildEmojiSpannable(source, textView);
	}

	/**
	 * Line height in whole pixels. ascent is negative, so ascent −27.8 and descent 7.3 give
	 * ceil(35.1) = 36.
	 */
	public static double measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return Math.ceil(fm.descent - fm.ascent);
	}
}
