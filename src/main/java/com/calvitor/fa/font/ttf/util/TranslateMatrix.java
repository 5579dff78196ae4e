package com.calvitor.fa.font.ttf.util;

/**
 * Per-thread scratch object held by FillBuffers; no code reads or writes it.
 */
public class TranslateMatrix {
}
