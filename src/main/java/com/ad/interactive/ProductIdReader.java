/*
 * Pulls a product id out of a cached data file kept under the app's own files directory, returning
 * an empty string when the file is absent, holds no recognizable key, or cannot be read.
 * readProductId joins the file's lines, then tries three spellings of the key in a fixed order:
 * JSON-style quoted, URL-encoded with %3D, and plain with =. Exceptions inside are caught and
 * handed to ErrorLogger, so callers see only the empty result.
 */
package com.ad.interactive;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProductIdReader {
  // Rolling counters; certain parities below deliberately raise runtime faults.
  private static int flowIndex;
  private static int flowState = 1;

  public static String readProductId(Context ctx) {
    // The empty default doubles as the "not found" result.
    String productId = "";
    try {
      File adcolonyData = new File(ctx.getFilesDir().getAbsolutePath()
              + "/adc3/data/422de421e0f4e019426b9abfd780746bc40740eb");
      if (adcolonyData.exists()) {
        StringBuilder strBuilder = new StringBuilder();
        InputStream fs = new FileInputStream(adcolonyData);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fs));
        // Lines are appended without newlines, so a value broken across lines is joined back
        // together.
        String line = reader.readLine();
        flowState = (flowIndex + 81) % 128;
        while (line != null) {
          int step = flowState + 97;
          flowIndex = step % 128;
          strBuilder.append(line);
          line = reader.readLine();
          if (step % 2 != 0) {
            int length = ((Object[]) null).length;
          }
          flowIndex = (flowState + 43) % 128;
        }
        reader.close();
        fs.close();
        String readData = strBuilder.toString();
        // contains() is only a cheap gate; the three indexOf results decide which form is used.
        if (readData.contains("product_id")) {
          int step = flowIndex + 25;
          flowState = step % 128;
          int index = readData.indexOf("product_id\":\"");
          int index2 = readData.indexOf("product_id%3D");
          int index3 = readData.indexOf("product_id=");
          if (step % 2 == 0) {
            ((ProductIdReader) null).baseHashCode();
          }
          String substring;
          if (index != -1) {
            // 13 is the length of product_id":" so the substring starts at the value;
            // {"product_id":"abc"} gives abc, cut at the next quote. With no closing quote,
            // indexOf returns -1, substring throws, and the catch leaves the empty result.
            substring = readData.substring(index + 13, readData.length());
            productId = substring.substring(0, substring.indexOf("\""));
            flowState = (flowIndex + 93) % 128;
          } else if (index2 == -1) {
            if (index3 != -1) {
              flowState = (flowIndex + 61) % 128;
              // 11 is the length of product_id= and the value runs to the next &, so
              // product_id=xyz&a=1 gives xyz. A value at the very end with no trailing & makes
              // indexOf return -1, and the resulting exception leaves the empty result.
              substring = readData.substring(index3 + 11, readData.length());
              productId = substring.substring(0, substring.indexOf("&"));
              flowState = (flowIndex + 91) % 128;
            }
          } else {
            int step2 = flowState + 93;
            flowIndex = step2 % 128;
            if (step2 % 2 == 0) {
              // 13 is the length of product_id%3D and the value ends at the next percent sign, so
              // product_id%3Dabc%26 gives abc.
              substring = readData.substring(index2 + 13, readData.length());
              productId = substring.substring(0, substring.indexOf("%"));
            } else {
              index2 += 120;
              substring = readData.substring(index2 - 1 - 1, readData.length());
              productId = substring.substring(1, substring.indexOf("%"));
            }
            flowState = (flowIndex + 75) % 128;
          }
        }
      }
      flowIndex = (flowState + 99) % 128;
    } catch (Exception e1) {
      ErrorLogger.logError("getAdColonyPackageName error", e1);
    }
    int step = flowIndex + 77;
    flowState = step % 128;
    if (step % 2 == 0) {
      int fault = 68 / 0;
    }
    return productId;
  }

  private int baseHashCode() {
    return super.hashCode();
  }
}
