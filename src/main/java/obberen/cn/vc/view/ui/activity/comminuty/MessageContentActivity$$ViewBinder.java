/*
 * Wires four click targets in the activity's layout to their handler methods when ButterKnife
 * binds the activity. Each view is looked up by id and given a DebouncingOnClickListener, which
 * collapses rapid repeat taps and forwards the clicked view to the matching method on the target.
 */
package obberen.cn.vc.view.ui.activity.comminuty;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import obberen.cn.R;

public class MessageContentActivity$$ViewBinder<T extends MessageContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails binding with this description if the id is absent from the inflated
    // layout, so all four ids must exist in message_content.
    view = finder.findRequiredView(source, R.id.message_content_back, "method 'messageContentBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.messageContentBack(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.share_content, "method 'shareContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.shareContent(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.add_comment, "method 'addComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.addComment(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.add_agree, "method 'addAgree'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.addAgree(clicked);
        }
      });
  }

  /**
   * No view fields are stored on the target, so unbinding has nothing to reset.
   */
  @Override public void unbind(T target) {
  }
}
