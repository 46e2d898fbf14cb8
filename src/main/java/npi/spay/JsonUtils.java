/*
 * Holds one shared Gson instance built with the default GsonBuilder settings.
 */
package npi.spay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON utilities
 */
public abstract class JsonUtils {

    public static final Gson gson = new GsonBuilder().create();

}
