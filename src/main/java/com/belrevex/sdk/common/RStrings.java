/*
 * Holds one static table of user-facing texts, such as dialog buttons, network and payment errors,
 * permission prompts and update progress, and refills it for one language at a time. English is
 * written when the class loads. Each later init call writes one language's entries over whatever
 * the table already holds, and nothing is cleared, so blank or missing translations leave earlier
 * text in place. fixLanguage turns a Locale into the codes that init's switch recognizes.
 * setINString stores an outside provider under such a code and runs init at once, and get reads
 * the table with a visible fallback for absent keys.
 */
package com.belrevex.sdk.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RStrings {
    /**
     * The map is keyed by each constant's string value, not by its field name. Some values differ
     * in case from their names: Key_REMIND is stored under "Key_Remind", so get("Key_REMIND")
     * finds nothing and returns "Key_REMIND=null". Always pass the constant itself rather than a
     * hand-typed string.
     */
    public static final String Key_Setting = "Key_Setting";
    public static final String Key_Exit = "Key_Exit";
    public static final String Key_REMIND = "Key_Remind";
    public static final String Key_Confirm = "Key_Confirm";
    public static final String Key_Cancel = "Key_Cancel";

    public static final String Key_Update = "Key_Update";
    public static final String Key_NOTICE = "Key_Notice";
    public static final String Key_Request_Network = "Key_Request_Network";
    public static final String Key_Network_Setting = "Key_Network_Setting";
    public static final String Key_Network_Error = "Key_Network_Error";
    public static final String Key_Not_Init = "Key_Not_Init";
    public static final String Key_Opt_Freq = "Key_Opt_Freq";
    public static final String Key_Pay_Close = "Key_Pay_Close";
    public static final String Key_NEXT_TIME = "Key_Next_Time";
    public static final String Key_Validate_Fail = "Key_Validate_Fail";
    public static final String Key_CALLBACK_LENGTH = "Key_Callback_Length";
    public static final String Key_PAY_INFO_CHAR = "Key_Pay_Info_Char";
    public static final String Key_DATA_JSON_ERR = "Key_Data_Json_Err";
    /**
     * The value mixes upper and lower case ("Key_CRASH_Remind"). Any provider that writes this
     * entry by literal must match it exactly, because HashMap keys are case-sensitive.
     */
    public static final String Key_CRASH_REMIND = "Key_CRASH_Remind";
    public static final String Key_PERMISSION_PROMPT = "Key_Permission_Prompt";
    public static final String Key_PERMISSION_MSG = "Key_Permission_Msg";
    public static final String Key_UPDATE_MSG = "Key_Update_Msg";
    public static final String Key_UPDATE_DOWNLOAD = "Key_Update_Download";
    public static final String Key_UPDATE_LOADING = "Key_Update_Loading";
    public static final String Key_UPDATE_VERSION = "Key_Update_Version";
    public static final String Key_NOT_WIFI_WARN = "Key_Not_Wifi_Warn";
    public static final String Key_BACKSTAGE_UPDATE = "Key_Backstage_Update";
    public static final String Key_PACKAGE_ILLEGAL = "Key_Package_Illegal";
    public static final String Key_Download_COMLETION = "Key_Download_Completion";
    public static final String Key_UPDATE_APP_FAIL = "Key_Update_App_Fail";
    public static final String Key_INSTALL_APP = "Key_Install_App";
    // Empty values are ignored so that untranslated entries keep the previous text
    private static Map<String, String> stringMap = new HashMap<String, String>() {
        @Override
        public String put(String key, String value) {
            // TextUtils.isEmpty is true for both null and "", so null values are skipped as well.
            // A skipped write returns null, the same result put gives for a newly added key, so
            // callers cannot tell from the return value whether anything was stored.
            return TextUtils.isEmpty(value) ? null : super.put(key, value);
        }
    };
    /**
     * Providers are keyed by the code fixLanguage produces, for example "zh-cn", "de" or "id".
     * Each code holds one provider at a time, and a later setINString for the same code replaces
     * the earlier one.
     */
    private static Map<String, InRString> inRStrings = new HashMap<String, InRString>();

    static {
        // Running en() here fills every declared key before any init call. Because entries are
        // never removed by this class, a later language with blank entries falls back to text that
        // is already present rather than to the "=null" marker.
        en();
    }


    /**
     * Rewrites the shared table for the given code and returns nothing. Matching is exact and
     * case-sensitive, so "zh-CN" or "zh_cn" reach the default branch, not the Chinese case. The
     * method only adds or overwrites entries, so the result depends on every earlier call as well
     * as this one.
     */
    public static void init(String language) {
        // A null or empty argument is replaced from the device's default locale. This means the
        // switch below never sees null, since fixLanguage always returns a string.
        if (TextUtils.isEmpty(language)) {
            language = fixLanguage(Locale.getDefault());
        }
        // Each named case handles one of the thirteen languages that have a built-in table. Every
        // other code, including the empty string that fixLanguage yields for a locale with no
        // language, goes to the default branch.
        switch (language) {
            case "zh-cn":
                // Every registered provider writes first, whatever locale it was registered for,
                // and the built-in table writes second. For keys the built-in table fills with
                // non-empty text, that text is what remains. Provider entries last only on keys
                // the table leaves blank. Providers run in HashMap iteration order, which the map
                // does not define, so two providers writing the same key have no guaranteed
                // winner.
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().zh(stringMap);
                }
                // The built-in Chinese table sets all 31 keys with non-empty text, so after this
                // call every key holds the built-in "zh-cn" text.
                zh();
                break;
            case "zh-tw":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().zh_tw(stringMap);
                }
                // Only the first seven entries of this table are non-empty, and the rest are
                // skipped by the put filter. Those keys keep the text of whichever language or
                // provider wrote them last. Example: init("de") then init("zh-tw") leaves
                // Key_Network_Error in German. Right after class load, it would be English
                // instead.
                zh_tw();
                break;
            case "en":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().en(stringMap);
                }
                // English is written again here because an earlier init may have replaced it.
                // Since en() sets every key, this call fully restores the built-in English text
                // over any provider values.
                en();
                break;
            case "ru":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().ru(stringMap);
                }
                ru();
                break;
            case "ja":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().ja(stringMap);
                }
                // The Japanese table is entirely empty, so only the providers' ja callbacks and
                // earlier contents determine the result.
                ja();
                break;
            case "ko":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().ko(stringMap);
                }
                ko();
                break;
            case "de":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().de(stringMap);
                }
                de();
                break;
            case "fr":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().fr(stringMap);
                }
                // Every entry of the French table is empty, so this call changes nothing. After
                // init("fr") the table shows whatever the providers' fr callbacks wrote, and
                // elsewhere whatever an earlier language left.
                fr();
                break;
            case "pt":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().pt(stringMap);
                }
                pt();
                break;
            case "tr":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().tr(stringMap);
                }
                tr();
                break;
            case "th":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().th(stringMap);
                }
                th();
                break;
            case "vi":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().vi(stringMap);
                }
                // As with French and Japanese, the Vietnamese table writes nothing, so the
                // providers' vi callbacks are the only source of new text.
                vi();
                break;
            case "es":
                if (inRStrings != null && inRStrings.size() > 0) {
                    for (Map.Entry<String, InRString> entry : inRStrings.entrySet())
                        entry.getValue().es(stringMap);
                }
                es();
                break;
            // Codes without a built-in table call only the provider registered under that exact
            // code, using its initRString rather than a language-named callback. Other providers
            // are not consulted. If no provider is registered, the call leaves the table
            // untouched.
            default:
                InRString inRString = inRStrings.get(language);
                if (inRString != null) {
                    // The provider receives the live shared map, not a copy. Its non-empty puts
                    // take effect immediately and overwrite any earlier language's text for the
                    // same keys.
                    inRString.initRString(stringMap);
                }
                break;
        }
    }


    /**
     * Spanish table covering all 31 keys with non-empty text, so switching to "es" replaces every
     * built-in entry.
     */
    private static void es() {
        stringMap.put(Key_Setting, "Ambientación");
        stringMap.put(Key_Exit, "Salir");
        stringMap.put(Key_REMIND, "Pronto");
        stringMap.put(Key_Confirm, "Determinar");
        stringMap.put(Key_Cancel, "Cancelar");
        stringMap.put(Key_Update, "Actualización");
        stringMap.put(Key_NOTICE, "Anuncio");
        stringMap.put(Key_Request_Network, "Solicitud de datos ...");
        stringMap.put(Key_Network_Setting, "La red no está conectada, configure la red");
        stringMap.put(Key_Network_Error, "La red es anormal. Confirme que la conexión de red es normal e intente nuevamente.");
        stringMap.put(Key_Not_Init, "Inestabilidad de la red, reinicia el juego.");
        stringMap.put(Key_Opt_Freq, "La operación es demasiado frecuente. Vuelva a intentarlo más tarde.");
        stringMap.put(Key_Pay_Close, "El pago está apagado");
        stringMap.put(Key_NEXT_TIME, "Siguiente aviso");
        stringMap.put(Key_Validate_Fail, "La verificación del canal falló, por favor intente más tarde");
        // The %s placeholder stands for the length limit and is filled by whoever formats the
        // text. Spacing around it is part of the stored text exactly as written.
        stringMap.put(Key_CALLBACK_LENGTH, "la longitud de callbackInfo no puede exceder%s");
        // In Java source, "\\" is a single backslash character, so the shown list contains one
        // backslash between ")" and "<".
        stringMap.put(Key_PAY_INFO_CHAR, "El nombre del producto no puede contener caracteres:# “ & / ? $ ^ *:) \\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "Error de formato de JSON de extensión de datos.");
        stringMap.put(Key_CRASH_REMIND, "Lo sentimos, el programa es anormal y se cerrará.");
        stringMap.put(Key_PERMISSION_PROMPT, "Los siguientes permisos son necesarios para que el juego se use, y deben configurarse para permitir, de lo contrario afectará la ejecución del juego.");
        stringMap.put(Key_PERMISSION_MSG, "Ingrese a la administración de derechos de aplicación del teléfono móvil para otorgarle al juego los permisos necesarios.");
        // Carries three %s placeholders, the same count as the English entry, so a caller
        // formatting this key must pass three arguments no matter which language is active.
        stringMap.put(Key_UPDATE_MSG, "Actualice la versión%s a %s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "Descargando ...");
        stringMap.put(Key_UPDATE_LOADING, "Actualizando, por favor espere ...");
        stringMap.put(Key_UPDATE_VERSION, "Actualización de la versión");
        stringMap.put(Key_NOT_WIFI_WARN, "Actualmente no es un entorno de red Wifi, ¿quieres continuar?");
        stringMap.put(Key_BACKSTAGE_UPDATE, "Actualización de fondo ...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "¡Verifique que el nombre del paquete haya fallado y que la aplicación se pueda descargar ilegalmente!");
        stringMap.put(Key_Download_COMLETION, "Descarga completada");
        stringMap.put(Key_UPDATE_APP_FAIL, "Actualización de la aplicación fallida");
        stringMap.put(Key_INSTALL_APP, "Comience a instalar la aplicación");
    }

    /**
     * Simplified Chinese table, selected by the "zh-cn" code. It sets all 31 keys with non-empty
     * text.
     */
    private static void zh() {
        stringMap.put(Key_Setting, "设置");
        stringMap.put(Key_Exit, "退出");
        stringMap.put(Key_REMIND, "提示");
        stringMap.put(Key_Confirm, "确定");
        stringMap.put(Key_Cancel, "取消");
        stringMap.put(Key_Update, "更新");
        stringMap.put(Key_NOTICE, "公告");
        stringMap.put(Key_Request_Network, "数据请求中...");
        stringMap.put(Key_Network_Setting, "网络未连接,请设置网络");
        stringMap.put(Key_Network_Error, "网络异常，请确认网络连接正常后再试！");
        stringMap.put(Key_Not_Init, "sdk未初始化");
        stringMap.put(Key_Opt_Freq, "操作太频繁，请稍后再试");
        stringMap.put(Key_Pay_Close, "支付功能已关闭");
        stringMap.put(Key_NEXT_TIME, "下次提示");
        stringMap.put(Key_Validate_Fail, "渠道验失败，请稍候再试!");
        // One %s placeholder for the length limit, matching the single placeholder in the other
        // languages' entries for this key.
        stringMap.put(Key_CALLBACK_LENGTH, "callbackInfo长度不能超过%s位");
        stringMap.put(Key_PAY_INFO_CHAR, "商品名称中不能包含字符：# “ & / ? $ ^ *:) \\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "数据扩展JSON格式错误!");
        stringMap.put(Key_CRASH_REMIND, "很抱歉,程序出现异常,即将退出.");
        stringMap.put(Key_PERMISSION_PROMPT, "以下权限为游戏使用时必须权限，需要设置为容许，否则会影响游戏运行");
        stringMap.put(Key_PERMISSION_MSG, "请进入手机的应用权限管理里给予游戏必须的权限");
        stringMap.put(Key_UPDATE_MSG, "将版本%s升级到%s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "正在下载...");
        stringMap.put(Key_UPDATE_LOADING, "正在更新中，请稍后...");
        stringMap.put(Key_UPDATE_VERSION, "版本更新");
        stringMap.put(Key_NOT_WIFI_WARN, "当前不是Wifi网路环境，是否继续？");
        stringMap.put(Key_BACKSTAGE_UPDATE, "后台更新中...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "验证包名失败，可能非法途径下载的应用!");
        stringMap.put(Key_Download_COMLETION, "下载完成");
        stringMap.put(Key_UPDATE_APP_FAIL, "应用更新失败");
        stringMap.put(Key_INSTALL_APP, "开始安装应用");
    }

    /**
     * Traditional Chinese table for "zh-tw". Empty entries are skipped by the put filter, and this
     * table has no entry for Key_UPDATE_DOWNLOAD, so that key also keeps its previous text.
     */
    private static void zh_tw() {
        stringMap.put(Key_Setting, "設置");
        stringMap.put(Key_Exit, "退出");
        stringMap.put(Key_REMIND, "提示");
        stringMap.put(Key_Confirm, "確定");
        stringMap.put(Key_Cancel, "取消");
        stringMap.put(Key_Update, "更新");
        stringMap.put(Key_NOTICE, "公告");
        stringMap.put(Key_Request_Network, "加載中...");
        stringMap.put(Key_Network_Setting, "");
        stringMap.put(Key_Network_Error, "");
        stringMap.put(Key_Not_Init, "");
        stringMap.put(Key_Opt_Freq, "");
        stringMap.put(Key_Pay_Close, "");
        stringMap.put(Key_NEXT_TIME, "");
        stringMap.put(Key_Validate_Fail, "");
        stringMap.put(Key_CALLBACK_LENGTH, "");
        stringMap.put(Key_PAY_INFO_CHAR, "");
        stringMap.put(Key_DATA_JSON_ERR, "");
        stringMap.put(Key_CRASH_REMIND, "");
        stringMap.put(Key_PERMISSION_PROMPT, "");
        stringMap.put(Key_PERMISSION_MSG, "");
        stringMap.put(Key_UPDATE_MSG, "");
        stringMap.put(Key_UPDATE_LOADING, "");
        stringMap.put(Key_UPDATE_VERSION, "");
        stringMap.put(Key_NOT_WIFI_WARN, "");
        stringMap.put(Key_BACKSTAGE_UPDATE, "");
        stringMap.put(Key_PACKAGE_ILLEGAL, "");
        stringMap.put(Key_Download_COMLETION, "");
        stringMap.put(Key_UPDATE_APP_FAIL, "");
        stringMap.put(Key_INSTALL_APP, "");
    }

    /**
     * The fullest baseline: all 31 declared keys get non-empty text here. The static initializer
     * relies on this table to make every key resolvable from the start.
     */
    private static void en() {
        stringMap.put(Key_Setting, "Setting");
        stringMap.put(Key_Exit, "Exit");
        stringMap.put(Key_REMIND, "Hint");
        stringMap.put(Key_Confirm, "Confirm");
        stringMap.put(Key_Cancel, "Cancel");
        stringMap.put(Key_Update, "Update");
        stringMap.put(Key_NOTICE, "Announcement");
        stringMap.put(Key_Request_Network, "Request data...");
        stringMap.put(Key_Network_Setting, "Network Slow, Please Switch Network Retry");
        stringMap.put(Key_Network_Error, "The network is abnormal, please check the network connection and retry!");
        stringMap.put(Key_Not_Init, "Network instability, please restart the game");
        stringMap.put(Key_Opt_Freq, "The operation is too frequent. Please try again later.");
        stringMap.put(Key_Pay_Close, "Payment function has been closed");
        stringMap.put(Key_NEXT_TIME, "Next reminding");
        stringMap.put(Key_Validate_Fail, "Channel check failed, please try again later!");
        // Exactly one %s placeholder for the numeric limit. For example, String.format with 64
        // gives "CallbackInfo length cannot exceed 64."
        stringMap.put(Key_CALLBACK_LENGTH, "CallbackInfo length cannot exceed %s.");
        // "\\\\" in Java source is two backslash characters, so the displayed list shows two
        // backslashes at this point.
        stringMap.put(Key_PAY_INFO_CHAR, "The item name must not contain the below characters: # “ & / ? $ ^ *:) \\\\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "Data extension JSON malformed!");
        stringMap.put(Key_CRASH_REMIND, "Sorry, an error occurred and the program is about to close.");
        stringMap.put(Key_PERMISSION_PROMPT, "The following permissions are necessary when using the game, please allow them or your gaming experience may be affected");
        stringMap.put(Key_PERMISSION_MSG, "Please go to the phone's app permission settings and give the game the permissions it needs");
        // Three placeholders, filled in order. For example, formatting with "1.0", "1.1" and "Bug
        // fixes" gives "Upgrade version 1.0 to 1.1" followed by a newline and "Bug fixes".
        stringMap.put(Key_UPDATE_MSG, "Upgrade version %s to %s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "loading...");
        stringMap.put(Key_UPDATE_LOADING, "The update is in progress, please wait...");
        stringMap.put(Key_UPDATE_VERSION, "Version Update");
        stringMap.put(Key_NOT_WIFI_WARN, "The device isn't in a wifi network environment. Are you sure you want to continue?");
        stringMap.put(Key_BACKSTAGE_UPDATE, "Background updating...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "Failed to verify package name, the app is possibly downloaded from illegal source!");
        stringMap.put(Key_Download_COMLETION, "Download complete");
        stringMap.put(Key_UPDATE_APP_FAIL, "Application update failure");
        stringMap.put(Key_INSTALL_APP, "Start installing app");
    }

    /**
     * German table, non-empty for all 31 keys, so after init("de") no English text remains from
     * the built-in tables.
     */
    private static void de() {
        stringMap.put(Key_Setting, "Einstellung");
        stringMap.put(Key_Exit, "Ausfahrt");
        stringMap.put(Key_REMIND, "Aufforderung");
        stringMap.put(Key_Confirm, "Bestimmen Sie");
        stringMap.put(Key_Cancel, "Abbrechen");
        stringMap.put(Key_Update, "Update");
        stringMap.put(Key_NOTICE, "Ankündigung");
        stringMap.put(Key_Request_Network, "Datenanfrage ...");
        stringMap.put(Key_Network_Setting, "Das Netzwerk ist nicht verbunden, bitte richten Sie das Netzwerk ein");
        stringMap.put(Key_Network_Error, "Das Netzwerk ist nicht normal. Vergewissern Sie sich, dass die Netzwerkverbindung normal ist, und versuchen Sie es erneut.");
        stringMap.put(Key_Not_Init, "Netzwerkinstabilität, bitte starte das Spiel neu");
        stringMap.put(Key_Opt_Freq, "Die Operation ist zu häufig. Bitte versuchen Sie es später erneut");
        stringMap.put(Key_Pay_Close, "Die Zahlung ist aus");
        stringMap.put(Key_NEXT_TIME, "Nächste Eingabeaufforderung");
        stringMap.put(Key_Validate_Fail, "Kanalüberprüfung fehlgeschlagen. Bitte versuchen Sie es später erneut.");
        stringMap.put(Key_CALLBACK_LENGTH, "callbackInfo-Länge darf%s nicht überschreiten");
        stringMap.put(Key_PAY_INFO_CHAR, "Der Produktname darf keine Zeichen enthalten: # “ & / ? $ ^ *:) \\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "Datenerweiterung JSON-Formatfehler!");
        stringMap.put(Key_CRASH_REMIND, "Entschuldigung, das Programm ist abnormal und wird beendet.");
        // The inner quotes are escaped with \" so they become literal quotation marks in the
        // displayed German text.
        stringMap.put(Key_PERMISSION_PROMPT, "Die folgenden Berechtigungen sind erforderlich, damit das Spiel verwendet werden kann. Sie müssen auf \"Zulassen\" festgelegt werden, da sie sich sonst auf die Spielausführung auswirken.");
        stringMap.put(Key_PERMISSION_MSG, "Bitte rufen Sie die Anwendungsrechteverwaltung des Mobiltelefons auf, um dem Spiel die erforderlichen Berechtigungen zu erteilen");
        stringMap.put(Key_UPDATE_MSG, "Aktualisieren Sie Version %s auf %s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "Herunterladen ...");
        stringMap.put(Key_UPDATE_LOADING, "Aktualisierung, bitte warten ...");
        stringMap.put(Key_UPDATE_VERSION, "Versions-Update");
        stringMap.put(Key_NOT_WIFI_WARN, "Möchten Sie fortfahren, da es sich derzeit nicht um eine Wifi-Netzwerkumgebung handelt?");
        stringMap.put(Key_BACKSTAGE_UPDATE, "Hintergrundupdate ...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "Stellen Sie sicher, dass der Paketname fehlgeschlagen ist und die Anwendung möglicherweise illegal heruntergeladen wurde!");
        stringMap.put(Key_Download_COMLETION, "Download abgeschlossen");
        stringMap.put(Key_UPDATE_APP_FAIL, "Anwendungsaktualisierung fehlgeschlagen");
        stringMap.put(Key_INSTALL_APP, "Starten Sie die Installation der App");
    }

    /**
     * Placeholder table for French where every value is "". It writes nothing because of the put
     * filter, and it has no Key_UPDATE_DOWNLOAD entry at all.
     */
    private static void fr() {
        stringMap.put(Key_Setting, "");
        stringMap.put(Key_Exit, "");
        stringMap.put(Key_REMIND, "");
        stringMap.put(Key_Confirm, "");
        stringMap.put(Key_Cancel, "");
        stringMap.put(Key_Update, "");
        stringMap.put(Key_NOTICE, "");
        stringMap.put(Key_Request_Network, "");
        stringMap.put(Key_Network_Setting, "");
        stringMap.put(Key_Network_Error, "");
        stringMap.put(Key_Not_Init, "");
        stringMap.put(Key_Opt_Freq, "");
        stringMap.put(Key_Pay_Close, "");
        stringMap.put(Key_NEXT_TIME, "");
        stringMap.put(Key_Validate_Fail, "");
        stringMap.put(Key_CALLBACK_LENGTH, "");
        stringMap.put(Key_PAY_INFO_CHAR, "");
        stringMap.put(Key_DATA_JSON_ERR, "");
        stringMap.put(Key_CRASH_REMIND, "");
        stringMap.put(Key_PERMISSION_PROMPT, "");
        stringMap.put(Key_PERMISSION_MSG, "");
        stringMap.put(Key_UPDATE_MSG, "");
        stringMap.put(Key_UPDATE_LOADING, "");
        stringMap.put(Key_UPDATE_VERSION, "");
        stringMap.put(Key_NOT_WIFI_WARN, "");
        stringMap.put(Key_BACKSTAGE_UPDATE, "");
        stringMap.put(Key_PACKAGE_ILLEGAL, "");
        stringMap.put(Key_Download_COMLETION, "");
        stringMap.put(Key_UPDATE_APP_FAIL, "");
        stringMap.put(Key_INSTALL_APP, "");
    }

    /**
     * Portuguese table with non-empty text for all 31 keys.
     */
    private static void pt() {
        stringMap.put(Key_Setting, "Configuração");
        stringMap.put(Key_Exit, "Saída");
        stringMap.put(Key_REMIND, "Prompt");
        stringMap.put(Key_Confirm, "Determinar");
        stringMap.put(Key_Cancel, "Cancelar");
        stringMap.put(Key_Update, "Atualização");
        stringMap.put(Key_NOTICE, "Anúncio");
        stringMap.put(Key_Request_Network, "Solicitação de dados ...");
        stringMap.put(Key_Network_Setting, "A rede não está conectada, por favor, configure a rede");
        stringMap.put(Key_Network_Error, "A rede está anormal. Confirme se a conexão de rede está normal e tente novamente!");
        stringMap.put(Key_Not_Init, "Instabilidade na rede, reinicie o jogoo");
        stringMap.put(Key_Opt_Freq, "A operação é muito frequente, por favor tente novamente mais tarde");
        stringMap.put(Key_Pay_Close, "O pagamento está cancelado");
        stringMap.put(Key_NEXT_TIME, "Próximo prompt");
        stringMap.put(Key_Validate_Fail, "A verificação do canal falhou. Tente novamente mais tarde.");
        stringMap.put(Key_CALLBACK_LENGTH, "o comprimento de callbackInfo não pode exceder %s");
        stringMap.put(Key_PAY_INFO_CHAR, "O nome do produto não pode conter caracteres: # \"& /? $ ^ * :) \\ <>, |% +");
        stringMap.put(Key_DATA_JSON_ERR, "Erro no formato JSON de extensão de dados!");
        stringMap.put(Key_CRASH_REMIND, "Desculpe, o programa está anormal e vai sair.");
        stringMap.put(Key_PERMISSION_PROMPT, "As seguintes permissões são necessárias para o jogo ser usado e precisam ser configuradas para permitir, caso contrário, isso afetará o jogo em execução.");
        stringMap.put(Key_PERMISSION_MSG, "Por favor, digite o gerenciamento de direitos de aplicativos do telefone celular para dar ao jogo as permissões necessárias");
        // Keeps the three-placeholder layout of the English entry, so the same format arguments
        // work for Portuguese.
        stringMap.put(Key_UPDATE_MSG, "Atualizar a versão %s para %s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "Baixando ...");
        stringMap.put(Key_UPDATE_LOADING, "Atualizando, por favor aguarde ...");
        stringMap.put(Key_UPDATE_VERSION, "Atualização de versão");
        stringMap.put(Key_NOT_WIFI_WARN, "Atualmente não é um ambiente de rede Wi-Fi, você quer continuar?");
        stringMap.put(Key_BACKSTAGE_UPDATE, "Atualização de plano de fundo ...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "Verifique se o nome do pacote falhou eo aplicativo pode ser baixado ilegalmente!");
        stringMap.put(Key_Download_COMLETION, "Download concluído");
        stringMap.put(Key_UPDATE_APP_FAIL, "Atualização de aplicativo falhou");
        stringMap.put(Key_INSTALL_APP, "Comece a instalar o aplicativo");
    }

    /**
     * Turkish table with non-empty text for all 31 keys.
     */
    private static void tr() {
        stringMap.put(Key_Setting, "Ayar");
        stringMap.put(Key_Exit, "çıkmak");
        stringMap.put(Key_REMIND, "Hatırlatmak");
        stringMap.put(Key_Confirm, "Onaylamak");
        stringMap.put(Key_Cancel, "İptal etmek");
        stringMap.put(Key_Update, "Güncelleştirme");
        stringMap.put(Key_NOTICE, "duyuru");
        stringMap.put(Key_Request_Network, "Veri isteği...");
        stringMap.put(Key_Network_Setting, "Ağ bağlı değil, lütfen ağı kurun");
        stringMap.put(Key_Network_Error, "Ağ anormal. Lütfen ağ bağlantısının normal olduğunu onaylayın ve tekrar deneyin!");
        stringMap.put(Key_Not_Init, "Ağ kararsızlığı, lütfen oyunu yeniden başlatın");
        stringMap.put(Key_Opt_Freq, "İşlem çok sık, lütfen daha sonra tekrar deneyin");
        stringMap.put(Key_Pay_Close, "Ödeme kapalı");
        stringMap.put(Key_NEXT_TIME, "Bir sonraki bilgi istemi");
        stringMap.put(Key_Validate_Fail, "Kanal doğrulaması başarısız oldu, lütfen daha sonra tekrar deneyin!");
        stringMap.put(Key_CALLBACK_LENGTH, "callbackInfo uzunluğu %s değerini aşamaz");
        stringMap.put(Key_PAY_INFO_CHAR, "Ürün adı karakter içeremez: # “ & /? $ ^ * :) \\ <>, |% +");
        stringMap.put(Key_DATA_JSON_ERR, "Veri uzantısı JSON biçiminde hata!");
        stringMap.put(Key_CRASH_REMIND, "Üzgünüz, program anormal ve sonlandırılacak.");
        stringMap.put(Key_PERMISSION_PROMPT, "Oyunun kullanılması için aşağıdaki izinler gereklidir ve izin verecek şekilde ayarlanması gerekir, aksi takdirde oyunun çalışması etkilenir.");
        stringMap.put(Key_PERMISSION_MSG, "Oyuna gerekli izinleri vermek için lütfen cep telefonunun uygulama hakları yönetimine girin");
        // Also takes three %s arguments, although its word order differs from the English text.
        // Arguments are still consumed left to right.
        stringMap.put(Key_UPDATE_MSG, "%s sürümünün sürümüne %s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "İndirme ...");
        stringMap.put(Key_UPDATE_LOADING, "Güncelleniyor, lütfen bekleyin ...");
        stringMap.put(Key_UPDATE_VERSION, "yeni sürüm güncellemesi");
        stringMap.put(Key_NOT_WIFI_WARN, "Şu anda bir Wifi ağ ortamında değil, devam etmek istiyor musunuz?");
        stringMap.put(Key_BACKSTAGE_UPDATE, "Arkaplan güncellemesi ...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "Paket adının başarısız olduğunu ve uygulamanın yasa dışı olarak indirilebileceğini doğrulayın!");
        stringMap.put(Key_Download_COMLETION, "İndirme tamamlandı");
        stringMap.put(Key_UPDATE_APP_FAIL, "Uygulama güncellemesi başarısız oldu");
        stringMap.put(Key_INSTALL_APP, "Uygulamayı yüklemeye başla");
    }

    /**
     * Russian table with non-empty text for all 31 keys.
     */
    private static void ru() {
        // The value is stored exactly as written, including the trailing space. Neither put nor
        // get trims text, and the same applies to the spaces around the Key_Exit value.
        stringMap.put(Key_Setting, "Настройки ");
        stringMap.put(Key_Exit, " выход ");
        stringMap.put(Key_REMIND, "подсказка");
        stringMap.put(Key_Confirm, "определение");
        stringMap.put(Key_Cancel, "отмена");
        stringMap.put(Key_Update, "Обновить");
        stringMap.put(Key_NOTICE, "объявление");
        stringMap.put(Key_Request_Network, "запрос данных...");
        stringMap.put(Key_Network_Setting, "сеть не подключена, пожалуйста, настройте сеть");
        stringMap.put(Key_Network_Error, "аномалия в сети, убедитесь, что Интернет соединен нормально и попробуйте снова!");
        stringMap.put(Key_Not_Init, "Нестабильность сети, пожалуйста, перезапустите игру");
        stringMap.put(Key_Opt_Freq, "операции слишком часты, попробуйте позже");
        stringMap.put(Key_Pay_Close, "функция платежей отключена");
        stringMap.put(Key_NEXT_TIME, "Следующий совет");
        stringMap.put(Key_Validate_Fail, "Ошибка канала. Попробуйте ещё!");
        stringMap.put(Key_CALLBACK_LENGTH, "длина CalbackInfo не может превышать %s бит");
        stringMap.put(Key_PAY_INFO_CHAR, "имя товара не может содержать символ：# “ & / ? $ ^ *:) \\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "ошибка расширения формата JSON!");
        stringMap.put(Key_CRASH_REMIND, "Извините, программа вышла из строя");
        stringMap.put(Key_PERMISSION_PROMPT, "следующие права на игру должны быть разрешены, если игра не влияет на ход игры");
        stringMap.put(Key_PERMISSION_MSG, "Введите необходимые права для игры");
        stringMap.put(Key_UPDATE_MSG, "Обновить версию%s до %s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "Загрузка...");
        stringMap.put(Key_UPDATE_LOADING, "обновление, пожалуйста, позже...");
        stringMap.put(Key_UPDATE_VERSION, "обновление версии");
        stringMap.put(Key_NOT_WIFI_WARN, "В настоящее время не является ли интернет - средой Wifi, продолжить?");
        stringMap.put(Key_BACKSTAGE_UPDATE, "фоновое обновление...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "Ошибка проверки имени пакета, возможно, нелегальный путь к загрузке приложения!");
        stringMap.put(Key_Download_COMLETION, "Загрузка завершена");
        stringMap.put(Key_UPDATE_APP_FAIL, "Ошибка обновления приложения");
        stringMap.put(Key_INSTALL_APP, "Начать установку приложений");
    }

    /**
     * Japanese table whose 30 entries are all empty, so it writes nothing.
     */
    private static void ja() {
        stringMap.put(Key_Setting, "");
        stringMap.put(Key_Exit, "");
        stringMap.put(Key_REMIND, "");
        stringMap.put(Key_Confirm, "");
        stringMap.put(Key_Cancel, "");
        stringMap.put(Key_Update, "");
        stringMap.put(Key_NOTICE, "");
        stringMap.put(Key_Request_Network, "");
        stringMap.put(Key_Network_Setting, "");
        stringMap.put(Key_Network_Error, "");
        stringMap.put(Key_Not_Init, "");
        stringMap.put(Key_Opt_Freq, "");
        stringMap.put(Key_Pay_Close, "");
        stringMap.put(Key_NEXT_TIME, "");
        stringMap.put(Key_Validate_Fail, "");
        stringMap.put(Key_CALLBACK_LENGTH, "");
        stringMap.put(Key_PAY_INFO_CHAR, "");
        stringMap.put(Key_DATA_JSON_ERR, "");
        stringMap.put(Key_CRASH_REMIND, "");
        stringMap.put(Key_PERMISSION_PROMPT, "");
        stringMap.put(Key_PERMISSION_MSG, "");
        stringMap.put(Key_UPDATE_MSG, "");
        stringMap.put(Key_UPDATE_LOADING, "");
        stringMap.put(Key_UPDATE_VERSION, "");
        stringMap.put(Key_NOT_WIFI_WARN, "");
        stringMap.put(Key_BACKSTAGE_UPDATE, "");
        stringMap.put(Key_PACKAGE_ILLEGAL, "");
        stringMap.put(Key_Download_COMLETION, "");
        stringMap.put(Key_UPDATE_APP_FAIL, "");
        stringMap.put(Key_INSTALL_APP, "");
    }

    /**
     * Korean table with non-empty text for all 31 keys.
     */
    private static void ko() {
        stringMap.put(Key_Setting, "설정");
        stringMap.put(Key_Exit, "나가기");
        stringMap.put(Key_REMIND, "제시");
        stringMap.put(Key_Confirm, "확인");
        stringMap.put(Key_Cancel, "취소");
        stringMap.put(Key_Update, "업데이트");
        stringMap.put(Key_NOTICE, "공지");
        stringMap.put(Key_Request_Network, "데이터 요청중...");
        stringMap.put(Key_Network_Setting, "네트워크가 연결되어 있지 않습니다. 네트워크를 설정하십시오.");
        stringMap.put(Key_Network_Error, "네트워크가 불안정합니다. 네트워크 연결이 정상적인지 확인 후 다시 시도하십시오! ");
        stringMap.put(Key_Not_Init, "sdk 초기화되지 않음");
        stringMap.put(Key_Opt_Freq, "접속이 실패했습니다.잠시후에 다시 시도해 주시기 바랍니다.");
        stringMap.put(Key_Pay_Close, "결제 기능 잠김");
        stringMap.put(Key_NEXT_TIME, "다음에 보기");
        stringMap.put(Key_Validate_Fail, "플랫폼 인증 실패, 잠시 후 다시 시도해 주세요.");
        stringMap.put(Key_CALLBACK_LENGTH, "callback Info%s자리를 초과할 수 없습니다.");
        stringMap.put(Key_PAY_INFO_CHAR, "이름에 해당 기호들을 포함시킬 수 없습니다.：# “ & / ? $ ^ *:) \\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "데이터 확장에 필요한 JSON양식이 틀렸습니다.");
        stringMap.put(Key_CRASH_REMIND, "죄송합니다.시스템 오류로 잠시 후 종료하게 됩니다.");
        stringMap.put(Key_PERMISSION_PROMPT, "이하 표시한 권한은 게임 사용 시 필요한 권한으로 권한을 수여하셔야 만이 정상적인 게임을 하실 수 있습니다.");
        stringMap.put(Key_PERMISSION_MSG, "디바이스의 SMS 권한에서 권한을 수여하셔야 합니다.");
        // Three %s placeholders with Korean particles attached directly. Arguments still fill the
        // slots left to right as old version, new version, then the trailing text.
        stringMap.put(Key_UPDATE_MSG, "%s버전을 %s으로 업데이트 하기\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "다운로드 중...");
        stringMap.put(Key_UPDATE_LOADING, "잠시만 기다려 주세요. 업데이트 중입니다.");
        stringMap.put(Key_UPDATE_VERSION, "버전 업데이트");
        stringMap.put(Key_NOT_WIFI_WARN, "현재 Wi-fi 네트워크 환경이 아닙니다. 계속 진행하시겠습니까? ");
        stringMap.put(Key_BACKSTAGE_UPDATE, "서버 업데이트중...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "패키지 네임 인증 실패. 정규적인 다운로드가 아닙니다.");
        stringMap.put(Key_Download_COMLETION, "다운로드 완성");
        stringMap.put(Key_UPDATE_APP_FAIL, "업데이트 실패");
        stringMap.put(Key_INSTALL_APP, "다운로드 시작");
    }

    /**
     * Thai table with non-empty text for all 31 keys.
     */
    private static void th() {
        stringMap.put(Key_Setting, "ตั้งค่า");
        stringMap.put(Key_Exit, "ออก");
        stringMap.put(Key_REMIND, "แจ้งเตือน");
        stringMap.put(Key_Confirm, "เเน่ใจ");
        stringMap.put(Key_Cancel, "ยกเลิก");
        stringMap.put(Key_Update, "อัพเดท");
        stringMap.put(Key_NOTICE, "ประกาศ");
        stringMap.put(Key_Request_Network, "กำลังโหลดข้อมูล...");
        stringMap.put(Key_Network_Setting, "เครือข่ายไม่เชื่อมต่อ โปรดตั้งค่าเครือข่าย");
        stringMap.put(Key_Network_Error, "เครือข่ายมีปัญหา โปรดตั้งค่าเครือข่ายถูกต้องเเล้วคอยเชื่อมต่ออีกที");
        stringMap.put(Key_Not_Init, "ความไม่เสถียรของเครือข่ายโปรดรีสตาร์ทเกม");
        stringMap.put(Key_Opt_Freq, "การดำเนินงานบ่อยเกินไป โปรดลองอีกครั้ง");
        stringMap.put(Key_Pay_Close, "การชำระเงินถูกปิดเเล้ว");
        stringMap.put(Key_NEXT_TIME, "ครั้งหน้าแจ้งเตือน");
        stringMap.put(Key_Validate_Fail, "การเช็คช่องทางล้มเหลวเเล้ว โปรดลองอีกครั้ง");
        stringMap.put(Key_CALLBACK_LENGTH, "ความยาวของcallbackInfoไม่ให้เกิน%sตัวอักษร");
        stringMap.put(Key_PAY_INFO_CHAR, "ชื่อของสินค้าไม่ให้รวมตัวอักษร # “ & / ? $ ^ *:) \\ < > , | % +");
        stringMap.put(Key_DATA_JSON_ERR, "การขยายข้อมูลJSONฟอร์มไม่ถูกต้อง");
        stringMap.put(Key_CRASH_REMIND, "ขออภัยโปรแกรมผิดปกติ และจะออกไป");
        stringMap.put(Key_PERMISSION_PROMPT, "การอนุมัติดังต่อไปนี้จะต้องได้รับการตั้งค่าการอนุญาตก่อน  เมื่อเล่นเกมส์จะต้องตั้งค่าการอนุญาต มิฉะนั้นจะมีผลต่อการทำงานของเกมส์");
        stringMap.put(Key_PERMISSION_MSG, "โปรดเข้าสู่การตั้งต่าของเกมมือถือ อนุญาตการอนุมัติที่ใช้ในเกมส์");
        stringMap.put(Key_UPDATE_MSG, "อัพเดทเวอร์ชั่น%sไปที่%s\n%s");
        stringMap.put(Key_UPDATE_DOWNLOAD, "โหลดอยู่...");
        stringMap.put(Key_UPDATE_LOADING, "อัพเดทอยู่ โปรดรอสักครู่...");
        stringMap.put(Key_UPDATE_VERSION, "อัพเดทเวอร์ชั่น");
        stringMap.put(Key_NOT_WIFI_WARN, "เเวดล้อมตอนนี้ไม่เป็นเเวดล้อมWIFI จะต่อเนื่องใช้งานหมาย");
        stringMap.put(Key_BACKSTAGE_UPDATE, "อัพเดทพภูมิหลังอยู่...");
        stringMap.put(Key_PACKAGE_ILLEGAL, "ยืนยันชื่อของเเพคเกจล้มเหลวเเล้ว อาจจะดาวน์โหลดจากช่องทางพิดกฎหมาย");
        stringMap.put(Key_Download_COMLETION, "ดาวน์โหลดสำเร็จ");
        stringMap.put(Key_UPDATE_APP_FAIL, "อับเทดแอพพลิเคชั่นล้มเหลว");
        stringMap.put(Key_INSTALL_APP, "เริ่มติดตั้งแอพพลิเคชั่น");
    }

    /**
     * Vietnamese table whose 30 entries are all empty, so it writes nothing.
     */
    private static void vi() {
        stringMap.put(Key_Setting, "");
        stringMap.put(Key_Exit, "");
        stringMap.put(Key_REMIND, "");
        stringMap.put(Key_Confirm, "");
        stringMap.put(Key_Cancel, "");
        stringMap.put(Key_Update, "");
        stringMap.put(Key_NOTICE, "");
        stringMap.put(Key_Request_Network, "");
        stringMap.put(Key_Network_Setting, "");
        stringMap.put(Key_Network_Error, "");
        stringMap.put(Key_Not_Init, "");
        stringMap.put(Key_Opt_Freq, "");
        stringMap.put(Key_Pay_Close, "");
        stringMap.put(Key_NEXT_TIME, "");
        stringMap.put(Key_Validate_Fail, "");
        stringMap.put(Key_CALLBACK_LENGTH, "");
        stringMap.put(Key_PAY_INFO_CHAR, "");
        stringMap.put(Key_DATA_JSON_ERR, "");
        stringMap.put(Key_CRASH_REMIND, "");
        stringMap.put(Key_PERMISSION_PROMPT, "");
        stringMap.put(Key_PERMISSION_MSG, "");
        stringMap.put(Key_UPDATE_MSG, "");
        stringMap.put(Key_UPDATE_LOADING, "");
        stringMap.put(Key_UPDATE_VERSION, "");
        stringMap.put(Key_NOT_WIFI_WARN, "");
        stringMap.put(Key_BACKSTAGE_UPDATE, "");
        stringMap.put(Key_PACKAGE_ILLEGAL, "");
        stringMap.put(Key_Download_COMLETION, "");
        stringMap.put(Key_UPDATE_APP_FAIL, "");
        stringMap.put(Key_INSTALL_APP, "");
    }

    /**
     * Reads the current text for a key without formatting it. Callers that need %s values filled
     * must format the result themselves.
     */
    public static String get(String key) {
        String str = stringMap.get(key);
        // A missing key yields the key plus "=null" instead of null, so callers can use the result
        // directly and a lookup miss shows on screen. Example: get("Unknown") returns
        // "Unknown=null". Declared keys miss only if a provider removed them from the map.
        return str == null ? key + "=null" : str;
    }


    /**
     * Turns a Locale into the code init expects, and throws if locale is null. The country check
     * comes first, so Locale("en", "CN") gives "zh-cn". Any other Chinese-language locale, such as
     * zh_TW or zh_HK, gives "zh-tw". Everything else gives the bare language, so pt_BR and pt_PT
     * both give "pt".
     */
    public static String fixLanguage(Locale locale) {
        return Locale.CHINA.getCountry().equals(locale.getCountry()) ? "zh-cn" :
                Locale.CHINA.getLanguage().equals(locale.getLanguage()) ? "zh-tw" :
                        locale.getLanguage().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Compares two locales by language and country only. Locale("en", "US", "POSIX") and
     * Locale("en", "US") count as equal here even though Locale.equals would say they differ.
     * Either argument may be null.
     */
    public static boolean equals(Locale oldLocale, Locale newLocale) {
        // The reference check makes two nulls equal, and the following null checks make a null and
        // a non-null locale unequal before any getter is called.
        return oldLocale == newLocale || (oldLocale != null && newLocale != null
                && (oldLocale.equals(newLocale) ||
                (oldLocale.getCountry().equals(newLocale.getCountry())
                        && oldLocale.getLanguage().equals(newLocale.getLanguage()))));

    }

    /**
     * Registers a provider under the locale's code and then applies that code, so the call also
     * switches the active language. Example: registering for Locale.TAIWAN stores under "zh-tw"
     * and runs init("zh-tw"). That runs every provider's zh_tw callback followed by the built-in
     * zh_tw table.
     */
    public static void setINString(Locale language, InRString rString) {
        String languageCode = fixLanguage(language);
        inRStrings.put(languageCode, rString);
        // Runs init with the code just stored rather than the device default. For a code without a
        // built-in table, such as "id", this immediately calls the new provider's initRString.
        init(languageCode);
    }

    /**
     * Outside source of texts, handed the live shared map in every callback. Writes go through the
     * filtering put, so empty values it supplies are ignored just like the built-in blanks.
     */
    public interface InRString {
        /**
         * Called only from init's default branch, and only on the provider stored under that exact
         * code, for languages without a built-in table.
         */
        void initRString(Map<String, String> rStringMap);

        /**
         * init calls this and the other language-named methods on every registered provider
         * whenever that built-in language is selected, not just on the provider registered for it.
         * Implementations should therefore write only entries for their own language.
         */
        void en(Map<String, String> rStringMap);

        void zh(Map<String, String> rStringMap);

        void zh_tw(Map<String, String> rStringMap);

        void tr(Map<String, String> rStringMap);

        void ru(Map<String, String> rStringMap);

        void ja(Map<String, String> rStringMap);

        void ko(Map<String, String> rStringMap);

        void de(Map<String, String> rStringMap);

        void fr(Map<String, String> rStringMap);

        void pt(Map<String, String> rStringMap);

        void es(Map<String, String> rStringMap);

        void th(Map<String, String> rStringMap);

        void vi(Map<String, String> rStringMap);
    }
}
