/*
 * A full-screen media preview base screen that draws under transparent system bars on a black
 * background and hides the action bar. It restores the selected items and the original-enabled
 * flag from the launching intent or from saved state, then pages through items with a ViewPager
 * backed by a MediaAdapter. onPageSelected uses currentPage to reset zoom on the page being left.
 * Back, from the system or the layout's button, returns RESULT_OK carrying the selection bundle,
 * an apply flag of false and the original-enabled flag. onSaveInstanceState writes the same two
 * values that onCreate reads back on recreation.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil
import com.huawei.phoneservice.feedback.R
import com.huawei.phoneservice.feedback.base.listener.SpecListener
import com.huawei.phoneservice.feedback.photolibrary.image.ImageViewTouch
import com.huawei.phoneservice.feedback.photolibrary.internal.SelectedItemCollection
import com.huawei.phoneservice.feedback.photolibrary.internal.adapter.MediaAdapter
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.SelectionSpec
import com.huawei.phoneservice.feedback.ui.FeedBaseActivity

abstract class BasePreviewActivity : FeedBaseActivity(), View.OnClickListener,
    ViewPager.OnPageChangeListener, SpecListener {
    /**
     * Assigned in onCreate only after the enableAnimation check, so reading it earlier throws
     * UninitializedPropertyAccessException; checkSpec depends on that.
     */
    protected lateinit var specMe: SelectionSpec
    protected lateinit var viewPager: ViewPager
    protected lateinit var adapter: MediaAdapter
    protected var originalEnabled = false
    /**
     * Built at field initialisation with this activity, before onCreate has run.
     */
    protected val selectedItems = SelectedItemCollection(this)
    /**
     * -1 means no page has been selected yet, so the first onPageSelected call skips the zoom
     * reset.
     */
    @JvmField
    protected var currentPage = -1

    override fun getLayoutId(): Int =
        R.layout.feedback_sdk_activity_media_preview


    /**
     * The caller reads these extras; "extra_result_apply" is false because backing out does not
     * confirm the selection.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("extra_result_bundle", selectedItems.toBundle())
        intent.putExtra("extra_result_apply", false)
        intent.putExtra("extra_result_original_enable", originalEnabled)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar height comes from the platform dimen resource and falls back to 0 when it
        // is missing; it becomes the back button's top margin, because the layout extends under
        // the status bar.
        val resourceId = resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        val statusBarHeight: Int = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
        // Clearing the translucent flags and setting the layout flags lets content draw under both
        // system bars, which are then painted with colour 0 (fully transparent) over the black
        // window background.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0
        window.navigationBarColor = 0
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        // When the spec's enableAnimation is false, the screen finishes with RESULT_CANCELED
        // before any view is set up.
        if (!SelectionSpec.getInstance().enableAnimation) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val toolbar = actionBar
        // The action bar is made transparent and hidden, so the layout's own back button handles
        // navigation.
        toolbar?.run {
            title = ""
            setBackgroundDrawable(ColorDrawable(0))
            setSplitBackgroundDrawable(ColorDrawable(0))
            setStackedBackgroundDrawable(ColorDrawable(0))
            setDisplayHomeAsUpEnabled(true)
            customView?.setBackgroundColor(Color.TRANSPARENT)
            this.hide()
        }
        specMe = SelectionSpec.getInstance()
        // The spec's orientation is forced only on devices that FaqTahitiUtils does not report as
        // pad or Tahiti.
        if (!FaqTahitiUtils.isPadOrTahiti(this)) {
            requestedOrientation = specMe.screenOrientation


        }
        // A first launch reads from the intent; a recreation reads from the keys written by
        // onSaveInstanceState, where the flag is stored as "checkState".
        if (savedInstanceState == null) {
            val intent = this.intent
            if (intent != null) {
                selectedItems.restoreFrom(intent.getBundleExtra("extra_default_bundle"))
                originalEnabled = intent.getBooleanExtra(
                    "extra_result_original_enable",
                    false
                )
            }
        } else {
            selectedItems.restoreFrom(savedInstanceState)
            originalEnabled = savedInstanceState.getBoolean("checkState")
        }
        viewPager = findViewById<ViewPager>(R.id.pager)!!
        viewPager.addOnPageChangeListener(this)
        adapter = MediaAdapter(supportFragmentManager, null)
        viewPager.adapter = adapter

        val buttonBack = findViewById<View>(R.id.button_back)!!
        val layoutParams = buttonBack.layoutParams
        // Moves the back button down by the status bar height so it sits below the status bar and
        // not beneath it.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams?.setMargins(0, statusBarHeight, 0, 0)
            buttonBack.requestLayout()
        } else if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams?.setMargins(0, statusBarHeight, 0, 0)
            buttonBack.requestLayout()
        } else if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams?.setMargins(0, statusBarHeight, 0, 0)
            buttonBack.requestLayout()
        }
        buttonBack.setOnClickListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * When the position changes away from a page already shown, the adapter supplies the old
     * page's fragment and that page's zoom is reset. For example, going from 0 to 1 resets page 0
     * and sets currentPage to 1, while selecting the same position only reassigns it.
     */
    override fun onPageSelected(position: Int) {
        val adapter = viewPager?.adapter as MediaAdapter?
        if (currentPage != position && adapter != null) {
            if (currentPage != -1) {
                val previewFragment = adapter.instantiateItem(viewPager, currentPage) as PreviewFragment
                if (previewFragment.view != null) {
                    (previewFragment.view!!.findViewById<View>(R.id.image_view) as ImageViewTouch).resetZoom()
                }
            }
        }
        currentPage = position
    }

    override fun checkSpec() {
        // Fails when the selection spec has not been initialized
        specMe
    }

    override fun onClick(v: View?) {
        // Taps repeated too quickly are ignored, as judged by NoDoubleClickUtil.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return
        }
        if (v!!.id == R.id.button_back) {
            onBackPressed()
        }
    }


    /**
     * The selection and the original flag are stored under the keys that onCreate restores from.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        selectedItems.saveTo(outState)
        outState.putBoolean("checkState", originalEnabled)
        super.onSaveInstanceState(outState)
    }
}
