package com.selrodor.live;

/**
 * Constants shared by the SDK.
 */
public final class AppConstants {
    /**
     * Default name of the downloaded data file; the cue_data_json_file string holds the same.
     */
    public static final String DATA_FILE_NAME = "cue_data.json";

    private AppConstants() {
    }
}
