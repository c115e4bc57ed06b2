/*
 * Holds the remote configuration that ConfGetterAPI.getConf fetches, filled by Gson from the JSON
 * keys named in the annotations. It carries page addresses for the main, player and valvoro
 * screens, banner flags for each screen, an adblock flag, a signature with its print flag, a TV
 * program path, dialog definitions and the channel list. Most getters return the parsed fields,
 * but the adblock and banner getters return constants.
 */
package su.syritec.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Conf {

    /**
     * These fields have package access, so classes in this package can read them directly as well
     * as through the getters.
     */
    @SerializedName("main_page")
    @Expose
    String main_page;
    @SerializedName("main_banner_yandex")
    @Expose
    boolean main_banner_yandex;
    @SerializedName("main_banner_google")
    @Expose
    boolean main_banner_google;

    @SerializedName("player_page")
    @Expose
    String player_page;
    @SerializedName("player_banner_yandex")
    @Expose
    boolean player_banner_yandex;
    @SerializedName("player_banner_google")
    @Expose
    boolean player_banner_google;

    @SerializedName("valvoro_page")
    @Expose
    String valvoro_page;
    @SerializedName("valvoro_banner_yandex")
    @Expose
    boolean valvoro_banner_yandex;
    @SerializedName("valvoro_banner_google")
    @Expose
    boolean valvoro_banner_google;

    @SerializedName("adblock_check")
    @Expose
    boolean bAdblockCheck;

    @SerializedName("print_signature")
    @Expose
    boolean bPrintSignature;

    @SerializedName("signature")
    @Expose
    String signature;

    @SerializedName("tv_program_path")
    @Expose
    private String tvProgramPath;
    /**
     * Parsed into Dialog objects; stays null when the JSON has no dialogs key.
     */
    @SerializedName("dialogs")
    @Expose
    ArrayList<Dialog> dialogs;
    /**
     * Entries become the Channel objects that NotesAdapter lists; the field is null if the key is
     * absent, so callers of getChannels must handle null.
     */
    @SerializedName("channels")
    @Expose
    private ArrayList<Channel> channels;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<Dialog> getDialogs() { return dialogs; }

    public String getMain_page() { return main_page; }

    public String getPlayer_page() { return player_page; }

    public String getSignature() { return signature; }

    public String getTvProgramPath() { return tvProgramPath; }

    public String getValvoro_page() { return valvoro_page; }

    // проверка adblock и баннеры всегда отключены, значения из конфигурации не используются
    public boolean isbAdblockCheck() { return false; }

    /**
     * Unlike the banner and adblock getters, returns the parsed value, which is false when
     * print_signature is missing.
     */
    public boolean isbPrintSignature() { return bPrintSignature; }

    public boolean isMain_banner_google() { return false; }

    public boolean isMain_banner_yandex() { return false; }

    public boolean isPlayer_banner_google() { return false; }

    public boolean isPlayer_banner_yandex() { return false; }

    public boolean isValvoro_banner_google() { return false; }

    public boolean isValvoro_banner_yandex() { return false; }

    /**
     * Prints the raw parsed fields, so the banner and adblock values shown here can differ from
     * the false that their getters return; print_signature is not included.
     */
    @Override
    public String toString() {
        return
                "Conf{" +
                        "', main_page=" + main_page +
                        "', main_banner_yandex=" + main_banner_yandex +
                        "', main_banner_google=" + main_banner_google +
                        "', player_page=" + player_page +
                        "', player_banner_yandex=" + player_banner_yandex +
                        "', player_banner_google=" + player_banner_google +
                        "', valvoro_page=" + valvoro_page +
                        "', valvoro_banner_yandex=" + valvoro_banner_yandex +
                        "', valvoro_banner_google=" + valvoro_banner_google +
                        "', bAdblockCheck='" + bAdblockCheck + '\'' +
                        ", signature='" + signature + '\'' +
                        ", tv_program_path='" + tvProgramPath + '\'' +
                        ", dialogs=" + dialogs +
                        "', channels=" + channels +
                        "'}";
    }
}
