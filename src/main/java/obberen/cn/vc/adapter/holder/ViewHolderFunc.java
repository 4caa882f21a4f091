/*
 * Holds a row whose content_container LinearLayout contains groups of tappable views. Every
 * grandchild view gets this holder as its click listener and spins once around its X axis when
 * tapped.
 */
package obberen.cn.vc.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import obberen.cn.R;
import obberen.cn.util.Utils;

public class ViewHolderFunc extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ViewHolderFunc(View itemView) {
        super(itemView);
        LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.content_container);
        for (int i=0; i<ll.getChildCount(); i++) {
            // Each direct child of the container is cast to ViewGroup, so a plain View child there
            // throws ClassCastException. Only grandchildren get the listener; the direct children
            // do not.
            for (int j=0; j<((ViewGroup) ll.getChildAt(i)).getChildCount(); j++) {
                ((ViewGroup) ll.getChildAt(i)).getChildAt(j).setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        anim(v);
    }

    private void anim(final View v) {
        // A full 0 to 360 degree turn in 200 ms, using the nineoldandroids animator.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v,"rotationX",0,360).setDuration(200);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the spin ends and returns early when Utils.login() is false.
                if (!Utils.login()) return;
                v.getId();
            }
        });
        anim.start();
    }
}
