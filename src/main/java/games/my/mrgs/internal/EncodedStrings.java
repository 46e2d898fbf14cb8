/*
 * Holds seven constant int arrays and turns any of them back into text with decode, which XORs
 * each entry with a key that grows by one per position. The first block defines the arrays, and
 * the second gives those same array objects further names. Both names refer to one array, so
 * decode yields the same string through either. Callers pass one of these arrays to decode
 * whenever they need its text.
 */
package games.my.mrgs.internal;

/**
 * Encoded string constants and their decoder.
 */
public abstract class EncodedStrings {
    /**
     * Entries are stored already XORed, and only decode turns them into characters. Editing a
     * value here therefore means applying the same position-dependent key first.
     */
    public static final int[] encodedStringsA = new int[]{
            83, 90, 76, 78, 72, 71, 68, 22, 24, 6, 4, 6, 0, 81, 66, 87, 68, 92, 95, 93, 83, 86,
            86, 82, 115, 11, 11, 6, 16, 115, 115, 115, 115, 122, 122, 126, 126, 122, 122, 118, 57, 55, 34, 54, 48, 34,
            47, 37, 32, 107, 109, 111, 109, 107, 101, 103, 54, 15, 13, 15, 13, 6
    };
    public static final int[] encodedStringsB = new int[]{
            83, 76, 127, 104, 81, 31, 67, 90, 75, 70, 99, 106, 68, 89, 68, 70, 7, 116, 88, 14,
            104, 89, 94, 84, 88, 15, 49, 113, 9, 48, 2, 63, 6, 127, 62, 19, 12, 6, 29, 2, 23, 21, 22, 7, 58, 12, 23, 4,
            24, 40, 27, 104, 23, 21, 105, 21, 60, 89, 19, 50, 82, 83, 23, 63
    };
    public static final int[] encodedStringsC = new int[]{
            22, 105, 26, 112, 19, 102, 95, 25, 28, 102, 87, 92, 68, 93, 87, 100, 88, 64, 105, 88,
            83, 78, 87, 82, 77, 43, 22, 26, 33, 12, 6, 55, 0, 126, 47, 43, 3, 126, 20, 40, 36, 17, 99, 107, 2, 54, 20,
            18, 51, 111, 22, 16, 17, 57, 21, 11, 19, 48, 18, 47, 85, 44, 45, 47
    };
    public static final int[] encodedStringsD = new int[]{
            107, 80, 97, 26, 126, 30, 66, 26, 122, 93, 88, 115, 65, 2, 87, 70, 117, 95, 93, 110,
            126, 127, 5, 75, 93, 11, 47, 44, 54, 112, 61, 14, 9, 14, 0, 46, 122, 26, 61, 45, 35, 32, 39, 53, 35, 13, 63,
            30, 39, 29, 16, 108, 47, 55, 47, 29, 51, 20, 40, 53, 58, 45, 55, 19
    };
    public static final int[] encodedStringsE = new int[]{
            106, 78, 64, 101, 26, 90, 68, 25, 71, 92, 85, 118, 82, 117, 99, 78, 5, 66, 117, 8, 9,
            8, 89, 71, 91, 35, 21, 33, 44, 125, 34, 36, 18, 125, 11, 19, 36, 125, 20, 10, 119, 39, 99, 34, 7, 22, 62,
            62, 30, 110, 8, 49, 98, 17, 52, 22, 11, 87, 9, 3, 47, 22, 32, 33
    };
    public static final int[] encodedStringsF = new int[]{
            72, 90, 25, 93, 121, 77, 75, 100, 104, 120, 72, 112, 4, 67, 126, 88, 99, 86, 120,
            123, 65, 69, 71, 111, 112, 45, 53, 9, 34, 8, 6, 113, 32, 9, 48, 35, 3, 127, 0, 62, 61, 18, 41, 98, 54, 44,
            103, 15, 28, 27, 3, 17, 45, 18, 23, 9, 102, 33, 54, 39, 20, 23, 11, 36
    };
    public static final int[] encodedStringsG = new int[]{
            119, 97, 123, 65, 93, 68, 20, 96, 72, 91, 9, 83, 119, 68, 90, 0, 93, 110, 1, 76, 76,
            79, 116, 105, 117, 8, 42, 54, 49, 116, 117, 14, 52, 24, 34, 115, 34, 36, 8, 9, 57, 35, 23, 106, 49, 17, 17,
            53, 102, 31, 109, 31, 42, 61, 48, 107, 52, 18, 89, 16, 54, 7, 34, 3
    };

    // Each value is XORed with its index plus 39.
    // The arrays under the names that the SDK reads them by.
    public static final int[] applicationKey = encodedStringsA;
    public static final int[] usersKey = encodedStringsB;
    public static final int[] userFileKey = encodedStringsC;
    public static final int[] encodedStorageKey = encodedStringsD;
    public static final int[] encodedAuthValue = encodedStringsE;
    public static final int[] encodedSecret = encodedStringsF;
    public static final int[] purchaseTrackerKey = encodedStringsG;

    /**
     * The result has one character per array entry, so an empty array returns the empty string. A
     * null array throws NullPointerException when its length is read.
     */
    public static String decode(int[] toDecodeArray) {
        String resultDecodedString = "";

        for (int i = 0; i < toDecodeArray.length; i++) {
            // XOR undoes itself, so a character c at index i is stored as c ^ (i + 39). For
            // example, 65 at index 0 is stored as 65 ^ 39 = 102, and 102 ^ 39 gives 65 back. The
            // char cast keeps only the low 16 bits of the result.
            resultDecodedString += (char) (toDecodeArray[i] ^ (i + 39));
        }

        return resultDecodedString;
    }
}
