/*
 * Reads the phone's serving cell and neighbouring cells from TelephonyManager and packs them into
 * a JSON array of cell records with cell id, area code, country code, network code, signal
 * strength and age. A PhoneStateListener registered in the constructor feeds in the latest signal
 * strength and clears the dirty flag when the cell location changes. Each getter calls refresh()
 * while dirty is false, and refresh() sets dirty back to true only on CDMA phones, so on GSM
 * phones every getter call re-reads the telephony state. collectCellInfo() is the entry point, and
 * on CDMA it replaces the GSM-style list with a single base-station record.
 */
package com.braranor.sollezo.utils.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.obrilia.android.util.AZusLog;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellInfoCollector {

    class CellStateListener extends PhoneStateListener {

        @Override
        public void onCellLocationChanged(CellLocation location) {
            // Clearing the flag makes the next getter re-read the cell location through refresh().
            dirty = false;
        }

        @Override
        public void onSignalStrengthChanged(int _signalStrength) {
            // The value is stored as received and later passed through toDbm(), which treats it as
            // an ASU value from 0 to 31.
            signalStrength = _signalStrength;
        }
    }

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private boolean gsm;
    private int cellId;
    private int locationAreaCode;
    private int mobileCountryCode;
    private int mobileNetworkCode;
    /**
     * False means the cached cell fields must be re-read; only the CDMA path of refresh() sets it
     * to true.
     */
    private boolean dirty;
    private int signalStrength;
    private boolean cdma;
    private int systemId;
    private int networkId;
    private int baseStationId;
    private int baseStationLatitude;
    private int baseStationLongitude;

    public CellInfoCollector(Context context) {
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CellStateListener();
        // The listener uses the legacy signal-strength callback together with cell-location
        // updates, and it stays registered for the life of this object.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH
                | PhoneStateListener.LISTEN_CELL_LOCATION);
    }

   
    private int getSignalStrength() {
        return signalStrength;
    }

    public JSONArray collectCellInfo() {
        // Neighbours are fetched before the availability check, so the refresh it triggers has
        // already run by the time the codes below are read.
        int[] neighbourCells = getNeighboringCells();

        JSONArray cellArray = new JSONArray();

        if (!isAvailable()) {
            return cellArray;
        }

        int lac = getLocationAreaCode();
        int mcc = getMobileCountryCode();
        int mnc = getMobileNetworkCode();

        // A one-element result (serving cell with no neighbours) or an empty one (cell id 0) is
        // replaced by the serving cell with a fixed -60. That value is outside 0..31, so toDbm()
        // turns it into 0 and the record carries signalStrength 0.
        if (neighbourCells == null || neighbourCells.length < 2) {
            neighbourCells = new int[] {
                cellId, -60
            };
        }
        // The array holds id/strength pairs, so it advances by two; each record gets the same
        // area, country and network codes.
        for (int i = 0; i < neighbourCells.length; i += 2) {
            try {
                int ss = toDbm(neighbourCells[i + 1]);
                JSONObject json = new JSONObject();
                json.put("cellId", neighbourCells[i]);
                json.put("locationAreaCode", lac);
                json.put("mobileCountryCode", mcc);
                json.put("mobileNetworkCode", mnc);
                json.put("signalStrength", ss);
                json.put("age", 0);
                cellArray.put(json);
            } catch (Exception e) {
                e.printStackTrace();
                AZusLog.e("CellInfoManager", e.getMessage());
            }

        }

        if (isCdma()) {
            // Any GSM records built above are discarded; a CDMA phone reports only its base
            // station, with network id as the area code.
            cellArray = new JSONArray();
            CdmaCellLocation location = (CdmaCellLocation)telephonyManager.getCellLocation();

            int baseStationId = location.getBaseStationId();
            int networkId = location.getNetworkId();
            StringBuilder systemIdText = new StringBuilder();
            systemIdText.append(location.getSystemId());

            try {
                JSONObject json = new JSONObject();
                json.put("cellId", baseStationId);
                json.put("locationAreaCode", networkId);

                String network = telephonyManager.getNetworkOperator();

                // An operator string shorter than 3 characters throws here, the catch logs it, and
                // the method returns an empty array.
                json.put("mobileCountryCode", network.substring(0, 3));
                // The system id is stored as a string in the network-code slot, unlike the integer
                // codes in the GSM records.
                json.put("mobileNetworkCode", systemIdText.toString());

                json.put("age", 0);
                cellArray.put(json);
            } catch (Exception e) {
                e.printStackTrace();
                AZusLog.e("CellInfoManager", e.getMessage());
            }
        }

        return cellArray;
    }

    private int getCellId() {
        if (!dirty) {
            refresh();
        }
        return cellId;
    }

    private int[] getNeighboringCells() {
        // A cell id of 0 yields an empty array. The -1 that refresh() sets when no valid cell is
        // found passes this check.
        if (getCellId() == 0) {
            return new int[0];
        }
        List<NeighboringCellInfo> neighbourCells = telephonyManager.getNeighboringCellInfo();
        if (neighbourCells == null || neighbourCells.size() == 0) {
            return new int[] {
                getCellId()
            };
        }
        // The array is sized for the serving pair plus every neighbour and trimmed afterwards. For
        // example, 3 neighbours with one cid of 0xffff allocate 8 slots, fill 6, and return 6.
        int[] neighbours = new int[2 + neighbourCells.size() * 2];
        int i = 0;
        neighbours[i++] = getCellId();
        neighbours[i++] = getSignalStrength();
        for (NeighboringCellInfo neighbourCell : neighbourCells) {
            int cid = neighbourCell.getCid();
            // Ids of 0 or below and 0xffff are skipped together with their RSSI, which keeps the
            // pairs aligned.
            if ((cid > 0) && (cid != 0xffff)) {
                neighbours[i++] = cid;
                neighbours[i++] = neighbourCell.getRssi();
            }
        }
        int[] cells = new int[i];
        System.arraycopy(neighbours, 0, cells, 0, i);
        return cells;
    }

    public boolean isCdma() {
        if (!dirty) {
            refresh();
        }
        return cdma;
    }

    public boolean isGsm() {
        if (!dirty) {
            refresh();
        }
        return gsm;
    }

    private int getLocationAreaCode() {
        if (!dirty) {
            refresh();
        }
        return locationAreaCode;
    }

    private int getMobileCountryCode() {
        if (!dirty) {
            refresh();
        }
        return mobileCountryCode;
    }

    private int getMobileNetworkCode() {
        if (!dirty) {
            refresh();
        }
        return mobileNetworkCode;
    }

    public boolean isAvailable() {
        // True if a SIM card is present or any cell location is known, even when no valid cell id
        // was found.
        return telephonyManager.hasIccCard() || (telephonyManager.getCellLocation() != null);
    }

    private void refresh() {
        // Defaults are reset first, so a GSM-type read that fails or is rejected leaves cellId and
        // locationAreaCode at -1 and both codes at 0.
        gsm = false;
        cdma = false;
        cellId = -1;
        locationAreaCode = -1;
        mobileCountryCode = 0;
        mobileNetworkCode = 0;

        CellLocation cellLocation = telephonyManager.getCellLocation();
        if ((telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                && (cellLocation instanceof GsmCellLocation)) {
            gsm = true;
            GsmCellLocation cell = (GsmCellLocation)cellLocation;
            int cid = cell.getCid();

            // The same validity rule as for neighbours: only positive ids other than 0xffff are
            // kept, and the area code is taken only with a valid id.
            if ((cid > 0) && (cid != 0xffff)) {
                cellId = cid;
                locationAreaCode = cell.getLac();
            }

        }
        try {

            String numeric = telephonyManager.getNetworkOperator();// mcc+mnc
            int len = numeric.length();

            // Only a 5- or 6-character operator string is split, into a 3-digit country code and a
            // 2- or 3-digit network code. Other lengths leave both at 0, and non-digits throw into
            // the catch.
            if (len == 5 || len == 6) {
                mobileCountryCode = Integer.parseInt(numeric.substring(0, 3));
                mobileNetworkCode = Integer.parseInt(numeric.substring(3, len));
            }

            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // Setting dirty here stops further refreshes until the listener reports a location
                // change.
                dirty = true;
                // The CDMA fields are read through reflection on the location's runtime class. Any
                // failure, including a null location, jumps to the catch, which leaves cdma false
                // with dirty already true.
                Class<?> location = cellLocation.getClass();
                Method getBaseStationId = location.getMethod("getBaseStationId", new Class[0]);
                Method getBaseStationSystemId = location.getMethod("getSystemId", new Class[0]);
                Method getNetworkId = location.getMethod("getNetworkId", new Class[0]);

                // Make the calls
                baseStationId = ((Integer)getBaseStationId.invoke(cellLocation, new Object[0])).intValue();
                systemId = ((Integer)getBaseStationSystemId.invoke(cellLocation, new Object[0])).intValue();
                networkId = ((Integer)getNetworkId.invoke(cellLocation, new Object[0])).intValue();

                Method getBaseStationLatitude = location.getMethod("getBaseStationLatitude", new Class[0]);

                Method getBaseStationLongitude = location.getMethod("getBaseStationLongitude", new Class[0]);

                baseStationLatitude = ((Integer)getBaseStationLatitude.invoke(cellLocation, new Object[0]))
                        .intValue();

                baseStationLongitude = ((Integer)getBaseStationLongitude.invoke(cellLocation, new Object[0]))
                        .intValue();
                // Set last, so cdma is true only when all five reflective calls succeeded.
                cdma = true;
            }
        } catch (Exception e) {
            AZusLog.e("CellInfoManager", e.getMessage());
        }
    }

    private int toDbm(int asu) {
        // ASU 0..31 maps linearly to -113..-51 dBm; for example, 10 gives 20 - 113 = -93. Other
        // values, including the 99 that means unknown, give 0.
        return (asu >= 0) && (asu <= 31) ? (asu * 2) - 113 : 0;
    }
}
