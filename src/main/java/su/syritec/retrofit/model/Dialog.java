/*
 * Holds one dialog definition that Gson parses from the configuration's dialogs array: a show
 * flag, a title, a message and a link, with a getter and a setter for each.
 */
package su.syritec.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dialog {

    /**
     * Kept as a String, not a boolean, so callers compare its text; the getter and setter follow
     * the show_dialog spelling of the JSON key.
     */
    @SerializedName("show_dialog")
    @Expose
    private String showDialog;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("link")
    @Expose
    private String link;

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getShow_dialog() {
        return showDialog;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) { this.link = link; }

    public void setMessage(String message) { this.message = message; }

    public void setShow_dialog(String showDialog) { this.showDialog = showDialog; }

    public void setTitle(String title) { this.title = title; }

    /**
     * Prints each field under its JSON key name.
     */
    @Override
    public String toString() {
        return "Dialog{" +
                "show_dialog='" + showDialog + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
