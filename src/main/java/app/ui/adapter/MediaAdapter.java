/*
 * Lists media files of a single kind, video or audio, chosen at construction, each with a
 * selection checkbox. Every row reports mediaType as its view type. onCreateViewHolder therefore
 * inflates the audio layout for 1 and the video layout otherwise, and onBindViewHolder casts the
 * holder by the same value. A row's selection lives on its MediaData as a checked flag. Tapping
 * the row or its box flips that flag. Select-all, reading or restoring the selected paths, and
 * deleting the selected items are all passed to a MediaHelper acting on the current list.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardevex.clean.R;
import com.gardevex.clean.javabean.MediaData;

import app.clean.helper.MediaHelper;
import app.util.DateFormatter;
import app.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CF";
    /**
     * View type, and also the value of mediaType, for the video row layout.
     */
    private static final int TYPE_VIDEO = 0;
    /**
     * View type, and also the value of mediaType, for the audio row layout.
     */
    private static final int TYPE_AUDIO = 1;

    public Context context;
    public ArrayList<MediaData> mediaList;
    /**
     * Set once by the constructor. It decides both the layout that is inflated and the holder
     * class that is bound.
     */
    public int mediaType = TYPE_VIDEO;
    /**
     * Each adapter has its own MediaHelper, created in the constructor. Every selection and delete
     * operation is passed to it together with mediaList.
     */
    public MediaHelper mediaHelper;

    public MediaAdapter(Context context, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
        mediaHelper = new MediaHelper();
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same value, so a list never mixes audio and video rows.
        return mediaType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position >= mediaList.size()) {
            return;
        }

        // The casts are safe only because onCreateViewHolder chose the holder class using the same
        // mediaType value.
        if (mediaType == TYPE_AUDIO) {
            ((AudioViewHolder) holder).bind(position);
        } else if (mediaType == TYPE_VIDEO) {
            ((VideoViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_AUDIO) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_audio_layout, parent, false);
            holder = new AudioViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_layout, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    /**
     * Passes the current list to the helper. This method makes no notify call of its own.
     */
    public void selectAll() {
        mediaHelper.selectAll(mediaList);
    }

    public List<String> getSelectedPaths() {
        return mediaHelper.getSelectedPaths(mediaList);
    }

    public void setSelectedPaths(List<String> paths) {
        mediaHelper.setSelectedPaths(paths, mediaList);
    }

    /**
     * Keeps the caller's list itself, so checked flags set by rows land on the caller's MediaData
     * objects.
     */
    public void setMediaList(ArrayList<MediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public void deleteSelected() {
        mediaHelper.deleteSelected(mediaList);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeView, nameView, durationView;
        public ImageView thumbnail, videoThumb;
        public CheckBox checkBox;
        public ConstraintLayout container;

        public VideoViewHolder(View itemView) {
            super(itemView);

            sizeView = itemView.findViewById(R.id.item_media_size);
            nameView = itemView.findViewById(R.id.item_media_name);
            thumbnail = itemView.findViewById(R.id.item_media_img);
            durationView = itemView.findViewById(R.id.item_media_video_duration);
            videoThumb = itemView.findViewById(R.id.item_media_video_img);
            container = itemView.findViewById(R.id.item_media_layout);
            checkBox = itemView.findViewById(R.id.item_media_check_box);
        }

        public void bind(final int position) {
            try {
                if (mediaList == null || position >= mediaList.size()) {
                    return;
                }

                final MediaData data = mediaList.get(position);
                // Video rows get a thumbnail decoded by Glide from the file on disk. Audio items
                // get the launcher icon. Any other media type leaves the image as it was.
                if (data.getMediaType() == MediaData.MediaType.VIDEO) {
                    Glide.with(context).load(Uri.fromFile(new File(data.getPath()))).into(thumbnail);
                } else if (data.getMediaType() == MediaData.MediaType.AUDIO) {
                    thumbnail.setImageResource(R.mipmap.ic_launcher);
                }

                // The old row's listener is removed before the checked state is set, so a recycled
                // view does not write this row's value into the old row.
                checkBox.setOnCheckedChangeListener(null);
                // The listener is added again right after this line, so only taps made from now on
                // write to this row's record.
                checkBox.setChecked(data.isChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The box writes straight to the record without rebinding, because the box
                        // already shows the new state.
                        data.setChecked(isChecked);
                    }
                });

                durationView.setText(DateFormatter.formatDate(data.getTime(), "mm:ss"));
                // Uses the pattern "#0.#" to show at most one decimal digit in front of the unit.
                sizeView.setText(SizeFormatter.formatLongWithUnit(data.size, "#0.#"));
                nameView.setText(data.getName());

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap changes only the record. notifyItemChanged rebinds the row so
                        // the checkbox catches up, using the position captured when the row was
                        // bound.
                        data.setChecked(!data.isChecked());
                        notifyItemChanged(position);
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "bindData: " + e.getMessage());
            }
        }
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView durationView, nameView, sizeView, dateView;
        public ConstraintLayout container;
        public CheckBox checkBox;

        public AudioViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.item_audio_img);
            container = itemView.findViewById(R.id.item_audio_constraint_layout);
            durationView = itemView.findViewById(R.id.item_audio_time);
            nameView = itemView.findViewById(R.id.item_audio_name);
            checkBox = itemView.findViewById(R.id.item_audio_check_box);
            sizeView = itemView.findViewById(R.id.item_audio_size);
            dateView = itemView.findViewById(R.id.item_audio_date);
        }

        public void bind(final int position) {
            try {
                if (mediaList == null || position >= mediaList.size()) {
                    return;
                }

                final MediaData data = mediaList.get(position);

                // The previous row's listener is removed before the checkbox is set, since it is
                // replaced only further down.
                checkBox.setOnCheckedChangeListener(null);
                // This runs while no listener is attached, so showing the stored state writes
                // nothing back.
                checkBox.setChecked(data.isChecked());
                durationView.setText(DateFormatter.formatDate(data.getTime(), "mm:ss"));
                sizeView.setText(SizeFormatter.formatLongWithUnit(data.size, "#0.#"));
                // the stored date is in seconds
                dateView.setText(DateFormatter.formatDate(data.getDate() * 1000L, "yyyy/MM/dd"));
                nameView.setText(data.getName());

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.setChecked(!data.isChecked());
                        notifyItemChanged(position);
                    }
                });
                // Attached last, after every other view in the row has been set.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        data.setChecked(isChecked);
                    }
                });

            } catch (Exception e) {
                // Errors are only logged, and the row keeps whatever it had set before the
                // failure.
                Log.d(TAG, "bindData: " + e.getMessage());
            }
        }

    }
}
