/*
 * Shows a paged tutorial of quick-note gestures using two pagers that move together, one of Lottie
 * animation covers and one of title and summary text, plus a dots indicator. The constructor picks
 * titles, summaries and animation assets from DockUtils package support, device size and
 * curved-screen checks. bindView inflates one cover and one text view per title and wires the
 * adapters, listeners and the shared scroller. The setters for landscape, multi-window and fromSet
 * must be called before bindView. PagerHandler then either replays the current animation or
 * advances a page. A user drag turns auto-play off, resetPages turns it back on, and release drops
 * the views, handler and context.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;



import com.airbnb.lottie.LottieAnimationView;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.DockUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * NavigationViewPager Class
 */
public class NavigationViewPager implements HwViewPager.OnPageChangeListener {
    /**
     * Lottie asset names by page. Both constructor branches give this array the same length as
     * textIds (two and two, or three and three), and bindView reads mAnimFiles[i] for each title
     * index.
     */
    private String[] mAnimFiles;

    /*
     * Drives auto-play: message 0 replays the current page, message 1 moves to the next page.
     */
    static class PagerHandler extends Handler {
        /**
         * Held weakly so delayed messages still queued do not keep the pager alive. Once it has
         * been collected, handleMessage logs and drops the message.
         */
        private final WeakReference<NavigationViewPager> pagerRef;

        PagerHandler(NavigationViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NavigationViewPager pager = Optional.ofNullable(pagerRef).map(WeakReference::get).orElse(null);
            if (pager == null) {
                HwNotePadLog.error("NavigationViewPager", "MyHandler handleMessage navigation = null");
                return;
            }
            // The message codes match scheduleNext: 0 is queued when auto-play is off, 1 when it
            // is on.
            switch (msg.what) {
                case 0:
                    pager.onPageSelected(pager.currentPage);
                    break;
                case 1:
                    if (pager.textIds.length != 0) {
                        // Wraps to the first page. With three titles, page 2 goes to (2 + 1) % 3 =
                        // 0. The length check above keeps this from dividing by zero.
                        int index = (pager.currentPage + 1) % pager.textIds.length;
                        pager.flexiblePager.setCurrentItem(index, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * release sets this to null, after which scheduleNext and the pause, select and reset paths
     * skip all message work.
     */
    PagerHandler handler = new PagerHandler(this);

    private FlexibleViewPager flexiblePager;

    private TextViewViewPager textPager;

    private HwDotsPageIndicator pageIndicator;

    private View[] covers;

    private View[] textViews;

    LottieAnimationView[] animations;

    /**
     * Index of the page whose animation is shown, shared by the handler, pause and reset.
     * PagerSyncListener keeps its own field of the same name.
     */
    int currentPage = 0;

    private boolean isLandScape = false;

    private boolean isPhoneMultiWindow = false;

    private boolean mFromSet = false;

    /**
     * Starts true. setAutoPlay also switches the shared scroller into or out of fast mode.
     */
    boolean mAutoPlay = true;

    private Context mContext;

    /**
     * Gesture titles. Their count sets the page count, the size of the covers, animations and
     * textViews arrays, and the wrap-around in PagerHandler.
     */
    private int[] textIds = {
            R.string.text_settings_quick_record_inside,
            R.string.text_settings_quick_record_3,
            R.string.text_settings_quick_record_up_down
    };

    /**
     * Summaries paired by index with textIds. bindView reads texts[i] for every title, so this
     * must have at least as many entries.
     */
    private String[] texts;

    /**
     * One scroller instance shared by both pagers through setSpeedScroll.
     */
    private SmoothScroller scroller;

    public NavigationViewPager(Context context) {
        mContext = context;
        // A supported package gives two pages with phone-sized or larger-screen assets. Otherwise
        // there are three pages with the default assets.
        if (DockUtils.isPackageSupported(mContext, "com.huawei.hwdockbar")) {
            textIds = new int[]{
                R.string.notepad_quick_notes_open,
                R.string.text_settings_quick_record_3};
            if (DeviceUtil.isPhoneSized(mContext)) {
                mAnimFiles = new String[]{"new_quick_swipe.json", "new_quick_press.json"};
            } else {
                mAnimFiles = new String[]{"pad_quick_swipe.json", "pad_quick_press.json"};
            }
        } else {
            mAnimFiles = new String[]{"old_quick_swipe.json", "old_quick_press.json", "old_quick_drag.json"};
        }
        // Repeats the package check so the summaries line up with the titles chosen above. Without
        // the package, curved screens swap in a different third summary.
        texts = DockUtils.isPackageSupported(mContext, "com.huawei.hwdockbar")
                ? new String[]{getStringOrEmpty(R.string.notepad_quick_notes_open_explain),
                getStringOrEmpty(R.string.text_settings_quick_record_4)}
                : (ActivityStyleHelper.isCurvedScreen()
                ? new String[]{getStringOrEmpty(R.string.text_settings_quick_record_2),
                getStringOrEmpty(R.string.text_settings_quick_record_4),
                getStringOrEmpty(R.string.text_settings_quick_record_for_ring)}
                : new String[]{getStringOrEmpty(R.string.text_settings_quick_record_2),
                getStringOrEmpty(R.string.text_settings_quick_record_4),
                getStringOrEmpty(R.string.text_settings_quick_record_6)});
        scroller = new SmoothScroller(mContext, mAutoPlay, new ScrollInterpolator());

        // These arrays must be allocated after the package check, because that check may replace
        // textIds with a shorter array.
        if (covers == null || animations == null || textViews == null) {
            covers = new View[textIds.length];
            animations = new LottieAnimationView[textIds.length];
            textViews = new View[textIds.length];
        }
    }

    /*
     * Queues the next auto-play step: a page switch while auto-playing, otherwise a replay.
     */
    static void scheduleNext(NavigationViewPager pager) {
        if (pager.handler == null) {
            return;
        }
        // Both kinds of message are cleared first, so at most one step is ever pending.
        pager.handler.removeMessages(0);
        pager.handler.removeMessages(1);
        if (pager.mAutoPlay) {
            // Auto-play waits 1000 ms and then advances a page. Manual mode waits 700 ms and then
            // replays the current page through onPageSelected.
            pager.handler.sendEmptyMessageDelayed(1, 1000L);
        } else {
            Message message = Message.obtain();
            message.what = 0;
            pager.handler.sendMessageDelayed(message, 700L);
        }
    }

    private String getStringOrEmpty(int id) {
        // Falls back to an empty string without a context, so the summary arrays keep their
        // lengths.
        return (mContext != null) ? mContext.getString(id) : "";
    }

    /**
     * Acts only on a real change. A running scroll is aborted before the scroller's mode is
     * switched.
     */
    final void setAutoPlay(boolean autoPlay) {
        if (mAutoPlay != autoPlay) {
            mAutoPlay = autoPlay;
            if (scroller != null) {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                scroller.setFastMode(mAutoPlay);
            }
            // Only pending replay messages (code 0) are dropped here.
            if (!mAutoPlay && handler != null) {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Swaps the private mScroller field declared on ViewPager for the shared scroller, using
     * reflection inside a privileged action. The field lookup runs in the anonymous class's
     * initializer, so NoSuchFieldException surfaces while the action is being built and reaches
     * the outer catch. On any failure it logs, and the pager keeps its own scroller.
     */
    private void setSpeedScroll(com.huawei.uikit.phone.hwviewpager.widget.HwViewPager pager) {
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");

                @Override
                public Object run() {
                    if (scrollerField == null) {
                        return Optional.empty();
                    }
                    try {
                        scrollerField.setAccessible(true);
                        scrollerField.set(pager, scroller);
                    } catch (IllegalAccessException | IllegalArgumentException | SecurityException reflectException) {
                        HwNotePadLog.error("NavigationViewPager", "reflect invoke failed");
                    }
                    return Optional.empty();
                }
            });
        } catch (NoSuchFieldException | AccessControlException exception) {
            HwNotePadLog.error("NavigationViewPager", "reflect get field failed");
        }
    }

    public boolean isFromSet() {
        return mFromSet;
    }

    public boolean isPhoneMultiWindowEnabled() {
        return isPhoneMultiWindow;
    }

    /**
     * Runs once per instance because of the flexiblePager guard. The landscape, multi-window and
     * fromSet values are copied into the pager at this moment.
     */
    public void bindView(View view) {
        if (flexiblePager == null) {
            flexiblePager = view.findViewById(R.id.viewPager);
            flexiblePager.setIsLandScape(isLandScape);
            flexiblePager.setIsPhoneMultiWindow(isPhoneMultiWindow);
            flexiblePager.setContext(mContext);
            flexiblePager.setFromSet(mFromSet);
            // The scroller is replaced before the pager's first scroll.
            setSpeedScroll(flexiblePager);
            setAutoPlay(true);

            pageIndicator = view.findViewById(R.id.page_indicator);
            if (pageIndicator != null) {
                pageIndicator.setAccessibilityDelegate(new PagerAccessibilityDelegate(this));
            }

            // One cover per title. Each animation loads mAnimFiles[i] from the images asset folder
            // with looping off, and gets a listener bound to this instance.
            for (int i = 0; i < textIds.length; i++) {
                covers[i] = LayoutInflater.from(mContext).inflate(R.layout.layout_settings_cover, null);
                animations[i] = covers[i].findViewById(R.id.imgAnime);
                LottieAnimationView animView = (i >= 0 && i < animations.length) ? animations[i] : null;
                if (animView != null) {
                    animView.setImageAssetsFolder("images");
                    animView.setAnimation(mAnimFiles[i]);
                    animView.loop(false);
                    animView.addAnimatorListener(new AnimationRestartListener(this));
                }
            }

            textPager = view.findViewById(R.id.viewPagerTextview);
            // Each text page shows the gesture title from textIds and the summary from texts with
            // the same index.
            for (int i = 0; i < textIds.length; i++) {
                textViews[i] = LayoutInflater.from(mContext).inflate(R.layout.layout_settings_textview, null);
                TextView tvGes = textViews[i].findViewById(R.id.tvGesture);
                TextView tvSummary = textViews[i].findViewById(R.id.tvSummary);
                tvGes.setText(textIds[i]);
                tvSummary.setText(texts[i]);
            }
            textPager.setAdapter(new TextPagerAdapter());
            textPager.setCurrentItem(currentPage);

            if (flexiblePager != null && textPager != null) {
                // The listener receives this instance and both pagers.
                flexiblePager.addOnPageChangeListener(new NavigationPageListener(this, flexiblePager, textPager));
            }
            // The text pager is the source and the image pager the target, so swiping the text
            // drags the covers along with it.
            textPager.addOnPageChangeListener(new PagerSyncListener(textPager, flexiblePager));

            setSpeedScroll(textPager);

            if (textPager != null) {
                textPager.setAccessibilityDelegate(new PagerAccessibilityDelegate(this));
            }

            flexiblePager.setAdapter(new ImagePagerAdapter());

            // The indicator follows the image pager, and this instance is its page-change
            // listener, so onPageSelected and onPageScrollStateChanged below react to that pager.
            pageIndicator.setViewPager(flexiblePager);
            pageIndicator.setOnPageChangeListener(this);
            flexiblePager.setCurrentItem(currentPage);
        }
    }

    /**
     * Mirrors the source pager's scroll position onto the target pixel for pixel. When scrolling
     * settles, it snaps the target to the source's last selected page.
     */
    class PagerSyncListener implements HwViewPager.OnPageChangeListener {
        private com.huawei.uikit.phone.hwviewpager.widget.HwViewPager source;
        private com.huawei.uikit.phone.hwviewpager.widget.HwViewPager target;
        private int currentPage;

        public PagerSyncListener(com.huawei.uikit.phone.hwviewpager.widget.HwViewPager srcPager,
            com.huawei.uikit.phone.hwviewpager.widget.HwViewPager dstPager) {
            this.source = srcPager;
            this.target = dstPager;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager's idle state.
            if (state == 0 && target != null) {
                target.setCurrentItem(currentPage);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (source != null && target != null) {
                // Absolute offset is the offset pixels plus position times (width + margin).
                // Example: width 1080, margin 0, position 1 and 200 offset pixels give 1280.
                int mScroll = source.getWidth() + source.getPageMargin();
                mScroll = positionOffsetPixels + position * mScroll;
                if (target.getScrollY() != mScroll) {
                    // In right-to-left layouts the same distance is applied as a negative x.
                    if (NotesUtils.isRtlLayoutDirection()) {
                        target.scrollTo(-mScroll, 0);
                    } else {
                        target.scrollTo(mScroll, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state. The first user drag turns auto-play off, and it
        // stays off until resetPages.
        if (state == 1 && mAutoPlay) {
            setAutoPlay(false);
        }
    }

    /**
     * Clears queued steps, records the page and starts its animation. In manual mode an animation
     * that is still running is resumed rather than restarted. PagerHandler's replay message also
     * enters here.
     */
    @Override
    public void onPageSelected(int position) {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        currentPage = position;
        // Guards against released arrays and out-of-range pages.
        if (animations != null && currentPage < animations.length
                && animations[currentPage] != null) {
            if (animations[currentPage].isAnimating() && !mAutoPlay) {
                animations[currentPage].resumeAnimation();
            } else {
                animations[currentPage].playAnimation();
            }
        }
    }

    /**
     * Cancels queued steps and pauses only the current page's animation.
     */
    public void pauseAnimations() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        if (animations != null && currentPage >= 0
                && currentPage < animations.length && animations[currentPage] != null) {
            animations[currentPage].pauseAnimation();
        }
    }

    /**
     * Needs bindView to have run. Re-enables auto-play, smooth-scrolls both pagers to the first
     * page, and calls onPageSelected(0) directly so page 0 plays even when it is already selected.
     */
    public void resetPages() {
        if (flexiblePager == null || handler == null || textPager == null) {
            return;
        }
        handler.removeMessages(0);
        handler.removeMessages(1);
        setAutoPlay(true);
        flexiblePager.setCurrentItem(0, true);
        textPager.setCurrentItem(0, true);
        onPageSelected(0);
    }

    public void setFromSet(boolean fromSet) {
        mFromSet = fromSet;
    }

    public void setIsLandScape(boolean isLandScape2) {
        isLandScape = isLandScape2;
    }

    public void setIsPhoneMultiWindow(boolean isPhoneMultiWindow) {
        this.isPhoneMultiWindow = isPhoneMultiWindow;
    }

    /**
     * Cancels and clears each animation and nulls the views, scroller, handler and context. After
     * this, scheduleNext returns at once.
     */
    public void release() {
        if (animations != null) {
            for (int i = 0, len = animations.length; i < len; i++) {
                if (animations[i] != null) {
                    animations[i].cancelAnimation();
                    animations[i].clearAnimation();
                    animations[i] = null;
                }
                if (covers != null && i < covers.length) {
                    covers[i] = null;
                }
            }
        }
        flexiblePager = null;
        covers = null;
        animations = null;
        scroller = null;
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        handler = null;
        mContext = null;
    }

    /**
     * Serves the text views inflated in bindView. Views are reused, so destroyItem only detaches
     * them.
     */
    private class TextPagerAdapter extends HwPagerAdapter {
        @Override
        public int getCount() {
            return (textViews == null) ? 0 : textViews.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An out-of-range position adds nothing and returns the container itself.
            if (textViews == null || position < 0 || position >= textViews.length) {
                return container;
            }
            container.addView(textViews[position]);
            return textViews[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Page count follows the animations array, and views come from covers. Both are null after
     * release, giving a count of zero.
     */
    private class ImagePagerAdapter extends HwPagerAdapter {
        @Override
        public int getCount() {
            return (animations == null) ? 0 : animations.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (covers == null || position < 0 || position >= covers.length) {
                return container;
            }
            container.addView(covers[position]);
            return covers[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
