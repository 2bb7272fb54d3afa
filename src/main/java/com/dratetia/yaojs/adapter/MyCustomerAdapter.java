/*
 * Shows a RecyclerView of collected customers. createCustomerHolder inflates item_my_customers and
 * builds the image options, ViewHolder gets its views through the ButterKnife injector, and
 * bindCustomer fills in the name, time, order count, amount and avatar from the CollectMembers at
 * that position. Tapping a row opens CustomerInfoActivity with that member as the "customer"
 * extra.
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

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.nav.activity.chat.CustomerInfoActivity;

import java.util.List;

public class MyCustomerAdapter extends RecyclerView.Adapter{

	final Context context;
	private List<CollectMembers> members;//成员数据源
	private LayoutInflater inflater;
	 /**
	  * Built in createCustomerHolder and read in bindCustomer. RecyclerView creates a holder
	  * before it binds one, so this is set before the first bind.
	  */
	 private DisplayImageOptions displayOptions;
     /**
      * ImageLoader.getInstance returns one shared loader, so this field and the getInstance calls
      * in bindCustomer use the same object.
      */
     protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public MyCustomerAdapter(Context context,List<CollectMembers> members){
		this.context = context;
		this.members = members;
	}
	@Override
	public int getItemCount() {
		return members == null ? 0:members.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createCustomerHolder(viewGroup, i);
	}
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
         bindCustomer((ViewHolder) viewHolder, i);
    }
	 public void bindCustomer(final ViewHolder holder, int pos) {
		 // With a null or empty list, getItemCount already reports 0, so this return matters only
		 // for direct calls.
		 if(members == null || members.size() == 0)return;
		 final CollectMembers cMembers = members.get(pos);
		 // A non-empty remark is shown in place of the member name, and a null or "" remark falls
		 // back to getMemName.
		 if(cMembers.getRemark() != null && !cMembers.getRemark().equals("")){
			 holder.nameView.setText(cMembers.getRemark());
		 }else{
			 holder.nameView.setText(cMembers.getMemName());
		 }
		 holder.timeView.setText("添加时间："+ cMembers.getCollectTime());
		 holder.timesView.setText("成交单数："+ cMembers.getOrder_num() + "单");
		 holder.moneyView.setText("完成金额："+cMembers.getTotalDealMoney() + "元");

         String uri = cMembers.getMemPhotoKey();
         // The tag is set to the photo key just before the test, so the first branch runs whenever
         // the key is non-null. A null key leaves the tag null and takes the else branch.
         holder.headView.setTag(uri);
		 if(holder.headView.getTag() != null && holder.headView.getTag().equals(uri)){
			 ImageLoader.getInstance().displayImage(uri, holder.headView, displayOptions,new CustomerImageListener(this));
		 }else{
			 // No photo key: the loader shows the empty-URI avatar instead of the last row's one.
			 ImageLoader.getInstance().displayImage(uri, holder.headView, displayOptions);
		 }
		 // Each bind creates a new listener that captures this row's member, so a recycled row
		 // opens the member it currently shows.
		 holder.itemLayout.setOnClickListener(new CustomerClickListener(this,cMembers));
	}
	 /**
     * 创建view
     */
	 public ViewHolder createCustomerHolder(ViewGroup viewGroup, int i) {
	     if (context == null)
	         return null;
	     imageLoader.init(ImageLoaderConfiguration.createDefault(context));
         // These options show the default avatar while loading and for an empty key, cache in
         // memory and on disk, follow EXIF orientation and decode as RGB_565.
         displayOptions = new DisplayImageOptions.Builder()
                 .showImageOnLoading(R.mipmap.icon_default_user_avatar)
                 .showImageForEmptyUri(R.mipmap.icon_default_user_avatar)
                 .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                 .bitmapConfig(Bitmap.Config.RGB_565).build();
	     inflater = LayoutInflater.from(context);
		 // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
		 // params without adding it to the parent, because RecyclerView adds it itself.
		 View view  = inflater.inflate(R.layout.item_my_customers, viewGroup, false);
		 return new ViewHolder(view);
	 }

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView timeView;
		TextView timesView;
		ImageView headView;
		LinearLayout itemLayout;
		TextView moneyView;
		ViewHolder(View itemView) {
			super(itemView);
			// Fills the six view fields through this class's injector, and a view id missing from
			// the layout fails here.
			ButterKnife.inject(this, itemView);
		}
	}

	static class CustomerClickListener implements View.OnClickListener {
		final MyCustomerAdapter adapter;
		final CollectMembers members;

		CustomerClickListener(MyCustomerAdapter adapter,CollectMembers cMembers) {
			this.adapter = adapter;
			this.members = cMembers;

		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(adapter.context,CustomerInfoActivity.class);
			// CollectMembers is passed as an extra, so CustomerInfoActivity gets the member of the
			// row that was tapped.
			intent.putExtra("customer", members);
			adapter.context.startActivity(intent);
		}
	}

	/**
	 * Each callback only calls its superclass, so loading behaves as it would with no listener.
	 */
	static class CustomerImageListener extends SimpleImageLoadingListener {
		final MyCustomerAdapter adapter;

		CustomerImageListener(MyCustomerAdapter adapter) {
			super();
			this.adapter = adapter;
		}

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

	}
}
