/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.android.notepad.html;

public class HtmlSpanHolder {
}
