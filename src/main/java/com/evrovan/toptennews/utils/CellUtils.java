/*
 * Reads cell network details through TelephonyManager and formats them as URL query parameters.
 * Both methods branch on phone type to read a CDMA or GSM cell location. They catch every
 * exception and return -1 or an empty string instead.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.evrovan.toptennews.main.MainGlobals;

import java.util.Locale;

public class CellUtils {

    public static int getBaseStationId() {
        // Stays -1 when the phone type is neither CDMA nor GSM, or when any step throws, for
        // example when getCellLocation returns null.
        int baseStationId = -1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                baseStationId = cellLocation.getBaseStationId();
            } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                baseStationId = cellLocation.getCid();
            }
        } catch (Exception ignored) {
        }
        return baseStationId;
    }

    public static String buildCellQuery() {
        String query = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            StringBuilder cellQbuilder = new StringBuilder();
            String networkOperator = telephonyManager.getNetworkOperator();

            if (!TextUtils.isEmpty(networkOperator)) {
                try {
                    // The first three digits are the MCC and the rest are the MNC: "310260" gives
                    // &jmcc=310&jmnc=260. Leading zeros are lost, so "46001" gives jmnc=1. A
                    // non-numeric value skips this part only, but a string shorter than three
                    // characters throws past this catch and empties the whole result.
                    int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    int mnc = Integer.parseInt(networkOperator.substring(3));
                    // Locale.US keeps the digits ASCII regardless of the device language.
                    cellQbuilder.append(String.format(Locale.US, "&jmcc=%d&jmnc=%d", mcc, mnc));
                } catch (NumberFormatException e) {
                }
            }

            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                int cellId = cellLocation.getBaseStationId();
                int lac = cellLocation.getNetworkId();
                int sid = cellLocation.getSystemId();

                // For CDMA, the network id fills the jlac slot and the system id is added as jsid.
                cellQbuilder.append("&jtype=cdma");
                cellQbuilder.append(String.format(Locale.US, "&jcid=%d&jlac=%d&jsid=%d", cellId, lac, sid));

            } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                int cellId = cellLocation.getCid();
                int lac = cellLocation.getLac();
                cellQbuilder.append("&jtype=gsm");
                cellQbuilder.append(String.format(Locale.US, "&jcid=%d&jlac=%d", cellId, lac));
            } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP) {
                cellQbuilder.append("&jtype=sip");
            } else {
                cellQbuilder.append("&jtype=none");
            }
            // Assigned only after every part has succeeded; an exception at any step drops the
            // partial text and returns an empty string.
            query = cellQbuilder.toString();
        } catch (Exception e) {

        }
        return query;
    }
}
