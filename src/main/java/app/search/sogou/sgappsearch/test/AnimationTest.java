/*
 * Runs two endlessly repeating property animations and, four seconds after creation, opens the
 * detail screen with the same "docid" extra this activity received. Each AnimatorSet plays an
 * outward step before a return step, and its end listener starts the whole set again, which is
 * what makes it loop. onDestroy undoes all of this: it drops the pending launch from the handler,
 * then detaches the listeners before cancelling so that cancelling does not restart the loops.
 */
package app.search.sogou.sgappsearch.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationTest extends Activity {
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private AnimatorSet imgAnim;

    private AnimatorSet runningAnimatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_test);
        final String docId = getIntent().getStringExtra("docid");
        // The launch is posted on mainHandler so onDestroy can remove it; if the activity is
        // destroyed within the 4000 ms, the detail screen is never opened.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AnimationTest.this, DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("docid", docId);
                startActivity(intent);
            }
        }, 4000);
        AnimationView bottomParentView = (AnimationView) findViewById(R.id.bottom_view);
        // Scales the bottom view horizontally from 1 to 1.4 and back, 1000 ms each way, so one
        // cycle takes 2000 ms.
        final ObjectAnimator scaleOutAnim = ObjectAnimator.ofFloat(bottomParentView, "scaleX", 1f, 1.4f);
        scaleOutAnim.setDuration(1000);
        final ObjectAnimator scaleInAnim = ObjectAnimator.ofFloat(bottomParentView, "scaleX", 1.4f, 1f);
        scaleInAnim.setDuration(1000);
        imgAnim = new AnimatorSet();
        imgAnim.play(scaleOutAnim).before(scaleInAnim);
        imgAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imgAnim.start();
            }
        });
        imgAnim.start();
        final ImageView runningImgView = (ImageView) findViewById(R.id.running_view);
        // Moves the running image down 70 pixels and back up, again 1000 ms each way, 2000 ms per
        // cycle.
        final ObjectAnimator downAnim = ObjectAnimator.ofFloat(runningImgView, "translationY", 0f, 70f);
        downAnim.setDuration(1000);
        final ObjectAnimator upAnim = ObjectAnimator.ofFloat(runningImgView, "translationY", 70f, 0f);
        upAnim.setDuration(1000);
        runningAnimatorSet = new AnimatorSet();
        runningAnimatorSet.play(downAnim).before(upAnim);
        runningAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimatorSet.start();
                runningImgView.invalidate();
            }
        });
        runningAnimatorSet.start();
        runningImgView.invalidate();
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        // Listeners are removed first because cancelling an AnimatorSet notifies onAnimationEnd,
        // which would otherwise start the set again.
        imgAnim.removeAllListeners();
        imgAnim.cancel();
        runningAnimatorSet.removeAllListeners();
        runningAnimatorSet.cancel();
        super.onDestroy();
    }
}
