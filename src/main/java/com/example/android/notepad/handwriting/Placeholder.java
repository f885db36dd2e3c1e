package com.example.android.notepad.handwriting;

/**
 * Has no members.
 */
public class Placeholder
{
}
