/*
 * Holds one channel entry that Gson fills from the configuration's channels array. NotesAdapter
 * shows its name and logo in a list row. On tap it opens ValvoroActivity when the path contains
 * ".json", or VideoActivity otherwise, and passes the path along.
 */
package su.syritec.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("path")
    @Expose
    private String path;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Key used to find the show now on air: the adapter compares it with CurShow.getTvShowId, and
     * a null value matches no show.
     */
    @SerializedName("tv_show_id")
    @Expose
    private String tvShowId;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTvShowId() {
        return tvShowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImage(String image) { this.image = image;}

    public void setTvShowId(String tvShowId) {
        this.tvShowId = tvShowId;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", tv_show_id='" + tvShowId + '\'' +
                '}';
    }
}
