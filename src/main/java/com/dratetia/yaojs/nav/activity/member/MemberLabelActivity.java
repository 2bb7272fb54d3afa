/*
 * Edits the member's labels. The list starts with entries split from the cached user's sign and
 * from the stored newWorkExperience string. More entries come from a server request and from the
 * text box. Every source adds to the one labels list, and LabelAdapter shows that list and deletes
 * from it in place. Submitting saves whatever remains to the LitePal database, or sets the isClear
 * flag when the list is empty, then closes the screen.
 */
package com.dratetia.yaojs.nav.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.bean.CancleCause;
import com.dratetia.yaojs.bean.Label;
import com.dratetia.yaojs.bean.User;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.utils.ACache;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;
import com.dratetia.yaojs.utils.Remember;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MemberLabelActivity extends BaseActivity implements View.OnClickListener {
	EditText editStoreLabel;
	Button addLabel;
	RecyclerView labelRecyclerView;
	Button editStoreSubmit;

	private String labelText;

	private LabelAdapter labelAdapter;
	/**
	 * The adapter keeps this same list instance, so rows deleted in LabelAdapter are also gone
	 * from what submit saves.
	 */
	List<Label> labels = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ButterKnife.inject(this);
		setToolbarTitle(R.string.title_member_label);

		labelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		addLabel.setOnClickListener(this);
		editStoreSubmit.setOnClickListener(this);

		// The request is sent before the local labels are parsed. Its labels are appended to
		// whatever the list holds when requestSuccess runs.
		loadCancelCauses();

		User user = (User) ACache.get(this).getAsObject("user");
		if (user != null) {
			String sign = user.getSign();
			if (sign != null && !"".equals(sign)) {//自有标签
				// several labels are joined by "!@#"
				if (sign.contains("!@#")) {
					// String.split drops trailing empty parts. So "a!@#b!@#" gives two labels, "a"
					// and "b", but "!@#a" gives an empty label followed by "a".
					String[] signs = sign.split("!@#");
					for (int i = 0; i < signs.length; i++) {
						Label label = new Label();
						label.setApo_label(signs[i]);
						labels.add(label);
					}
				} else {
					if (sign.length() > 0) {
						Label label = new Label();
						label.setApo_label(sign);
						labels.add(label);
					}
				}
			}
		}
		// Uses the same "!@#" splitting as the sign string. An unset preference defaults to "" and
		// adds nothing.
		String newWorkExperience = Remember.getString("newWorkExperience", "");
		if (!"".equals(newWorkExperience)) {
			if (newWorkExperience.contains("!@#")) {
				String[] entries = newWorkExperience.split("!@#");
				for (int i = 0; i < entries.length; i++) {
					Label label = new Label();
					label.setApo_label(entries[i]);
					labels.add(label);
				}
			} else {
				if (newWorkExperience.length() > 0) {
					Label label = new Label();
					label.setApo_label(newWorkExperience);
					labels.add(label);
				}
			}
		}
		refreshLabels();
	}

	private void loadCancelCauses() {
		CancleCause cancleCause = new CancleCause();
		cancleCause.setType("3");
		// Each correct_info in the returned list becomes one label. A null list skips the refresh.
		// An empty or failed request only shows the server's message as a toast.
		HttpUtils.post(this, getString(R.string.car_correction), cancleCause, CancleCause.class, "获取配送取消理由", new HttpDoneListener() {
			@Override public void requestSuccess(Object result, String tag) {
				CancleCause cancleCauseList = (CancleCause) result;
				List<CancleCause> correctionList = cancleCauseList.getCorrectionList();
				if (correctionList != null) {
					for (int i = 0; i < correctionList.size(); i++) {
						Label label = new Label();
						label.setApo_label(correctionList.get(i).getCorrect_info());
						labels.add(label);
					}
					refreshLabels();
				}
			}

			@Override public void requestEmpty(String msg, String tag) {
				DialogUtils.showTostshort(MemberLabelActivity.this, msg);
			}

			@Override public void requestFailed(String code, String msg, String tag) {
				DialogUtils.showTostshort(MemberLabelActivity.this, msg);
			}
		});
	}

	@Override protected int setLayoutID() {
		return R.layout.activity_member_label;
	}


	/**
	 * Builds a new adapter over the shared list each time rather than notifying the old one. Any
	 * exception during this is ignored.
	 */
	public void refreshLabels() {
		try {
			labelRecyclerView.setVisibility(View.VISIBLE);
			editStoreSubmit.setVisibility(View.VISIBLE);
			labelAdapter = new LabelAdapter(this, labels);
			labelRecyclerView.setAdapter(labelAdapter);
			labelAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override public void onClick(View v) {
		if (v.getId() == R.id.addLabel) {
			if (!addLabel.isClickable()) {
				return;
			}
			labelText = editStoreLabel.getText().toString();
			// Text shorter than two characters is refused, and the box is not cleared so the user
			// can keep typing.
			if (labelText.length() < 2) {
				DialogUtils.showTostshort(MemberLabelActivity.this, "请输入两个以上的字符");
				return;
			} else {
				Label label = new Label();
				label.setApo_label(labelText);
				// A size above 5 means six labels already exist. The seventh is refused with a
				// toast. The box is cleared whether or not the label was added.
				if (labels.size() > 5) {
					DialogUtils.showTostshort(MemberLabelActivity.this, "您最多只能添加六个标签");
				} else {
					labels.add(label);
					refreshLabels();
				}
				editStoreLabel.setText("");
			}

		}
		if (v.getId() == R.id.edit_store_submit) {
			if (labels.size() != 0) {
				// Saves every label in the list, including those that came from the sign string
				// and the server.
				DataSupport.saveAll(labels);
			} else {
				Remember.putBoolean("isClear", true);
			}
			finish();
		}

	}

	/**
	 * Shows each Label as a row with a delete icon. It works directly on the list passed in.
	 */
	class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {
		private LayoutInflater inflater;
		private Context context;
		List<Label> labels;

		public LabelAdapter(Context context, List<Label> labels) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.labels = labels;
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		@Override public void onBindViewHolder(ViewHolder holder, int position) {
			bindLabel(holder, position);
		}

		@Override public int getItemCount() {
			// A null list counts as zero rows.
			return labels == null ? 0 : labels.size();
		}

		public void bindLabel(ViewHolder holder, final int position) {
			if (labels != null) {
				Label label = labels.get(position);
				if (label != null) {
					holder.itemLabel.setText(label.getApo_label());
					// The listener removes the position captured at bind time.
					// notifyDataSetChanged then rebinds every row, so each remaining row gets a
					// listener with its new index.
					holder.itemDelete.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							labels.remove(position);
							notifyItemRemoved(position);
							notifyDataSetChanged();
						}
					});
				}
			}
		}

		public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflater.inflate(R.layout.item_label, parent, false));
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView itemLabel;
			ImageView itemDelete;

			public ViewHolder(View itemView) {
				super(itemView);

				ButterKnife.inject(this, itemView);
			}
		}
	}
}
