package games.my.mrgs;

import java.util.ArrayList;

/**
 * The SDK's list type, the array counterpart of MRGSMap.
 */
public class MRGSList extends ArrayList<Object> {
}
