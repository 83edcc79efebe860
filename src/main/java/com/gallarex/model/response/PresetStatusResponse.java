/*
 * Holds the list of preset status reasons read from the "preset_status_reasons" key.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.PresetStatusReason;

import java.util.List;

public class PresetStatusResponse {

    @SerializedName("preset_status_reasons")
    private List<PresetStatusReason> presetReasons;

    public List<PresetStatusReason> getPresetReasons() {
        return presetReasons;
    }
}
