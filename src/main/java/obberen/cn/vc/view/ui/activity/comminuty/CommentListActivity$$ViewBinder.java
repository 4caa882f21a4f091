/*
 * Connects CommentListActivity's three click handlers to their views when ButterKnife.bind runs on
 * the activity. Each view is looked up with findRequiredView, which fails with the given
 * description if the id is absent. Each view then gets a DebouncingOnClickListener that passes the
 * click to the matching public method on the target. unbind does nothing, because no view
 * references are kept.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import obberen.cn.R;

public class CommentListActivity$$ViewBinder<T extends CommentListActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// 返回上一页
		View view1 = finder.findRequiredView(source, R.id.back_comment_list, "method 'commentListBack'");
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View view) {
				target.commentListBack(view);
			}
		});

		// 添加评论
		View view2 = finder.findRequiredView(source, R.id.comment_add_comment, "method 'commentAddComment'");
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View view) {
				target.commentAddComment(view);
			}
		});

		// 添加点赞
		View view3 = finder.findRequiredView(source, R.id.comment_add_agree, "method 'commentAddAgree'");
		view3.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View view) {
				target.commentAddAgree(view);
			}
		});
	}

	@Override
	public void unbind(T target) {
	}
}
