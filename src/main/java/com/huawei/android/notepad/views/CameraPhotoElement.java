/*
 * A note element that shows a placeholder for a camera photo. It inflates a layout and fills its
 * text view from a format string carrying the photo name, then hands that view to the layout. The
 * photo name is read only when the view is created, so it must be set first.
 */
package com.huawei.android.notepad.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.android.notepad.note.NoteElement;
import com.huawei.notepad.R;

/**
 * 处理相机拍摄的照片
 */
public class CameraPhotoElement extends NoteElement {
    private String photoName;

    private TextView textView;

    private DistributeLayout distributeLayout;

    /**
     * 构造函数
     *
     * @param type type
     * @param text text
     */
    public CameraPhotoElement(Type type, CharSequence text) {
        super(type, text);
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    @Override
    protected View createView(Context context) {
        // With a null context nothing is inflated, displayView is left unchanged and null is
        // returned.
        View view = null;
        if (context != null) {
            view = LayoutInflater.from(context).inflate(R.layout.distribute_camera_presee, null);
            displayView = view;
            // 控件id
            textView = view.findViewById(R.id.distribute_text);
            distributeLayout = view.findViewById(R.id.distribute_camera);
            // 获取字符串中占位符
            String formatString = context.getResources().getString(R.string.notepad_devices_photo,
                    photoName);
            textView.setText(formatString);
            distributeLayout.setDiscriptionText(textView);
        }
        return view;
    }

    @Override
    public boolean isBlank() {
        // Reports blank unconditionally, whatever text the element carries.
        return true;
    }
}
