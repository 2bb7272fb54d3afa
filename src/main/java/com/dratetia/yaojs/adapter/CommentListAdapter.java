/*
 * Feeds a RecyclerView with ApoCommentList items. Each row shows the commenter's avatar, loaded
 * through Universal Image Loader, plus the name, star rating with a score label, date, optional
 * text and optional tags. onCreateViewHolder inflates the row, initialises the shared ImageLoader
 * with a default configuration and rebuilds displayOptions, which onBindViewHolder then uses for
 * every avatar. insertComments adds more comments into the same list and notifies the inserted
 * range.
 */
package com.dratetia.yaojs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.ApoCommentList;
import com.dratetia.yaojs.views.MyGridView;

import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private final Context context;
	private List<ApoCommentList> comments;

	public CommentListAdapter(Context context, List<ApoCommentList> comments) {
		this.comments = comments;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the view shows no rows instead of failing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public CommentListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
				if (context == null) {
					return null;
				}
				// This runs for every holder created, together with rebuilding the options below.
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
				// The same resource serves as the loading and empty-URL placeholder; images are
				// cached in memory and on disk, rotated by EXIF data, and decoded as RGB_565 at
				// two bytes per pixel.
				displayOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(2130903242)
						.showImageForEmptyUri(2130903242).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				View v = inflater.inflate(R.layout.item_apo_comment, viewGroup, false);
				return new ViewHolder(v);
	}

	/**
	 * comments must be non-null and position between 0 and its size; adding two comments at 0
	 * shifts existing rows down by two and animates the range 0 to 1.
	 */
	public void insertComments(int position, List<ApoCommentList> list){
		this.comments.addAll(position, list);
		notifyItemRangeInserted(position, list.size());
	}


	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
				if(comments!=null){
					ApoCommentList comment = comments.get(position);
					// 设置头像
					final String url = comment.getMemPhotoKey();
					// The tag is set just before it is compared, so the listener branch runs
					// whenever url is non-null, and a null url takes the else branch.
					holder.headImage.setTag(url);
					if (holder.headImage.getTag() != null && holder.headImage.getTag().equals(url)) {
						ImageLoader.getInstance().displayImage(url, holder.headImage, displayOptions,
								new SimpleImageLoadingListener() {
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
						// No URL: the loader shows the empty-URI avatar of displayOptions in place
						// of the one this holder showed before.
						ImageLoader.getInstance().displayImage(url, holder.headImage, displayOptions);
					}

					// 设置评论内容
					if (comment.getCommentContent()!=null&&!"".equals(comment.getCommentContent())) {
						holder.contentText.setVisibility(View.VISIBLE);
						holder.contentText.setText(comment.getCommentContent());
					} else {
						holder.contentText.setVisibility(View.GONE);
					}
					// 设置评论分数
					int starscore = Integer.parseInt(comment.getCommentStar());
					holder.ratingBar.setRating(starscore);
					holder.scoreText.setText(starscore + "分");
					holder.timeText.setText(comment.getCommentDate());
					
					// 评论人姓名
					holder.userNameText.setText(comment.getMemName());
					// Tags are split on commas, so "a,b" shows two tags; an empty string hides the
					// tag group.
					if (!"".equals(comment.getCommentsign())) {
						holder.tagGroup.setVisibility(View.VISIBLE);
						String[] signs = comment.getCommentsign().split(",");
						holder.tagGroup.setTags(signs);
					}else{
						holder.tagGroup.setVisibility(View.GONE);
					}

				}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView contentText; //评论内容
		TextView scoreText; //评论分数
		TextView timeText; //评论时间
		MyGridView gridView;

		ImageView headImage; //评论人头像
		TextView userNameText; //评论人姓名
		RatingBar ratingBar;

		TagGroup tagGroup;


		/**
		 * Runs ButterKnife's injection so all eight view fields are set before the holder is
		 * bound.
		 */
		ViewHolder(View v) {
			super(v);
			// 视图由 CommentListAdapter$ViewHolder$$ViewInjector 注入
			ButterKnife.inject(this, v);
		}
	}

}
