// Stand-in for the MaterialShowcaseView library's MaterialShowcaseSequence, which no registry serves: written from the app's calls alone.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its items one after another, each after the configured delay, the next one when the
 * previous is dismissed. Once the last item is dismissed the sequence id is recorded in
 * SharedPreferences and start() does nothing more for that id until resetAll.
 */
public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener listener;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.listener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        if (MaterialShowcaseView.prefs(activity).getBoolean(sequenceId, false)) {
            return;
        }
        showItem(0);
    }

    private void showItem(final int position) {
        if (position >= items.size()) {
            MaterialShowcaseView.prefs(activity).edit().putBoolean(sequenceId, true).apply();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaterialShowcaseView item = items.get(position);
                item.show(new Runnable() {
                    @Override
                    public void run() {
                        showItem(position + 1);
                    }
                });
                if (listener != null) {
                    listener.onShow(item, position);
                }
            }
        }, config.getDelay());
    }
}
