/*
 * Post-processes decoded barcode text for each symbology, then adds a symbology identifier before
 * or after it. post_process picks a handler by the id in symbologyID[0]. Each handler reads its
 * settings from PropertyHashMap.mPropertyValueHashMap and may drop check digits, start/stop or
 * leading digits, expand UPC-E to UPC-A, widen EAN-8 to EAN-13, or rewrite EAN-13 as ISBN or ISSN.
 * One-element arrays serve as in/out parameters, so a handler can change the id, the identifier
 * string and the conversion flag that later steps read. process_StandardFormat then cleans control
 * characters and adds the identifier chosen by the shared static mFormat_type. The static
 * initializer seeds the property map and the fixed identifier tables once, at class load.
 */
package com.talrezo.scannerserver;

import android.util.Log;

import java.util.HashMap;

/**
 * Holds only static state and static methods, so every caller in the process shares one format
 * type and one user-defined identifier table.
 */
public class StandardFormatter {
    private static final String TAG = "StandardFormatter";
    /**
     * Values for mFormat_type. NONE, and any other value that no case below matches, leave the
     * label without an identifier in normalize_StandardFormat.
     */
    public static final int NONE = 0;
    public static final int AIM_IDENTIFIER = 1;
    public static final int USERDEFINED_IDENTIFIER_BEFORE = 2;
    public static final int ZEBRA_SYMBOL_CODE_ID_BEFORE = 3;
    public static final int DATALOGIC_IDENTIFIER_BEFORE_LABEL = 4;
    public static final int USERDEFINED_IDENTIFIER_AFTER_LABEL = 5;
    public static final int DATALOGIC_IDENTIFIER_AFTER_LABEL = 6;
    /**
     * The position of each character is its value in the mod-16 check: digits 0-9 count 0-9, '-'
     * 10, '$' 11, ':' 12, '/' 13, '.' 14, '+' 15, and 'A' to 'D' count 16 to 19.
     */
    static final String CODABAR_STRING = "0123456789-$:/.+ABCD";
    /**
     * Keyed by normalized symbology id. The static initializer fills it from the default property
     * entries, and setUserDefID can overwrite entries later.
     */
    static HashMap<Integer, String> mUserDefIDHashMap = new HashMap<>();
    /**
     * Read by UPCA_process, UPCE_process and process_StandardFormat, so a change made here affects
     * every later scan.
     */
    static int mFormat_type = NONE;
    /**
     * Fixed identifier table for normalized ids 1 to 34. Several ids share a code; for example, 8
     * through 11 all give "A".
     */
    static HashMap<Integer, String> mZebraIDHashMap;
    static HashMap<Integer, String> mDatalogicIDHashMap;
    /**
     * Filled at the end of the static initializer; convertUpcAtoUpcE depends on the order of its
     * rows.
     */
    static String[] ReductionTableUpcA;

    public static class AIM_SymbologyType {
        public static final int Code39 = 10;
        public static final int Telepen = 20;
        public static final int Code128 = 30;
        public static final int ChannelCode = 40;
        public static final int Datamatrix = 60;
        public static final int EANUPC = 70;
        public static final int Codabar = 80;
        public static final int Code93 = 90;
        public static final int Code11 = 100;
        public static final int InterLeaved2of5 = 110;
        public static final int Code16K = 120;
        public static final int PDF417 = 130;
        public static final int Codablock = 160;
        public static final int PlesseyCode = 170;
        public static final int QRCode = 180;
        public static final int Straight2of5 = 190;
        public static final int MaxiCode = 210;
        public static final int AztecCode = 220;
        public static final int OtherBarCode = 230;
        public static final int GS1Databar = 240;
        public static final int MSI = 140;

        public AIM_SymbologyType() {
        }
    }

    public StandardFormatter() {
    }

    /**
     * Overwrites the default identifier for one symbology. It takes effect only when mFormat_type
     * is one of the two user-defined formats.
     */
    static void setUserDefID(int symbology_type, String result) {
        Log.d(TAG, "setUserDefID id = " + symbology_type + " ,result = " + result);
        mUserDefIDHashMap.put(symbology_type, result);
    }

    /**
     * Stores the value without checking it. A value that matches no case in
     * normalize_StandardFormat makes labels come out with no identifier.
     */
    static void setStandardFormatter(int type) {
        mFormat_type = type;
        Log.d(TAG, "mFormat_type " + mFormat_type);
    }

    static int getFormatType() {
        Log.d(TAG, "mFormat_type is " + mFormat_type);
        return mFormat_type;
    }

    static {
        // Runs once when the class loads. It both reads and adds keys in
        // PropertyHashMap.mPropertyHashMap, so the base symbology entries must already be in that
        // map for the guarded blocks to take effect.
        Log.d(TAG, "StandardFormatter static init");
        // Keys are built as (symbology << 8) | field. For example, 272 = 1 << 8 | 16, which is
        // symbology 1, field 0x10, with default identifier "C".
        PropertyHashMap.mPropertyHashMap.put(272, new Property(0, "C"));
        PropertyHashMap.mPropertyHashMap.put(528, new Property(0, "F"));
        PropertyHashMap.mPropertyHashMap.put(784, new Property(0, "D"));
        PropertyHashMap.mPropertyHashMap.put(1040, new Property(0, "B"));
        PropertyHashMap.mPropertyHashMap.put(1296, new Property(0, "I"));
        PropertyHashMap.mPropertyHashMap.put(1552, new Property(0, "L"));
        PropertyHashMap.mPropertyHashMap.put(1808, new Property(0, "K"));
        PropertyHashMap.mPropertyHashMap.put(2064, new Property(0, "A"));
        PropertyHashMap.mPropertyHashMap.put(2320, new Property(0, "E"));
        PropertyHashMap.mPropertyHashMap.put(2576, new Property(0, "M"));
        PropertyHashMap.mPropertyHashMap.put(2832, new Property(0, "G"));
        PropertyHashMap.mPropertyHashMap.put(3088, new Property(0, "H"));
        PropertyHashMap.mPropertyHashMap.put(3344, new Property(0, "P"));
        PropertyHashMap.mPropertyHashMap.put(3600, new Property(0, "Q"));
        PropertyHashMap.mPropertyHashMap.put(3856, new Property(0, "R"));
        PropertyHashMap.mPropertyHashMap.put(4112, new Property(0, "S"));
        PropertyHashMap.mPropertyHashMap.put(4368, new Property(0, "V"));
        PropertyHashMap.mPropertyHashMap.put(4624, new Property(0, "W"));
        PropertyHashMap.mPropertyHashMap.put(4880, new Property(0, "C"));
        PropertyHashMap.mPropertyHashMap.put(5136, new Property(0, "C"));
        // This default, and those for keys 8720 and 8464, is added only when the symbology's base
        // key (field 0) is already present, so the identifiers follow the symbologies that are
        // actually supported.
        if (PropertyHashMap.mPropertyHashMap.containsKey(5376)) {
            PropertyHashMap.mPropertyHashMap.put(5392, new Property(0, "a"));
        }

        PropertyHashMap.mPropertyHashMap.put(5648, new Property(0, "c"));
        PropertyHashMap.mPropertyHashMap.put(5904, new Property(0, "d"));
        PropertyHashMap.mPropertyHashMap.put(6160, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(6416, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(6672, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(6928, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(7184, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(7440, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(7696, new Property(0, "f"));
        PropertyHashMap.mPropertyHashMap.put(7952, new Property(0, "K"));
        PropertyHashMap.mPropertyHashMap.put(8208, new Property(0, "c"));
        if (PropertyHashMap.mPropertyHashMap.containsKey(8704)) {
            PropertyHashMap.mPropertyHashMap.put(8720, new Property(0, "V"));
        }
        // 8448 is ID 33, UPC-E1.
        if (PropertyHashMap.mPropertyHashMap.containsKey(8448)) {
            PropertyHashMap.mPropertyHashMap.put(8464, new Property(0, "e"));
        }

        // Keys of type 0x10 carry the user-defined identifier of symbology (key >> 8)
        for (Integer keyObject : PropertyHashMap.mPropertyHashMap.keySet()) {
            int key = keyObject;
            // Worked example: 1040 >> 8 = 4 and 1040 & 255 = 16, so symbology 4 gets "B". Key 16
            // itself would be symbology 0, and the test excludes it.
            int i = key >> 8;
            int type = key & 255;
            if (key != 16 && type == 16) {
                Property p = PropertyHashMap.mPropertyHashMap.get(key);
                mUserDefIDHashMap.put(i, p.str_value);
            }
        }

        // Each option entry is added only when its symbology's base key exists; 1029 is 4 << 8 |
        // 5. The handlers below read their options from PropertyHashMap.mPropertyValueHashMap, a
        // separate map from this one.
        if (PropertyHashMap.mPropertyHashMap.containsKey(1024)) {
            PropertyHashMap.mPropertyHashMap.put(1029, new Property(1029, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(256)) {
            PropertyHashMap.mPropertyHashMap.put(261, new Property(261, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(262, new Property(262, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(1280)) {
            PropertyHashMap.mPropertyHashMap.put(1287, new Property(1287, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(1285, new Property(1285, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(1286, new Property(1286, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(2048)) {
            PropertyHashMap.mPropertyHashMap.put(2050, new Property(2050, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2051, new Property(2051, 1, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2049, new Property(2049, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(2304)) {
            PropertyHashMap.mPropertyHashMap.put(2306, new Property(2306, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2307, new Property(2307, 1, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2305, new Property(2305, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(2560)) {
            PropertyHashMap.mPropertyHashMap.put(2561, new Property(2561, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2562, new Property(2562, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2563, new Property(2563, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(2816)) {
            PropertyHashMap.mPropertyHashMap.put(2817, new Property(2817, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(2818, new Property(2818, 0, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(8448)) {
            PropertyHashMap.mPropertyHashMap.put(8449, new Property(8449, 0, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(8450, new Property(8450, 1, 1, 0));
            PropertyHashMap.mPropertyHashMap.put(8451, new Property(2307, 1, 1, 0));
        }

        if (PropertyHashMap.mPropertyHashMap.containsKey(6912)) {
            PropertyHashMap.mPropertyHashMap.put(6913, new Property(6913, 1, 1, 0));
        }

        // Built from scratch on every class load, so it does not depend on the property map. Keys
        // match the normalized ids that normalize_StandardFormat produces.
        mZebraIDHashMap = new HashMap<>();
        mZebraIDHashMap.put(1, "B");
        mZebraIDHashMap.put(2, "G");
        mZebraIDHashMap.put(3, "S");
        mZebraIDHashMap.put(4, "F");
        mZebraIDHashMap.put(5, "C");
        mZebraIDHashMap.put(6, "E");
        mZebraIDHashMap.put(7, "D");
        mZebraIDHashMap.put(8, "A");
        mZebraIDHashMap.put(9, "A");
        mZebraIDHashMap.put(10, "A");
        mZebraIDHashMap.put(11, "A");
        mZebraIDHashMap.put(12, "J");
        mZebraIDHashMap.put(13, "R");
        mZebraIDHashMap.put(14, "R");
        mZebraIDHashMap.put(15, "R");
        mZebraIDHashMap.put(16, "X");
        mZebraIDHashMap.put(17, "P00");
        mZebraIDHashMap.put(18, "P02");
        mZebraIDHashMap.put(19, "M");
        mZebraIDHashMap.put(20, "B");
        mZebraIDHashMap.put(21, "X");
        mZebraIDHashMap.put(22, "P01");
        mZebraIDHashMap.put(23, "z");
        mZebraIDHashMap.put(24, "P04");
        mZebraIDHashMap.put(25, "P03");
        mZebraIDHashMap.put(26, "P0A");
        mZebraIDHashMap.put(27, "P06");
        mZebraIDHashMap.put(28, "P09");
        mZebraIDHashMap.put(29, "P08");
        mZebraIDHashMap.put(30, "P05");
        mZebraIDHashMap.put(31, "K");
        mZebraIDHashMap.put(32, "P01");
        mZebraIDHashMap.put(33, "A");
        mZebraIDHashMap.put(34, "V");
        // Second fixed identifier table, with the same key range 1 to 34. Ids 24 to 30 all give
        // "f", and ids 16 and 19 both give "X".
        mDatalogicIDHashMap = new HashMap<>();
        mDatalogicIDHashMap.put(1, "C");
        mDatalogicIDHashMap.put(2, "F");
        mDatalogicIDHashMap.put(3, "D");
        mDatalogicIDHashMap.put(4, "B");
        mDatalogicIDHashMap.put(5, "I");
        mDatalogicIDHashMap.put(6, "L");
        mDatalogicIDHashMap.put(7, "K");
        mDatalogicIDHashMap.put(8, "A");
        mDatalogicIDHashMap.put(9, "E");
        mDatalogicIDHashMap.put(10, "M");
        mDatalogicIDHashMap.put(11, "G");
        mDatalogicIDHashMap.put(12, "H");
        mDatalogicIDHashMap.put(13, "P");
        mDatalogicIDHashMap.put(14, "Q");
        mDatalogicIDHashMap.put(15, "R");
        mDatalogicIDHashMap.put(16, "X");
        mDatalogicIDHashMap.put(17, "V");
        mDatalogicIDHashMap.put(18, "W");
        mDatalogicIDHashMap.put(19, "X");
        mDatalogicIDHashMap.put(20, "Y");
        mDatalogicIDHashMap.put(21, "a");
        mDatalogicIDHashMap.put(22, "c");
        mDatalogicIDHashMap.put(23, "d");
        mDatalogicIDHashMap.put(24, "f");
        mDatalogicIDHashMap.put(25, "f");
        mDatalogicIDHashMap.put(26, "f");
        mDatalogicIDHashMap.put(27, "f");
        mDatalogicIDHashMap.put(28, "f");
        mDatalogicIDHashMap.put(29, "f");
        mDatalogicIDHashMap.put(30, "f");
        mDatalogicIDHashMap.put(31, "o");
        mDatalogicIDHashMap.put(32, "c");
        mDatalogicIDHashMap.put(33, "E");
        mDatalogicIDHashMap.put(34, "V");
        Log.d(TAG, "StandardFormatter static init end");
        // UPC-A to UPC-E zero-suppression patterns; row index becomes the UPC-E number system digit
        ReductionTableUpcA = new String[]{"AB00000CDE", "AB10000CDE", "AB20000CDE", "ABC00000DE", "ABCD00000E",
                "ABCDE00005", "ABCDE00006", "ABCDE00007", "ABCDE00008", "ABCDE00009"};
    }

    /**
     * Compresses a 12-character UPC-A string into 8-character UPC-E. It tries the rows in order
     * against characters 1 to 10: a digit in a row must match exactly, and a letter A-E copies
     * that input digit into result[letter - 'A' + 1]. Every row holds each letter A-E once, so the
     * matching row overwrites any digits left by rows that failed part-way. If no row matches, it
     * returns an empty string.
     */
    static String convertUpcAtoUpcE(String upca) {
        char[] result = new char[8];
        boolean flg = false;
        int table_index = 0;

        for(int i = 0; i < 10; ++i) {
            int pos;
            for(pos = 0; pos < 10; ++pos) {
                int upc_pos = ReductionTableUpcA[i].charAt(pos);
                // Example: for "012000003455", characters 1 to 10 are "1200000345". Row 0
                // "AB00000CDE" matches, giving result[1..5] = "12345" and result = "0" + "12345" +
                // "0" + "5" = "01234505".
                if (upc_pos != upca.charAt(pos + 1)) {
                    if (upc_pos < 'A' || upc_pos > 'E') {
                        break;
                    }

                    upc_pos -= 'A';
                    result[upc_pos + 1] = upca.charAt(pos + 1);
                }
            }

            if (pos == 10) {
                flg = true;
                table_index = i;
                break;
            }
        }

        if (!flg) {
            return "";
        } else {
            result[0] = upca.charAt(0);
            // The index of the matching row becomes the UPC-E indicator digit, which
            // convertUPCEtoUPCA reads back.
            result[6] = (char)('0' + table_index);
            // Index 11 is read, so the input must have at least 12 characters.
            result[7] = upca.charAt(11);
            return new String(result);
        }
    }

    /**
     * Expands UPC-E to UPC-A. Index 0 is the number system digit, indexes 1 to 6 are the data
     * digits, and index 7 is an optional check digit, so the input needs at least 7 characters.
     * Without a check digit the output has 11 characters; with one it has 12.
     */
    static String convertUPCEtoUPCA(String upce) {
        int length = upce.length();
        char[] inter = new char[6];
        upce.getChars(1, 7, inter, 0);
        StringBuilder sb = new StringBuilder(12);
        sb.append(upce.charAt(0));
        // The last data digit chooses the layout. For example, "01234505" has inter = "123450";
        // the '0' case builds "0" + "12" + "0" + "0000" + "345" = "01200000345", and the check
        // digit '5' then gives "012000003455".
        switch(inter[5]) {
            case '0':
            case '1':
            case '2':
                sb.append(inter, 0, 2);
                sb.append(inter[5]);
                sb.append("0000");
                sb.append(inter, 2, 3);
                break;
            // Indicator 3 keeps three manufacturer digits and two item digits, with five zeros
            // between them.
            case '3':
                sb.append(inter, 0, 3);
                sb.append("00000");
                sb.append(inter, 3, 2);
                break;
            // Indicator 4 keeps four manufacturer digits and one item digit.
            case '4':
                sb.append(inter, 0, 4);
                sb.append("00000");
                sb.append(inter[4]);
                break;
            // Indicators 5 to 9 keep five digits, then four zeros, then the indicator itself as
            // the last item digit.
            default:
                sb.append(inter, 0, 5);
                sb.append("0000");
                sb.append(inter[5]);
        }

        if (length >= 8) {
            sb.append(upce.charAt(7));
        }

        return sb.toString();
    }

    /**
     * Handles UPC-A with no add-on, a 2-digit add-on (id 50) or a 5-digit add-on (id 54). It takes
     * one of three paths: it hands the data to EAN13_process when key 2049 is 1; it keeps the data
     * whole in AIM format; or it trims leading and trailing digits.
     */
    static String UPCA_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        int original_len = result.length();
        boolean isUPCAReportCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2049)).intValue() == 1;
        // For keys 2050 and 2051, a stored 1 keeps the digit, and any other value drops it.
        boolean isUPCAPostamble = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2050)).intValue() != 1;
        boolean isUPCAPreamble = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2051)).intValue() != 1;
        String addon_data = "";
        String main_data = "";

        switch(symbologyID[0]) {
            case 50:
                // Add-on ids assume the add-on is the last 2 or 5 characters of the decoded text.
                main_data = result.substring(0, original_len - 2);
                addon_data = result.substring(original_len - 2);
                break;
            case 54:
                main_data = result.substring(0, original_len - 5);
                addon_data = result.substring(original_len - 5);
                break;
            default:
                main_data = result;
                break;
        }

        if (isUPCAReportCheckDigit) {
            int i;
            // Pads with leading zeros to 13 digits, so "012345678905" becomes "0012345678905", and
            // EAN13_process can read the check digit at index 12.
            for(i = main_data.length(); i < 13; ++i) {
                main_data = "0" + main_data;
            }

            // Moves the id into the EAN-13 family (50→52, 54→56, otherwise 10), so EAN13_process
            // and the identifier lookups treat the data as EAN-13.
            if (symbologyID[0] == 50) {
                symbologyID[0] = 52;
            } else if (symbologyID[0] == 54) {
                symbologyID[0] = 56;
            } else {
                symbologyID[0] = 10;
            }

            result = main_data + addon_data;
            result = EAN13_process(result, id_string, is_convert, symbologyID);
        } else if (mFormat_type == AIM_IDENTIFIER) {
            result = main_data + addon_data;
            // In AIM output a 12-digit UPC-A gets a leading 0, which gives it 13 digits.
            if (main_data.length() == 12) {
                result = "0" + result;
            }
        } else {
            // A 13-digit main part has its first digit dropped, which gives the 12 UPC-A digits
            // before trimming.
            if (main_data.length() == 13) {
                main_data = main_data.substring(1);
            }

            // Example: when both the leading and trailing digits are dropped, decimal_length is 11
            // and "012345678905" becomes substring(1, 11) = "1234567890".
            int decimal_length = 12 - (isUPCAPostamble ? 1 : 0);
            if (isUPCAPreamble || isUPCAPostamble) {
                main_data = main_data.substring(isUPCAPreamble ? 1 : 0, decimal_length);
            }

            result = main_data + addon_data;
        }

        return result;
    }

    /**
     * Handles UPC-E with no add-on, a 2-digit add-on (id 51) or a 5-digit add-on (id 55). Like
     * UPCA_process, it forwards, keeps or trims the data, depending on key 2305 and mFormat_type.
     */
    static String UPCE_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        int original_len = result.length();
        boolean isUPCEReportCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2305)).intValue() == 1;
        boolean isUPCEPostamble = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2306)).intValue() != 1;
        boolean isUPCEPreamble = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2307)).intValue() != 1;
        String addon_data = "";
        String main_data = "";

        switch(symbologyID[0]) {
            case 51:
                main_data = result.substring(0, original_len - 2);
                addon_data = result.substring(original_len - 2);
                break;
            case 55:
                main_data = result.substring(0, original_len - 5);
                addon_data = result.substring(original_len - 5);
                break;
            default:
                main_data = result;
                break;
        }

        // The forward path expands the data to UPC-A and changes the id (51→50, 55→54, otherwise
        // 8). UPCA_process then runs with its own settings and may pass the data on to
        // EAN13_process.
        if (isUPCEReportCheckDigit) {
            String upca_data = convertUPCEtoUPCA(main_data);

            if (symbologyID[0] == 51) {
                symbologyID[0] = 50;
            } else if (symbologyID[0] == 55) {
                symbologyID[0] = 54;
            } else {
                symbologyID[0] = 8;
            }

            result = UPCA_process(upca_data + addon_data, id_string, is_convert, symbologyID);
        } else if (mFormat_type == AIM_IDENTIFIER) {
            String upca_data = convertUPCEtoUPCA(main_data);
            result = upca_data + addon_data;
            // The length is 12 only when main_data carried its check digit. An 11-digit expansion
            // gets no leading 0.
            if (upca_data.length() == 12) {
                result = "0" + result;
            }
        } else {
            // Example: "01234505" with both digits dropped is substring(1, 7) = "123450". With
            // only the trailing digit kept, the slice runs to index 8, so it needs all 8
            // characters.
            int decimal_length = 8 - (isUPCEPostamble ? 1 : 0);
            if (isUPCEPreamble || isUPCEPostamble) {
                main_data = main_data.substring(isUPCEPreamble ? 1 : 0, decimal_length);
            }

            result = main_data + addon_data;
        }

        return result;
    }

    /**
     * Expects at least 13 characters: 12 data digits, the check digit at index 12, and an optional
     * add-on starting at index 13. It tries ISBN, then ISSN, and sets is_convert[0] to 230 when
     * either conversion is applied.
     */
    static String EAN13_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        boolean isISBN = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2562)).intValue() == 1;
        boolean isISSN = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2563)).intValue() == 1;
        boolean isIS = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(2561)).intValue() != 0;
        String addon_data = "";
        String main_data = "";
        int original_len = result.length();
        char checkdigit = result.charAt(12);
        if (original_len == 13) {
            main_data = result.substring(0, 12);
        } else if (original_len > 13) {
            main_data = result.substring(0, 12);
            addon_data = result.substring(13);
        }

        Log.d(TAG, "EAN13_process main = " + main_data + " , ext = " + addon_data + " , checksum = " + checkdigit);

        String processed = result;
        if (isISBN) {
            // convertToISBN changes the id to 59 only for a 978 or 979 prefix. For any other
            // prefix its output is discarded and the original text is kept.
            processed = convertToISBN(main_data, addon_data, symbologyID, checkdigit);
            if (symbologyID[0] == 59) {
                is_convert[0] = 230;
            } else {
                processed = result;
            }
        }

        // ISSN is tried only when ISBN did not apply, so a 977 code becomes ISSN (id 58) only when
        // no ISBN conversion took place.
        if (symbologyID[0] != 59 && isISSN) {
            processed = convertToISSN(main_data, addon_data, symbologyID);
            if (symbologyID[0] == 58) {
                is_convert[0] = 230;
            } else {
                processed = result;
            }
        }

        // When key 2561 is 0, plain EAN-13 loses its check digit (main + add-on). ISBN and ISSN
        // results keep the form their conversion built.
        if (!isIS) {
            switch(symbologyID[0]) {
                case 58:
                case 59:
                    break;
                default:
                    processed = main_data + addon_data;
            }
        }

        return processed;
    }

    /**
     * The main part is the first 7 digits. Index 7 holds the check digit and is skipped, so any
     * add-on starts at index 8.
     */
    static String EAN8_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        int checkDigitValue = (Integer)PropertyHashMap.mPropertyValueHashMap.get(2817);
        int toEan13Value = (Integer)PropertyHashMap.mPropertyValueHashMap.get(2818);
        boolean isEAN8CheckDigit = checkDigitValue != 0;
        boolean isEan8ToEan13 = toEan13Value == 1;
        String addon_data = "";
        String main_data = "";
        int original_len = result.length();
        Log.d(TAG, "EAN8_process checksum = " + checkDigitValue + " , toean13 = " + toEan13Value);

        if (original_len == 8) {
            main_data = result.substring(0, 7);
        } else if (original_len > 8) {
            main_data = result.substring(0, 7);
            addon_data = result.substring(8);
        }

        Log.d(TAG, "EAN8_process main = " + main_data + " , ext = " + addon_data);

        // Widening prefixes five zeros to the whole input, check digit included: "12345670"
        // becomes "0000012345670". The id is chosen by add-on length (2→52, 5→56, otherwise 10),
        // the identifier is "]E3" or "]E0", and the result is then run through EAN13_process.
        if (isEan8ToEan13) {
            result = "00000" + result;
            switch(addon_data.length()) {
                case 2:
                    symbologyID[0] = 52;
                    id_string[0] = "]E3";
                    break;
                case 5:
                    symbologyID[0] = 56;
                    id_string[0] = "]E3";
                    break;
                default:
                    symbologyID[0] = 10;
                    id_string[0] = "]E0";
            }

            result = EAN13_process(result, id_string, is_convert, symbologyID);
        } else if (!isEAN8CheckDigit) {
            result = main_data + addon_data;
        }

        return result;
    }

    /**
     * When key 6913 is 0, the last character is removed. The input must not be empty, or
     * substring(0, -1) throws.
     */
    static String RoyalMail_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        boolean isRoyalMailCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(6913)).intValue() != 0;
        int original_len = result.length();
        if (!isRoyalMailCheckDigit) {
            result = result.substring(0, original_len - 1);
        }

        return result;
    }

    /**
     * The check digit is removed only when key 1028 is 1 and key 1029 is 0. In that case the
     * character at index 2 of id_string[0] becomes '3', so the identifier must have at least 3
     * characters.
     */
    static String Interleaved25_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        boolean isReportCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(1028)).intValue() == 1;
        boolean isIL25Check = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(1029)).intValue() != 0;
        int original_len = result.length();

        if (isReportCheckDigit && !isIL25Check) {
            result = result.substring(0, original_len - 1);
            char[] temp_id = id_string[0].toCharArray();
            temp_id[2] = '3';
            id_string[0] = String.valueOf(temp_id);
        }

        return result;
    }

    /**
     * Uses the same check-digit rule as Interleaved25_process, with keys 260 and 261, and then
     * optionally decodes full ASCII.
     */
    static String CODE39_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        boolean isReportCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(260)).intValue() == 1;
        boolean isCode39CheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(261)).intValue() != 0;
        boolean isFullAscii = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(262)).intValue() == 1;
        int original_len = result.length();

        if (isReportCheckDigit && !isCode39CheckDigit) {
            result = result.substring(0, original_len - 1);
            char[] temp_id = id_string[0].toCharArray();
            temp_id[2] = '3';
            id_string[0] = String.valueOf(temp_id);
        }

        // If the decoding consumed any shift pairs, the output is shorter. The identifier's third
        // character is then raised by 4 (for example '3' becomes '7'), and the id becomes 63,
        // which normalize_StandardFormat maps back to 1.
        if (isFullAscii) {
            int original_str_count = result.length();
            result = Code39FullAsciiConversion(result);
            if (result.length() != original_str_count) {
                char[] temp_id = id_string[0].toCharArray();
                temp_id[2] = (char)(temp_id[2] + 4);
                id_string[0] = String.valueOf(temp_id);
                symbologyID[0] = 63;
            }
        }

        return result;
    }

    /**
     * Sums the CODABAR_STRING value of every character, start and stop included. It returns true
     * only when every character is known and the sum is a multiple of 16. Example: "A1234B" sums
     * 16 + 10 + 17 = 43 and fails. An empty string sums to 0 and passes.
     */
    static boolean Codabar_CheckMod16(String msg) {
        boolean ret = false;
        boolean done = false;
        int mod = 0;
        int len = msg.length();

        for(int i = 0; !done && i < len; ++i) {
            int index = CODABAR_STRING.indexOf(msg.charAt(i));
            if (index < 0) {
                done = true;
            } else {
                mod += index;
            }
        }

        if (!done && mod % 16 == 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Needs at least 2 characters, because the first and last are taken as start and stop. main
     * holds everything between them.
     */
    static String Codabar_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        boolean isReportCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(1284)).intValue() == 1;
        boolean isCodabarStartStop = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(1287)).intValue() != 0;
        boolean isReportStartStop = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(1285)).intValue() == 1;
        boolean isReportDelimiter = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(1286)).intValue() == 1;
        int original_len = result.length();

        char start = result.charAt(0);
        char stop = result.charAt(original_len - 1);
        String main = result.substring(1, original_len - 1);
        boolean valid = Codabar_CheckMod16(result);

        // The last data character is dropped as a check digit only when key 1284 is 1, the mod-16
        // check passes and key 1287 is 0.
        if (isReportCheckDigit && valid && !isCodabarStartStop) {
            main = main.substring(0, main.length() - 1);
        }

        if (isReportStartStop) {
            result = start + main + stop;
        } else {
            result = main;
        }

        // When main has exactly 14 characters and key 1286 is 1, spaces are inserted after
        // positions 0, 4 and 9: "12345678901234" becomes "1 2345 67890 1234". This spaced form is
        // built from main alone, so it replaces any start/stop added just above.
        if (main.length() == 14 && isReportDelimiter) {
            StringBuilder sb = new StringBuilder(17);

            for(int i = 0; i < 14; ++i) {
                sb.append(main.charAt(i));
                switch(i) {
                    case 0:
                    case 4:
                    case 9:
                        sb.append(' ');
                        break;
                    default:
                        break;
                }
            }

            result = sb.toString();
        }

        Log.d(TAG, "Codabar_process result = " + result);

        return result;
    }

    /**
     * Decodes Code 39 full-ASCII shift pairs. A '$', '%', '+' or '/' followed by a letter in its
     * range becomes one character, and the loop skips the letter. A shift character with no valid
     * partner, or one in the last position, is kept as it is, and the next character is handled on
     * its own.
     */
    static String Code39FullAsciiConversion(String inString) {
        int length = inString.length();
        StringBuilder buffer = new StringBuilder(length);

        for(int index = 0; index < length; ++index) {
            char orig = inString.charAt(index);
            boolean bConverted = false;
            if ((orig == '+' || orig == '$' || orig == '%' || orig == '/') && index != length - 1) {
                int converted = orig;
                char next = inString.charAt(index + 1);
                switch(orig) {
                    case '$':
                        // '$' + A..Z gives codes 1 to 26; for example, "$A" gives 1.
                        if (next >= 'A' && next <= 'Z') {
                            converted = next - 64;
                            bConverted = true;
                        }
                        break;
                    case '%':
                        // Worked codes: "%A" is 65-38 = 27, "%F" is 70-11 = 59 (';'), "%K" is
                        // 75+16 = 91 ('['), and "%P" is 80+43 = 123 ('{').
                        if (next >= 'A' && next <= 'E') {
                            converted = next - 38;
                            bConverted = true;
                        } else if (next >= 'F' && next <= 'J') {
                            converted = next - 11;
                            bConverted = true;
                        } else if (next >= 'K' && next <= 'O') {
                            converted = next + 16;
                            bConverted = true;
                        } else if (next >= 'P' && next <= 'S') {
                            converted = next + 43;
                            bConverted = true;
                        } else {
                            // "%U" gives 0, "%V" gives '@', "%W" gives '`', and "%T", "%X", "%Y"
                            // and "%Z" all give 127.
                            switch(next) {
                                case 'T':
                                case 'X':
                                case 'Y':
                                case 'Z':
                                    converted = 127;
                                    bConverted = true;
                                    break;
                                case 'U':
                                    converted = 0;
                                    bConverted = true;
                                    break;
                                case 'V':
                                    converted = 64;
                                    bConverted = true;
                                    break;
                                case 'W':
                                    converted = 96;
                                    bConverted = true;
                                    break;
                            }
                        }
                        break;
                    case '+':
                        // '+' + A..Z gives the lowercase letter; for example, "+A" gives 97 ('a').
                        if (next >= 'A' && next <= 'Z') {
                            converted = next + 32;
                            bConverted = true;
                        }
                        break;
                    case '/':
                        // "/A" gives 65-32 = 33 ('!'), "/L" gives ','. "/Z" gives ':' and "/O"
                        // gives '/'.
                        if (next >= 'A' && next <= 'L') {
                            converted = next - 32;
                            bConverted = true;
                        } else if (next == 'Z') {
                            converted = 58;
                            bConverted = true;
                        } else if (next == 'O') {
                            converted = 47;
                            bConverted = true;
                        }
                        break;
                }

                buffer.append((char)converted);
                if (bConverted) {
                    ++index;
                }
            } else {
                buffer.append(orig);
            }
        }

        return buffer.toString();
    }

    /**
     * Only prefixes 978 and 979 set id 59. For any other prefix readExtCount stays 0, so the
     * add-on is dropped and the caller discards the result.
     */
    static String convertToISBN(String main_data, String addon_data, int[] symbologyID, char checksum) {
        String result;
        int sum = 0;
        int i = 0;
        int extcount = addon_data.length();
        String prefix = main_data.substring(0, 3);
        int readExtCount = 0;
        if (!prefix.equals("978") && !prefix.equals("979")) {
            readExtCount = 0;
        } else {
            // For a 5-digit add-on, a lead digit of 1 to 4 keeps all 5 digits, and a lead of 5
            // keeps the last 4. Any other lead keeps none. An add-on of a different length is kept
            // whole.
            if (addon_data.length() == 5) {
                switch(addon_data.charAt(0)) {
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                        readExtCount = 5;
                        break;
                    case '5':
                        readExtCount = 4;
                        break;
                    default:
                        readExtCount = 0;
                }
            } else {
                readExtCount = extcount;
            }

            symbologyID[0] = 59;
        }

        // Only the trailing readExtCount digits of the add-on are kept
        String addFixData = addon_data.substring(extcount - readExtCount);
        // Four kept digits of "0000" or "9999" (from "50000" or "59999") are removed completely.
        if (readExtCount == 4 && (addFixData.equals("0000") || addFixData.equals("9999"))) {
            addFixData = "";
        }

        if (prefix.equals("978")) {
            String main_fix_data = main_data.substring(3);

            // Recomputes an ISBN-10 check from the 9 digits after 978, weighted 10 down to 2.
            // Example: "978030640615" gives "030640615", sum 130, 130 % 11 = 9, check (11 - 9) %
            // 11 = 2, result "0306406152". A computed 10 is written as 'X'.
            for(int factor = 10; factor > 1; ++i) {
                sum += (main_fix_data.charAt(i) - '0') * factor;
                --factor;
            }

            int cal_checksum = (11 - sum % 11) % 11;

            char checksum2;
            if (cal_checksum == 10) {
                checksum2 = 'X';
            } else {
                checksum2 = (char)(cal_checksum + '0');
            }

            result = main_fix_data + checksum2;
        } else {
            // For 979, the 12 data digits are kept with the original EAN-13 check digit.
            result = main_data + checksum;
        }

        result = result + addFixData;
        return result;
    }

    /**
     * Only a 977 prefix is converted. Digits 3 to 9 are weighted 8 down to 2, and a mod-11 check
     * is added. Example: "977123456700" gives "1234567", sum 112, 112 % 11 = 2, check 9, result
     * "12345679". Other prefixes return the data unchanged and leave the id alone.
     */
    static String convertToISSN(String main_data, String addon_data, int[] symbologyID) {
        String prefix = main_data.substring(0, 3);
        if (prefix.equals("977")) {
            String tempISSNMain = main_data.substring(3, 10);
            int i = 0;
            int sum = 0;

            for(int factor = 8; factor > 1; ++i) {
                sum += (tempISSNMain.charAt(i) - '0') * factor;
                --factor;
            }

            int cal_checksum = (11 - sum % 11) % 11;
            char issnCheckSum;
            if (cal_checksum == 10) {
                issnCheckSum = 'X';
            } else {
                issnCheckSum = (char)(cal_checksum + '0');
            }

            main_data = tempISSNMain + issnCheckSum;
            symbologyID[0] = 58;
        }

        return main_data + addon_data;
    }

    /**
     * Maps variant ids to the base symbology used by the identifier tables: add-on forms go to 8,
     * 9, 10, 11 or 33; ISSN (58) and ISBN (59) go back to EAN-13 (10); 62 goes to 7; and 63 goes
     * to 1. Only the local copy changes, not symbologyID[0].
     */
    static String normalize_StandardFormat(String result, int[] symbologyID) {
        int currentID = symbologyID[0];
        switch(currentID) {
            case 8:
            case 50:
            case 54:
                currentID = 8;
                break;
            case 9:
            case 51:
            case 55:
                currentID = 9;
                break;
            case 10:
            case 52:
            case 56:
            case 58:
            case 59:
                currentID = 10;
                break;
            case 11:
            case 53:
            case 57:
                currentID = 11;
                break;
            case 33:
            case 60:
            case 61:
                currentID = 33;
                break;
            case 62:
                currentID = 7;
                break;
            case 63:
                currentID = 1;
        }

        // A table with no entry for the id returns null, which string concatenation writes as the
        // text "null".
        switch(mFormat_type) {
            case USERDEFINED_IDENTIFIER_BEFORE:
                result = mUserDefIDHashMap.get(currentID) + result;
                break;
            case ZEBRA_SYMBOL_CODE_ID_BEFORE:
                result = mZebraIDHashMap.get(currentID) + result;
                break;
            case DATALOGIC_IDENTIFIER_BEFORE_LABEL:
                result = mDatalogicIDHashMap.get(currentID) + result;
                break;
            case USERDEFINED_IDENTIFIER_AFTER_LABEL:
                result = result + mUserDefIDHashMap.get(currentID);
                break;
            case DATALOGIC_IDENTIFIER_AFTER_LABEL:
                result = result + mDatalogicIDHashMap.get(currentID);
        }

        return result;
    }

    /**
     * Conversion flag 230, set when EAN13_process applied ISBN or ISSN, replaces the caller's
     * identifier with "]X0". Otherwise the given identifier is added before the data unchanged.
     */
    static String normalize_AIM_StandardFormat(String result, String id_string, int[] is_convert, int[] symbologyID) {
        switch(is_convert[0]) {
            case 230:
                id_string = "]X0";
                break;
            default:
                break;
        }

        return id_string + result;
    }

    /**
     * Takes the identifier by value, so any changes post_process made must be passed in by the
     * caller. When key 36 is 1, every ASCII control character, 0x00-0x1F and 0x7F, is removed
     * first. That also removes GS before the replacement step can see it.
     */
    static String process_StandardFormat(String result, String id_string, int[] is_convert, int[] symbologyID) {
        if (PropertyHashMap.mPropertyValueHashMap.containsKey(36) && 1 == (Integer)PropertyHashMap.mPropertyValueHashMap.get(36)) {
            result = result.replaceAll("\\p{Cntrl}", "");
        }

        if (PropertyHashMap.mPropertyValueHashMap.containsKey(38)) {
            // Each GS (0x1D) becomes the stored text. replaceAll gives '$' and '\' special meaning
            // in that text.
            result = result.replaceAll("\\u001d", (String)PropertyHashMap.mPropertyValueHashMap.get(38));
        }

        if (mFormat_type == AIM_IDENTIFIER) {
            result = normalize_AIM_StandardFormat(result, id_string, is_convert, symbologyID);
        } else {
            result = normalize_StandardFormat(result, symbologyID);
        }

        return result;
    }

    /**
     * Dispatches on the incoming id; ids not listed pass through unchanged. Handlers may rewrite
     * symbologyID[0], id_string[0] and is_convert[0], and callers read them afterwards. Each
     * handler unboxes its settings from PropertyHashMap.mPropertyValueHashMap, so a missing key
     * throws NullPointerException.
     */
    static String post_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        switch(symbologyID[0]) {
            case 1:
                result = CODE39_process(result, id_string, is_convert, symbologyID);
                break;
            case 4:
                result = Interleaved25_process(result, id_string, is_convert, symbologyID);
                break;
            case 5:
                result = Codabar_process(result, id_string, is_convert, symbologyID);
                break;
            case 8:
            case 50:
            case 54:
                result = UPCA_process(result, id_string, is_convert, symbologyID);
                break;
            case 9:
            case 51:
            case 55:
                result = UPCE_process(result, id_string, is_convert, symbologyID);
                break;
            case 10:
            case 52:
            case 56:
            case 58:
            case 59:
                result = EAN13_process(result, id_string, is_convert, symbologyID);
                break;
            case 11:
            case 53:
            case 57:
                result = EAN8_process(result, id_string, is_convert, symbologyID);
                break;
            case 27:
                result = RoyalMail_process(result, id_string, is_convert, symbologyID);
                break;
            case 33:
            case 60:
            case 61:
                result = UPCE1_process(result, id_string, is_convert, symbologyID);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Handles UPC-E1 with no add-on, a 2-digit add-on (id 60) or a 5-digit add-on (id 61), using
     * keys 8449 to 8451. Unlike UPCE_process it has no AIM branch. It either expands the data to
     * UPC-A and forwards it to UPCA_process (60→50, 61→54, otherwise 8), or trims the leading and
     * trailing digits.
     */
    static String UPCE1_process(String result, String[] id_string, int[] is_convert, int[] symbologyID) {
        int original_len = result.length();
        boolean isReportCheckDigit = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(8449)).intValue() == 1;
        boolean isUPCEPostamble = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(8450)).intValue() != 1;
        boolean isUPCEPreamble = ((Integer)PropertyHashMap.mPropertyValueHashMap.get(8451)).intValue() != 1;
        String addon_data = "";
        String main_data = "";

        switch(symbologyID[0]) {
            case 60:
                main_data = result.substring(0, original_len - 2);
                addon_data = result.substring(original_len - 2);
                break;
            case 61:
                main_data = result.substring(0, original_len - 5);
                addon_data = result.substring(original_len - 5);
                break;
            default:
                main_data = result;
        }

        if (isReportCheckDigit) {
            String upca_data = convertUPCEtoUPCA(main_data);

            if (symbologyID[0] == 60) {
                symbologyID[0] = 50;
            } else if (symbologyID[0] == 61) {
                symbologyID[0] = 54;
            } else {
                symbologyID[0] = 8;
            }

            result = UPCA_process(upca_data + addon_data, id_string, is_convert, symbologyID);
        } else {
            // Trimming works as in UPCE_process: with both digits dropped, "01234505" becomes
            // "123450".
            int decimal_length = 8 - (isUPCEPostamble ? 1 : 0);
            if (isUPCEPreamble || isUPCEPostamble) {
                main_data = main_data.substring(isUPCEPreamble ? 1 : 0, decimal_length);
            }

            result = main_data + addon_data;
        }

        return result;
    }
}
