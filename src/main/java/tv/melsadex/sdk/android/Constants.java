/*
 * Gathers the SDK's shared values in one place: version strings, remote asset locations, script
 * file names, the HTML shell page for the ad script, timeouts, MIME-type patterns, mediation keys
 * and error messages. The class has only static final fields and no behaviour. Some values are
 * built from others, such as the config location, which depends on ASSET_VERSION.
 */
package tv.melsadex.sdk.android;

public class Constants {

    public static final String SDK_VERSION = "4.8.5";
    public static final String ASSET_VERSION = "1.0.3";
    public static final String COMMANDER_URL = "https://cdn.sdk-vendor.example/media/commander/release/latest/commander.min.js";
    /**
     * Both parts are compile-time constants, so the joined string is also a constant and gets
     * inlined into callers. With ASSET_VERSION "1.0.3", the path segment becomes
     * ".../sdk/1.0.3/remote_config_v4.json".
     */
    public static final String MELSADEX_CONFIG_JSON_URL = "https://cdn.sdk-vendor.example/media/sdk/" + ASSET_VERSION + "/remote_config_v4.json";
    public static final String AD_CORE_JS_FILE = "adcore.js";
    public static final String OM_JS_SDK_FILE = "omsdk-v1.js";
    public static final String OM_SESSIONS_JS_FILE = "omid-session-client-v1.js";
    public static final String SUMO_EVT_OM_ACTIVATED_ERROR = "omer";
    public static final String PARTNER_NAME = "Teadstv";
    /**
     * The page's error handler hands window.melsadex.error a JSON string with message, url, line,
     * column and the stringified error, so a window.melsadex object with an error function must exist
     * by the time a script fails; returning false keeps the default error reporting as well.
     */
    public final static String COMMANDER_CONTAINER = "<html>\n" +
            "<head><title>TeadsSDK</title>\n" +
            "    <meta charset=\"utf-8\" name=\"viewport\"\n" +
            "          content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>\n" +
            "    <link rel=\"icon\" type=\"image/png\"\n" +
            "          href=\"data:image/png;base64,iVBORw0KGgo=\">\n" +
            "    <style>\n" +
            "    body {\n" +
            "    overflow: hidden;\n" +
            "    margin:0;\n" +
            "    padding:0;\n" +
            "    }\n" +
            "    </style>\n" +
            "</head>\n" +
            "<body>\n" +
            "<div id=\"vpaid-container\"></div>\n" +
            "<script>window.onerror = function (msg, url, lineNo, columnNo,\n" +
            "                                                               jsError) {\n" +
            "                                                                   var string = msg.toLowerCase();\n" +
            "                                                                   var substring = \"script jsError\";\n" +
            "                                                                   var errorJson = {\n" +
            "                                                                      message: msg,\n" +
            "                                                                      url: url,\n" +
            "                                                                      line: lineNo,\n" +
            "                                                                      column: columnNo,\n" +
            "                                                                      object:  JSON.stringify(jsError)\n" +
            "                                                                      };\n" +
            "                                                                   window.melsadex.error(JSON.stringify(errorJson));\n" +
            "                                                                   return false;\n" +
            "                                                               };\n" +
            "</script>\n" +
            "</body>\n" +
            "</html>";

    /**
     * Works out to about 1.7778. Because it is a boxed Float rather than a primitive, it is not a
     * compile-time constant and is not inlined.
     */
    public final static Float DEFAULT_RATIO = 16f / 9f;

    /**
     * Timeout in milliseconds for getting commander - 15s
     */
    public final static int COMMANDER_GET_REQUEST_TIMEOUT = 1000 * 15;
    /**
     * 2000 ms, much shorter than the 15000 ms GET timeout above.
     */
    public final static int COMMANDER_HEAD_REQUEST_TIMEOUT = 1000 * 2;
    public final static String VIEWCLASS_KEY = "viewclass";

    /**
     * The (?i) flag only takes effect from where it appears, so "video/" stays case-sensitive
     * while the format name does not. Matched against a whole string, "video/MP4" and
     * "video/x-matroska" match, but "VIDEO/mp4" does not.
     */
    public static final String SUPPORTED_VIDEO = "video/.*(?i)(mp4|webm|matroska)";
    /**
     * As above, only the subtype is case-insensitive: "application/X-JavaScript" matches, while
     * "Application/javascript" does not.
     */
    public static final String SUPPORTED_VPAID = "application/(?i)(javascript|x-javascript)";
    /**
     * Key under which a mediation name such as the values below is stored. MEDIATION_VERSION is
     * the key for that mediation's version.
     */
    public static final String MEDIATION_KEY = "mediation";
    public static final String MEDIATION_VERSION = "version";
    public static final String MEDIATION_MOPUB = "mopub";
    public static final String MEDIATION_ADMOB = "admob";
    public static final String MEDIATION_SMART = "smart";
    /**
     * The second literal starts without a space, so the sentence break depends on the trailing
     * space left in the first literal.
     */
    public static final String ERROR_AD_REQUEST_NOT_SUPPORTED = "The ad request provide to the AdPlacement is not supported. " +
            "Currently the only Ad request available is NativeAdRequest";
    public static final String ERROR_SDK_DISABLED = "Melsadex SDK has been disabled to prevent any issues in your app." +
            " Contact support-sdk@sdk-vendor.example if needed.";

    /**
     * 7000 ms, which sits between the 2 s HEAD and 15 s GET commander timeouts.
     */
    public static final int REQUEST_TIMEOUT = 1000 * 7;

}
