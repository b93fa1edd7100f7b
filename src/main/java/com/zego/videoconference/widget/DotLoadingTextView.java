/*
 * A TextView that animates a loading indicator by cycling its text through "", ".", "..", "..."
 * every 500 ms while it is visible. The cycle is a LoadingThread object posted as a Runnable on a
 * Handler bound to the constructing thread's looper. Each run sets the next string and reposts
 * itself, and it stops rescheduling once the view is collected or no longer VISIBLE. setVisibility
 * drops pending runs and restarts the cycle when the view becomes visible again.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class DotLoadingTextView extends AppCompatTextView {

    private static final String TAG = "DotLoadingTextView";


    public DotLoadingTextView(Context context) {
        this(context, null);
    }

    public DotLoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after super and before this line, so the handler and runnable
        // already exist here.
        loadingHandler.post(loadingThread);
    }



    private Handler loadingHandler = new Handler();
    private LoadingThread loadingThread = new LoadingThread(this);


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Removing pending callbacks before posting keeps only one chain running; two chains would
        // advance the dots twice as fast.
        loadingHandler.removeCallbacks(loadingThread);
        if (visibility == VISIBLE)
            loadingHandler.post(loadingThread);
    }

    /**
     * Only its run method is used, executed on the handler's looper thread as a posted Runnable.
     */
    private static class LoadingThread extends Thread {
        private static final String[] DOTS = {"", ".", "..", "..."};
        /**
         * A weak reference lets the view be collected while a delayed post is still pending.
         */
        WeakReference<DotLoadingTextView> dotLoadingTextViewWeakReference;
        private int curDotIndex = 0;

        private String curDot = "";

        private LoadingThread(DotLoadingTextView dotLoadingTextView) {
            dotLoadingTextViewWeakReference = new WeakReference<>(dotLoadingTextView);

        }

        @Override
        public void run() {
            DotLoadingTextView dotLoadingTextView = dotLoadingTextViewWeakReference.get();
            if (dotLoadingTextView != null && dotLoadingTextView.getVisibility() == VISIBLE) {
                // The index is never reset, so a restart continues from where the cycle stopped.
                // Example: index 5 gives 5 % 4 = 1, which is ".".
                curDot = DOTS[(curDotIndex++) % DOTS.length];
                dotLoadingTextView.setText(curDot);
                dotLoadingTextView.loadingHandler.postDelayed(this, 500);
            }
        }
    }


}
