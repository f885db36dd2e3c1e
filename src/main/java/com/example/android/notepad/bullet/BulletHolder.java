/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package com.example.android.notepad.bullet;

public class BulletHolder {
}
