/*
 * Holds one immutable trigger event, built only through static factories that stamp it with the
 * current wall-clock time, and carries it between Android components as a Parcelable. Empty and
 * live tones get id and latency zero, trigger-based tones take their id and type from a
 * triggerable, and only fromLightShow marks a tone forced.
 */
package com.selrodor.live.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * One heard (or synthetic) trigger: the service it resolved to, its type (0 empty, 1 UPN,
 * 2 light show, 3 selfie cam, 4 trivia, 5 live controller), when it was created and how late it
 * was heard.
 */
public class CUETone implements Parcelable {
    private final int mId;
    private final int mType;
    @NonNull
    private final String mTrigger;
    private final boolean mForced;
    private final long mTimestamp;
    private final long mDetectionLatency;

    /**
     * Private so every new tone goes through a factory; the parcel creator also calls it, keeping
     * the original tone's timestamp instead of restamping it.
     */
    private CUETone(int id, int type, @NonNull String trigger, boolean forced, long timestamp, long detectionLatency) {
        mId = id;
        mType = type;
        mTrigger = trigger;
        mForced = forced;
        mTimestamp = timestamp;
        mDetectionLatency = detectionLatency;
    }

    /**
     * A tone to drop (type 0).
     */
    @NonNull
    public static CUETone empty(@NonNull String trigger) {
        return new CUETone(0, 0, trigger, false, System.currentTimeMillis(), 0);
    }

    /**
     * A live-controller symbol (type 5).
     */
    @NonNull
    public static CUETone live(@NonNull String trigger) {
        return new CUETone(0, 5, trigger, false, System.currentTimeMillis(), 0);
    }

    /**
     * A demo symbol resolved to its triggerable.
     */
    @NonNull
    public static CUETone demo(@NonNull CUETriggerable triggerable, @NonNull String trigger, long detectionLatency) {
        // Delegates unchanged, so a demo tone carries the same fields as a heard one and cannot be
        // told apart from it.
        return fromTrigger(triggerable, trigger, detectionLatency);
    }

    @NonNull
    public static CUETone fromTrigger(@NonNull CUETriggerable triggerable, @NonNull String trigger, long detectionLatency) {
        // Takes the id from the triggerable's service and the type from its class constant, so a
        // light show gives type 2.
        return new CUETone(triggerable.getService().getId(), triggerable.getType(), trigger, false,
                System.currentTimeMillis(), detectionLatency);
    }

    /**
     * Asked for by a light-show flash; forced, so it interrupts the running light show.
     */
    @NonNull
    public static CUETone fromLightShow(int serviceId, @NonNull String trigger, int type) {
        return new CUETone(serviceId, type, trigger, true, System.currentTimeMillis(), 0);
    }

    public int getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    @NonNull
    public String getTrigger() {
        return mTrigger;
    }

    public boolean isForced() {
        return mForced;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public long getDetectionLatency() {
        return mDetectionLatency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mType);
        dest.writeString(mTrigger);
        // The boolean goes in as an int: 1 for forced, 0 otherwise.
        dest.writeInt(mForced ? 1 : 0);
        dest.writeLong(mTimestamp);
        dest.writeLong(mDetectionLatency);
    }

    public static final Creator<CUETone> CREATOR = new Creator<CUETone>() {
        @Override
        public CUETone createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order of
            // writeToParcel; changing either order alone scrambles the fields.
            return new CUETone(in.readInt(), in.readInt(), in.readString(), in.readInt() != 0,
                    in.readLong(), in.readLong());
        }

        @Override
        public CUETone[] newArray(int size) {
            return new CUETone[size];
        }
    };
}
