/*
 * Persists a list of requests to an encrypted file under the app's writable path and reads it
 * back. saveRequests turns each request into JSON, serializes the array, encrypts it with a key
 * built from keyCodes and writes the file; loadRequests reverses each step. Both methods are
 * synchronized on the instance, so a load and a save through the same store never interleave.
 */
package games.my.mrgs.internal.api;

import android.util.Log;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.utils.MRGSFileManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingRequestStore {

    // Key codes for the request buffer file; each is XORed with (index + 39) to build the key.
    public static final int[] keyCodes = {
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Produces one character per entry of codes, so the key is as long as codes.
     */
    private String buildKey(int[] codes) {
        String result = "";

        for (int i = 0; i < codes.length; i++) {
            char intValue = (char) (i + 39 ^ codes[i]);
            result += intValue;
        }

        return result;
    }

    public synchronized List<Request> loadRequests() {
        List<Request> requests = new ArrayList<>();
        byte[] data = MRGSFileManager.readFile(MRGSFileManager.getWritableAppPath() + "request_buf.buf");
        // A null read, a failed decryption or an array that cannot be parsed each yield an empty
        // list instead of an error.
        if (data != null) {
            byte[] decrypted = CryptoUtils.decrypt(data, buildKey(keyCodes).getBytes());
            if (decrypted != null) {
                try {
                    String requestsString = new String(decrypted, Charset.forName("utf-8"));
                    JSONArray requestsArray = new JSONArray(requestsString);

                    for (int i = 0; i < requestsArray.length(); i++) {
                        // Each entry is parsed on its own, so one bad request is logged and
                        // skipped while the others still load.
                        try {
                            JSONObject requestData = requestsArray.getJSONObject(i);
                            Request request = RequestUtils.fromJson(requestData);

                            requests.add(request);
                        } catch (Exception exc) {
                            Log.e("MRGService", exc.getMessage(), exc);
                        }
                    }
                } catch (Exception exc) {
                    Log.e("MRGService", exc.getMessage(), exc);
                }
            }
        }

        return requests;
    }

    public synchronized void saveRequests(List<Request> requests) throws IOException {
        JSONArray requestsArray = new JSONArray();
        for (Request request : requests) {
            // A request that cannot become JSON is logged and left out, so it is missing from the
            // data written by this save.
            try {
                requestsArray.put(RequestUtils.toJson(request));
            } catch (JSONException exc) {
                Log.e("MRGService", exc.getMessage(), exc);
            }
        }

        byte[] requestsBytes = requestsArray.toString().getBytes();
        byte[] encrypted = CryptoUtils.encrypt(requestsBytes, buildKey(keyCodes).getBytes());
        MRGSFileManager.writeFile(encrypted, MRGSFileManager.getWritableAppPath() + "request_buf.buf");
    }
}
