/*
 * Holds one broadcast slot that Gson parses, either from the current-shows list or from the weekly
 * program map keyed by id. NotesAdapter matches a slot to a channel by tvShowId and shows its name
 * and progress. There are only getters, so values come from parsing.
 */
package su.syritec.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*Получаем текущие сеансы для списка по тегам*/
public class CurShow {

    /**
     * Filled from the JSON key nameChannel, not tv_show_id; its value is compared with
     * Channel.getTvShowId.
     */
    @SerializedName("nameChannel")
    @Expose
    private String tvShowId;                //тег канала для списка каналов

    @SerializedName("nameShow")
    @Expose
    private String nameShow;                //название сеанса для заголовока списка каналов

    /**
     * Times and day of week stay raw strings; no parsing or validation happens here.
     */
    @SerializedName("startTime")
    @Expose
    private String startTime;               //время начала сеанса

    @SerializedName("endTime")
    @Expose
    private String endTime;                 //время окончания сеанса

    @SerializedName("description")
    @Expose
    private String description;             //описание

    @SerializedName("dayOfWeek")
    @Expose
    private String dayOfWeek;               //день недели

    /**
     * Zero when the key is missing; NotesAdapter treats 0 as no progress and hides the bar.
     */
    @SerializedName("progress")
    @Expose
    private int progress;                   //состояние просмотра трансляции по данному сеансу

    @Override
    public String toString() {
        return "CurShow{" +
                "nameChannel='" + tvShowId + '\'' +
                ", nameShow='" + nameShow + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", description='" + description + '\'' +
                ", dayOfWeek='" + dayOfWeek + '\'' +
                ", progress=" + progress +
                '}';
    }

    public String getDayOfWeek() { return dayOfWeek; }

    public String getDescription() { return description; }

    public String getEndTime() { return endTime; }

    public String getNameShow() { return nameShow; }

    public int getProgress() { return progress; }

    public String getStartTime() { return startTime; }

    public String getTvShowId() { return tvShowId; }
}
