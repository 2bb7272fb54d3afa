/*
 * Shows ConsultList entries as rows with a title, content, creation date and a picture, and rows
 * that have a send URL open it in WebViewActivity when tapped. inflateViewHolder initialises the
 * shared Universal Image Loader and builds the display options that onBindViewHolder passes when
 * loading each picture, so rows are only bound after at least one holder has been created.
 * insertItems adds entries to the list given to the constructor and reports just that range.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.ConsultList;
import com.dratetia.yaojs.nav.activity.WebViewActivity;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class ProfessionAdapter extends RecyclerView.Adapter<ProfessionAdapter.ViewHolder> {

    final Context context;
    private List<ConsultList> consults;

    private LayoutInflater inflater;

    /**
     * This holds the same singleton that onBindViewHolder fetches again with getInstance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Stays null until inflateViewHolder first runs; RecyclerView always creates a holder before
     * binding one, so binding sees it set.
     */
    private DisplayImageOptions options;

    public ProfessionAdapter(Context context, List<ConsultList> consults) {
        this.consults = consults;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return consults == null ? 0 : consults.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void insertItems(int position, List<ConsultList> consultinfos) {
        // Needs a non-null list and 0 ≤ position ≤ size. For example, with 10 entries, inserting 5
        // at position 10 appends them and notifies rows 10 to 14.
        this.consults.addAll(position, consultinfos);
        notifyItemRangeInserted(position, consultinfos.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (consults == null || consults.size() == 0) {
            return;
        }
        final ConsultList consultList = consults.get(position);
        holder.title.setText(consultList.getTitle());
        holder.content.setText(consultList.getContent());
        holder.time.setText(consultList.getCreatDate());
        final String imageUrl = consultList.getPicture();

        // The tag is compared right after being set to the same value, so the first branch runs
        // whenever the URL is non-null and the else runs only for a null URL.
        holder.picture.setTag(imageUrl);
        if (holder.picture.getTag() != null && holder.picture.getTag().equals(imageUrl)) {
            // Each listener callback only calls its super method, so loading behaves as with no
            // listener.
            ImageLoader.getInstance().displayImage(imageUrl, holder.picture, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);

                }
            });
        } else {
            // No URL: the loader shows the empty-URI picture of options and drops a load still
            // pending for the row this holder showed before.
            ImageLoader.getInstance().displayImage(imageUrl, holder.picture, options);
        }
        // The two conditions are exact opposites, so every bind sets clickability one way or the
        // other, which resets what an earlier row left on a recycled holder.
        if (consultList.getSendUrl() != null && !(consultList.getSendUrl().equals(""))) {
            holder.layout.setClickable(true);
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", consultList.getSendUrl());
                    intent.putExtra("title_url", "我的资讯");
                    context.startActivity(intent);
                }
            });
        } else if (consultList.getSendUrl() == null || consultList.getSendUrl().equals("")) {
            holder.layout.setClickable(false);
        }

    }

    public ViewHolder inflateViewHolder(ViewGroup parentView, int viewType) {
        if (context == null) {
            return null;
        }

        inflater = LayoutInflater.from(context);
        // Runs on every holder creation; Universal Image Loader ignores init once it is already
        // configured, so only the first call takes effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Shows info_default_item while loading and for an empty URI, caches in memory and on
        // disk, honours EXIF rotation, and decodes to RGB_565 at 2 bytes per pixel instead of the
        // 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.info_default_item).showImageForEmptyUri(R.drawable.info_default_item).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return new ViewHolder(inflater.inflate(R.layout.item_profession_info, parentView, false));
    }

    /**
     * ButterKnife binds every field in the constructor from item_profession_info.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_profession_title)
        TextView title;
        @InjectView(R.id.item_profession_content)
        TextView content;
        @InjectView(R.id.item_profession_time)
        TextView time;
        @InjectView(R.id.item_profession_picture)
        ImageView picture;
        @InjectView(R.id.item_profession_layout)
        LinearLayout layout;

        ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
