package su.syritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import su.syritec.R;
import su.syritec.activity.VideoActivity;
import su.syritec.activity.ValvoroActivity;
import su.syritec.retrofit.model.Channel;
import su.syritec.retrofit.model.CurShow;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    /**
     * Static, so every NotesAdapter shares one list. The static ViewHolder's click listener reads
     * it, so constructing any adapter or calling setDataLists changes what every row opens.
     */
    private static List<Channel> channels;
    private List<CurShow> curShows;
    private static Intent intent;

    private String title;
    private String path;
    private String image;

    private String showName;
    private int progress;


    /**
     * curShows may be null; onBindViewHolder then shows an empty show name and no progress.
     */
    public NotesAdapter(Context context, List<Channel> data, List<CurShow> curShows) {
        this.channels = data;
        this.curShows = curShows;
    }

    /*Возврашаем количество данных channels*/
    @Override
    public int getItemCount() {
        // channels must be non-null before the list is laid out.
        return channels.size();
    }

    /*Метод для получения данных*/
    public void setDataLists(List<Channel> data, List<CurShow> curShows) {
        this.channels = data;
        this.curShows = curShows;
        notifyDataSetChanged();
    }

    /*Устанавливаем данные из list_item_note в зависимости от позиции*/
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // These fields belong to the adapter, not the row. Reset them on every bind, or a channel
        // with no matching show would keep the previous row's show name and progress.
        showName = null;
        progress = 0;

        title = channels.get(position).getName();   //получаем название канала
        path = channels.get(position).getPath();    //получаем путь потока канала
        image = channels.get(position).getImage();  //получаем ссылку на лого канала

        /*Если нет данных from cur_shows*/
        if (curShows == null) {
            showName = "";
            progress = 0;
        } else {

            /*если полученные данные  из curShows (для путей тип String) не пустые, то распределяем по списку*/
            for (CurShow curShow : curShows) {
                if (curShow != null) {
                    // A channel without an id matches no show.
                    if (channels.get(position).getTvShowId() != null
                            && channels.get(position).getTvShowId().equals(curShow.getTvShowId())) {
                        showName = curShow.getNameShow();
                        progress = curShow.getProgress();
                    }
                }
            }
        }

        holder.titleTextView.setText(title);        //устанавливаем titleTextView - название канала
        holder.noteTextView.setText(showName);      //устанавливаем noteTextView - название шоу
        holder.progressBar.setProgress(progress);    //устанавливаем процесс прохождения шоу

        /*Загружаем лого канала через Picasso*/
        Picasso.get()
                .load(image)
                .into(holder.infoImageView);

        holder.titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // The show-name line is hidden when there is no show on now.
        holder.noteTextView.setVisibility(TextUtils.isEmpty(showName) ? View.GONE : View.VISIBLE);

        // Zero progress uses INVISIBLE rather than GONE, so the bar keeps its space and rows stay
        // the same height.
        holder.progressBar.setVisibility(progress == 0 ? View.INVISIBLE : View.VISIBLE);

    }

    /*Создаем внутренний (вложенный) класс*/
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;          //TextView для вставки названия канала
        public TextView noteTextView;           //TextView для вставки названия шоу
        public ImageView infoImageView;         //для лого канала
        private ProgressBar progressBar;        //для прохождения шоу

        private Context context;                //контекст

        public ViewHolder(View itemView) {      //итем
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {                    //слушатель

                    // Paths containing ".json" open the showcase with the extra key "path". Any
                    // other path goes to the player under the key from R.string.str_intent.
                    if (channels.get(getAdapterPosition()).getPath().contains(".json")) {

                        context = itemView.getContext();

                        /*Запускаем Intent - переходим в витрину*/
                        intent = new Intent(context, ValvoroActivity.class);
                        intent.putExtra("path", channels.get(getAdapterPosition()).getPath());
                        context.startActivity(intent);
                    } else {

                        context = itemView.getContext();

                        /*Запускаем Intent - переходим в видеоплеер*/
                        intent = new Intent(context, VideoActivity.class);
                        intent.putExtra(context.getString(R.string.str_intent), channels.get(getAdapterPosition()).getPath());
                        context.startActivity(intent);

                    }
                }
            });

            /*Создаем указатель на наши фича*/
            titleTextView = itemView.findViewById(R.id.note_title);
            noteTextView = itemView.findViewById(R.id.note_text);
            infoImageView = itemView.findViewById(R.id.note_info_image);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /*Создаем наш ViewHolder NotesAdapter*/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*Создаем представление(View) из файла list_item_note*/
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note, parent, false);
        /*Передаем view для обратного вызова в конструкторе класса ViewHolder*/
        return new ViewHolder(view);
    }

    /*Конструктор*/
    public NotesAdapter(Context context, List<Channel> data) {
        this.channels = data;
    }
}
