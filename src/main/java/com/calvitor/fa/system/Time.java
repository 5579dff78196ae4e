/*
 * Holds a duration as a count of nanoseconds and converts it to whole milliseconds (truncating
 * division) or float seconds; both setters return this so calls can be chained.
 */
package com.calvitor.fa.system;

public class Time {
    protected long mNs;

    public Time() {
        mNs = 0;
    }

    public Time(long nanoseconds) {
        mNs = nanoseconds;
    }

    public long getNanoSeconds() {
        return mNs;
    }

    public long getMilliSeconds() {
        return mNs / 1000000;
    }

    public float getSeconds() {
        return mNs / 1000000000f;
    }

    public Time setMilliSeconds(long milliSeconds) {
        mNs = milliSeconds * 1000000;
        return this;
    }

    public Time setNanoSeconds(long nanoSeconds) {
        mNs = nanoSeconds;
        return this;
    }
}
