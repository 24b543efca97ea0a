/*
 * Tracks one hardware sensor, identified by type, name and vendor, and keeps two readings from its
 * events: the first one received and the one found farthest from it. onSensorChanged drops events
 * from any other sensor, stores the first reading, then compares later readings to it by Euclidean
 * distance, at most once per 50 ms of event time. collect and collectAndReset write the sensor
 * identity and both readings into a caller's map keyed by this entry; the reset variant also
 * clears the readings so the next round starts over. Equality and hashing use only the identity,
 * so each sensor has one map slot.
 */
package com.ad.interactive;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SensorEntry implements SensorEventListener {
   /**
    * Event time in nanoseconds of the last sampled event; it is still 0 when the third reading
    * arrives, so that reading always passes the 50 ms check.
    */
   private long lastTimestamp;
   /**
    * Distance of values[1] from values[0]; a reading replaces values[1] only when strictly
    * farther, so ties keep the older one.
    */
   private double lastDiff;
   // [0] = first recorded reading, [1] = reading farthest from the first one
   private final long[] timestamps = new long[2];
   private final float[][] values = new float[2][];
   private final int type;
   private final String sensorName;
   private final String vendor;
   private final int hash;

   private SensorEntry(int type, String sensorName, String vendor) {
      this.type = type;
      // Nulls become empty strings so matches, equals and the hash never see null.
      this.sensorName = sensorName == null ? "" : sensorName;
      this.vendor = vendor == null ? "" : vendor;

      // Built from the same three fields equals compares, so equal entries get equal hashes.
      this.hash = 31 * (31 * (31 + type) + this.sensorName.hashCode()) + this.vendor.hashCode();
   }

   static SensorEntry create(Sensor sensor) {
      return new SensorEntry(sensor.getType(), sensor.getName(), sensor.getVendor());
   }

   // Euclidean distance over the common length of both readings
   private static double distance(float[] first, float[] second) {
      double sum = 0.0D;
      // Only the shared length counts: (0,0,0) against (3,4) gives sqrt(9+16) = 5.
      for (int index = 0; index < Math.min(first.length, second.length); index++) {
         sum += StrictMath.pow(first[index] - second[index], 2.0D);
      }
      return Math.sqrt(sum);
   }

   private static List<Float> toList(float[] array) {
      List<Float> list = new ArrayList<>(array.length);
      for (int index = 0; index < array.length; index++) {
         list.add(Float.valueOf(array[index]));
      }
      return list;
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      if (event == null || event.values == null) {
         return;
      }
      Sensor sensor = event.sensor;
      if (sensor == null || sensor.getName() == null || sensor.getVendor() == null) {
         return;
      }

      int sensorType = event.sensor.getType();
      String name = event.sensor.getName();
      String sensorVendor = event.sensor.getVendor();
      long timestamp = event.timestamp;
      float[] eventValues = event.values;
      if (!matches(sensorType, name, sensorVendor)) {
         return;
      }

      long now = System.currentTimeMillis();
      float[] first = this.values[0];
      if (first == null) {
         // Copies are stored so the kept reading does not share the event's array.
         this.values[0] = Arrays.copyOf(eventValues, eventValues.length);
         this.timestamps[0] = now;
         return;
      }

      float[] last = this.values[1];
      if (last != null) {
         // only sample every 50 ms of event time
         if (50000000L <= timestamp - this.lastTimestamp) {
            this.lastTimestamp = timestamp;
            // A reading identical to the farthest one only refreshes its wall-clock time.
            if (Arrays.equals(last, eventValues)) {
               this.timestamps[1] = now;
               return;
            }
            double diff = distance(first, eventValues);
            if (diff > this.lastDiff) {
               this.values[1] = Arrays.copyOf(eventValues, eventValues.length);
               this.timestamps[1] = now;
               this.lastDiff = diff;
            }
         }
      } else {
         // The second reading always becomes the farthest, whatever its distance, and sets the
         // baseline lastDiff.
         float[] copy = Arrays.copyOf(eventValues, eventValues.length);
         this.values[1] = copy;
         this.timestamps[1] = now;
         this.lastDiff = distance(first, copy);
      }
   }

   final void collectAndReset(Map<SensorEntry, Map<String, Object>> result) {
      collect(result, true);
   }

   public final void collect(Map<SensorEntry, Map<String, Object>> result) {
      collect(result, false);
   }

   private void collect(Map<SensorEntry, Map<String, Object>> result, boolean reset) {
      // Without a first reading, an existing result for this sensor is not overwritten, and
      // nothing is reset.
      if (this.values[0] == null) {
         if (!result.containsKey(this)) {
            result.put(this, toMap());
         }
      } else {
         result.put(this, toMap());
         if (reset) {
            reset();
         }
      }
   }

   private boolean matches(int type, String sensorName, String vendor) {
      return this.type == type && this.sensorName.equals(sensorName) && this.vendor.equals(vendor);
   }

   private Map<String, Object> toMap() {
      // sT, sN and sV are always present; sVS and sVE appear only once their reading exists.
      Map<String, Object> map = new HashMap<>(7);
      map.put("sT", Integer.valueOf(this.type));
      map.put("sN", this.sensorName);
      map.put("sV", this.vendor);
      float[] first = this.values[0];
      if (first != null) {
         map.put("sVS", toList(first));
      }
      float[] last = this.values[1];
      if (last != null) {
         map.put("sVE", toList(last));
      }
      return map;
   }

   private void reset() {
      for (int index = 0; index < 2; index++) {
         this.values[index] = null;
      }
      for (int index = 0; index < 2; index++) {
         this.timestamps[index] = 0L;
      }
      this.lastDiff = 0.0D;
      this.lastTimestamp = 0L;
   }

   @Override
   public final int hashCode() {
      return hash;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (!(other instanceof SensorEntry)) {
         return false;
      }
      SensorEntry entry = (SensorEntry) other;
      // Readings are ignored; two entries are equal when type, name and vendor match.
      return matches(entry.type, entry.sensorName, entry.vendor);
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
