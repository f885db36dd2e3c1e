/*
 * Top-level UI helpers: clear the horizontal padding of given views on tablet devices unless the
 * launching intent carries a flag bit, size a view to the HwColumnSystem minimum column width,
 * compute a grid span count, and test whether an EditText can scroll. Reflective calls log their
 * failures and fall back to defaults (flags 0, property value empty). deviceCharacteristics caches
 * the system property for the process after the first lookup.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import com.huawei.phoneservice.faq.base.util.FaqLogger
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Null means not yet read; on a failed lookup an empty string is stored, so later calls do not
 * retry.
 */
private var deviceCharacteristics: String? = null

/**
 * Intent.getHwFlags is called by reflection; if that fails, point stays 0 and the tablet check
 * still runs.
 */
fun adjustTabletPadding(activity: Activity, ids: IntArray) {
    if (ids.size > 0) {
        var point = 0
        try {
            val intentClass = Class.forName("android.content.Intent")
            val getHwFlags = intentClass.getMethod("getHwFlags")
            point = getHwFlags.invoke(activity.intent) as Int
        } catch (cnf: ClassNotFoundException) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity ClassNotFoundException")
        } catch (nsm: NoSuchMethodException) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity NoSuchMethodException")
        } catch (illegal: IllegalAccessException) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity IllegalAccessException")
        } catch (illegal: IllegalArgumentException) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity IllegalArgumentException")
        } catch (i: InvocationTargetException) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity InvocationTargetException")
        } catch (runtime: RuntimeException) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity RuntimeException")
        } catch (e: Exception) {
            FaqLogger.i("FeedbackUiUtils", "isSplitActivity Exception")
        }
        // The code continues only when bit 0x0004 is clear. For example, flags 0x0006 stop here,
        // while 0x0002 continues.
        if ((point and 0x0004) == 0) {
            if (deviceCharacteristics == null) {
                var cls: Class<*>? = null
                var method: Method? = null
                try {
                    // SystemProperties.get(String) is reached by reflection; it is static, so the
                    // class object passed as receiver is not used.
                    cls = Class.forName("android.os.SystemProperties")
                    method = cls.getDeclaredMethod("get", String::class.java)
                } catch (cnf: ClassNotFoundException) {
                    FaqLogger.e("FeedbackUiUtils", "ClassNotFoundException")
                } catch (nsm: NoSuchMethodException) {
                    FaqLogger.e("FeedbackUiUtils", "NoSuchMethodException")
                } catch (e: Exception) {
                    FaqLogger.e("FeedbackUiUtils", "Exception")
                }
                var value = ""
                if (method != null) {
                    try {
                        value =
                            method.invoke(cls, "ro.build.characteristics") as String
                    } catch (illegal: IllegalAccessException) {
                        FaqLogger.e("FeedbackUiUtils", "IllegalAccessException")
                    } catch (illegal: IllegalArgumentException) {
                        FaqLogger.e("FeedbackUiUtils", "IllegalArgumentException")
                    } catch (i: InvocationTargetException) {
                        FaqLogger.e("FeedbackUiUtils", "InvocationTargetException")
                    } catch (e: Exception) {
                        FaqLogger.e("FeedbackUiUtils", "Exception")
                    }

                }

                deviceCharacteristics = value
            }
            // Only the exact value "tablet" triggers the change: left and right padding become 0,
            // top and bottom are kept, and ids with no matching view are skipped.
            if ("tablet" == deviceCharacteristics) {
                for (id in ids) {
                    val view = activity.findViewById<View>(id)
                    view?.setPadding(0, view.paddingTop, 0, view.paddingBottom)
                }
            }
        }
    }
}

fun setColumnWidth(
    context: Context?,
    view: View?
) {
    if (context != null && view != null) {

        // Column type 1 selects which column layout supplies minColumnWidth; the view must already
        // have layout params for the width to be set.
        val hwColumnSystem = HwColumnSystem(context)
        hwColumnSystem.setColumnType(1)
        val width = hwColumnSystem.minColumnWidth
        val lp = view.layoutParams
        lp.width = width
        view.layoutParams = lp

    }
}

fun computeSpanCount(
    totalWidth: Int,
    columnWidth: Int
): Int {
    // The width ratio is rounded, with a floor of 1. For example, 1080/300 = 3.6 gives 4, and
    // 100/300 rounds to 0, which becomes 1.
    val spanCount =
        Math.round(totalWidth.toFloat() / columnWidth.toFloat())
    return if (spanCount == 0) {
        1
    } else spanCount
}

/**
 * Returns false before the text has a layout, and also when the content fits, because the overflow
 * height is then zero or negative.
 */
fun canScroll(editText: EditText): Boolean {
    val offset = editText.scrollY // 0-layout偏离原本位置的距离

    val layout = editText.layout
    //根据布局文件改变而改变
    val layoutHeight = layout?.height ?: return false
    //滚动布局高度
    val scrollHeight = editText.height
    //内联距离
    val inlinefTop = editText.compoundPaddingTop
    val inlineBottom = editText.compoundPaddingBottom
    //布局高度-滚动布局距离
    val height = layoutHeight - (scrollHeight - inlinefTop - inlineBottom)
    //无法滚动
    if (height == 0) {
        return false
    }
    //向上滚动，向下滚动方式
    return offset > 0 || offset < height - 1
}
