/*
 * Binds the fields of CommentListAdapter.ViewHolder for ButterKnife. inject finds each required
 * view in source by resource id, casts it to the field's type and stores it in the holder. reset
 * clears the same eight fields. The quoted strings only name the field in the error ButterKnife
 * raises when a view is missing or cannot be cast, so the row layout must contain every id used
 * here.
 */
package com.dratetia.yaojs.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class CommentListAdapter$ViewHolder$$ViewInjector<T extends CommentListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup before its value is cast into the matching field.
    View view;
    view = finder.findRequiredView(source, 2131558912, "field 'item_apo_comment_userName'");
    target.userNameText = finder.castView(view, 2131558912, "field 'item_apo_comment_userName'");
    view = finder.findRequiredView(source, 2131558916, "field 'gridView'");
    target.gridView = finder.castView(view, 2131558916, "field 'gridView'");
    view = finder.findRequiredView(source, 2131558913, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, 2131558913, "field 'ratingBar'");
    view = finder.findRequiredView(source, 2131558914, "field 'commentScore'");
    target.scoreText = finder.castView(view, 2131558914, "field 'commentScore'");
    view = finder.findRequiredView(source, 2131558918, "field 'commentTimeTv'");
    target.timeText = finder.castView(view, 2131558918, "field 'commentTimeTv'");
    view = finder.findRequiredView(source, 2131558917, "field 'commentContentTv'");
    target.contentText = finder.castView(view, 2131558917, "field 'commentContentTv'");
    view = finder.findRequiredView(source, 2131558915, "field 'tag_group'");
    target.tagGroup = finder.castView(view, 2131558915, "field 'tag_group'");
    view = finder.findRequiredView(source, 2131558911, "field 'comment_head'");
    target.headImage = finder.castView(view, 2131558911, "field 'comment_head'");
  }

  /**
   * Drops the holder's references to the row's views, which is the reverse of inject.
   */
  @Override public void reset(T target) {
    target.userNameText = null;
    target.gridView = null;
    target.ratingBar = null;
    target.scoreText = null;
    target.timeText = null;
    target.contentText = null;
    target.tagGroup = null;
    target.headImage = null;
  }
}
