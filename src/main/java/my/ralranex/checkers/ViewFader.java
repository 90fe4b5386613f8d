/*
 * Fades a View from full opacity to transparent over half a second and can run a callback when the
 * animation ends; fadeOut does the same with no callback.
 */
package my.ralranex.checkers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Плавно убирает переданный View с экрана и вызывает колбэк по окончании.
 */
public class ViewFader {

    public static void fadeOut(View viewToFade) {
        fadeOutThen(viewToFade, null);
    }

    public static void fadeOutThen(View viewToFade, final FadeEndListener onEnd) {
        // Alpha is reset to 1 first so each fade starts fully visible; visibility is left
        // unchanged and only alpha reaches 0.
        viewToFade.setAlpha(1.0f);
        viewToFade.animate()
                .setDuration(500L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onEnd != null) {
                            onEnd.onFadeComplete();
                        }
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0.0f);
    }

    public interface FadeEndListener {
        void onFadeComplete();
    }
}
