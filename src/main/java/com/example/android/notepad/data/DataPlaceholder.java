/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.example.android.notepad.data;

class DataPlaceholder {
    DataPlaceholder() {
    }
}
