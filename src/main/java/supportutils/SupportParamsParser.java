package supportutils;

import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.support.MRGSMyGamesSupportParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * Finds the support module's params: those passed to MRGService.service, else the module's element
 * of MRGService.xml (attribute "host"); null when neither is there.
 */
public final class SupportParamsParser {

    private SupportParamsParser() {
    }

    public static MRGSMyGamesSupportParams parse(Map integrations, Map components) {
        Object params = integrations == null ? null : integrations.get(MRGSMyGamesSupportParams.class);
        if (params instanceof MRGSMyGamesSupportParams) {
            return (MRGSMyGamesSupportParams) params;
        }
        Object config = components == null ? null : components.get(MRGSModules.MY_GAMES_SUPPORT.moduleName);
        if (!(config instanceof JSONObject)) {
            return null;
        }
        MRGSMyGamesSupportParams parsed = new MRGSMyGamesSupportParams();
        parsed.setHost(((JSONObject) config).optString("host", null));
        return parsed;
    }
}
