package com.calvitor.api;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class layout {
        public static final int main=0x7f030000;
    }
}
