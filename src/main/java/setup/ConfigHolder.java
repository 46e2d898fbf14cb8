package setup;

import android.content.Context;
import android.util.Xml;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGServiceImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import params.ExtraParam;

/**
 * The settings the SDK was started with: its params, the modules' params (by class) and the
 * modules' configs (by element name) from MRGService.xml.
 *
 * MRGService.xml in the assets: a root element whose "options" element carries the params under
 * their JSON names (platform, is_debuggable, ...) and may name the server's "host"; every other
 * element is the config of the module of that name, its attributes as JSON.
 */
public final class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();

    private volatile MRGServiceParams params;
    private final Map<Class<? extends ExtraParam>, ExtraParam> moduleParams = new HashMap<>();
    private final Map<String, JSONObject> moduleConfigs = new HashMap<>();
    private volatile Context context;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public MRGServiceParams getParams() {
        return params;
    }

    public void setParams(MRGServiceParams params) {
        this.params = params;
    }

    public void setModules(List modules) {
        if (modules == null) {
            return;
        }
        for (Object module : modules) {
            if (module instanceof ExtraParam) {
                ExtraParam param = ((ExtraParam) module).copy();
                moduleParams.put(param.getClass(), param);
            }
        }
    }

    public Map<Class<? extends ExtraParam>, ExtraParam> getModuleParams() {
        return moduleParams;
    }

    public Map<String, JSONObject> getModules() {
        return moduleConfigs;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * False when the asset is missing or unreadable.
     */
    public boolean loadFromAssets(Context context, String appId, String appSecret) {
        JSONObject options = new JSONObject();
        String host = null;
        try (InputStream in = context.getAssets().open("MRGService.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int depth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG) {
                    depth--;
                }
                if (event != XmlPullParser.START_TAG || ++depth != 2) {
                    continue;
                }
                JSONObject attributes = new JSONObject();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if ("options".equals(parser.getName())) {
                    options = attributes;
                    host = (String) options.remove("host");
                } else {
                    moduleConfigs.put(parser.getName(), attributes);
                }
            }
            options.put("app_id", appId);
            options.put("app_secret", appSecret);
            params = MRGServiceParams.from(options);
        } catch (Exception e) {
            MRGSLog.error("ConfigHolder: couldn't read MRGService.xml", e);
            return false;
        }
        if (host != null) {
            MRGServiceImpl.updateAppContext(context);
            MRGService.getInstance().setHost(host);
        }
        return true;
    }
}
