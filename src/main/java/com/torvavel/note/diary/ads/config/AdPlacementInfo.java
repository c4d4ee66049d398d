/*
 * Holds one enabled placement from the config: its key, the optional key of another placement it
 * delegates to, and the ad units that AdsConfig.init built and sorted for it. Delegation is
 * resolved on each call through the AdsConfig singleton.
 */
package com.torvavel.note.diary.ads.config;

import android.text.TextUtils;

import com.torvavel.note.diary.ads.AbsAd;

import java.util.ArrayList;

public class AdPlacementInfo {

    public boolean placementEnable;
    public String placementKey;
    public String delegatePlacementKey;
    public ArrayList<AbsAd> optionAdUnit = new ArrayList<>();

    /**
     * @return true if it is an Inter Ad position.
     */
    public boolean isThisAnInterPositionInfo() {
        // With a delegate key, only the delegate's first unit decides. If the delegate is not
        // found, this placement's own units are checked, and init leaves those empty for
        // delegating placements, so the result is false.
        if (!TextUtils.isEmpty(delegatePlacementKey)) {//delegate_to other placement
            AdPlacementInfo delegatePlacementInfo = getDelegatePlacementInfo();
            if (delegatePlacementInfo != null) {
                return delegatePlacementInfo.optionAdUnit.size() > 0
                        && delegatePlacementInfo.optionAdUnit.get(0).getAdType() == 3;
            }
        }
        return optionAdUnit.size() > 0 && optionAdUnit.get(0).getAdType() == 3;
    }

    /**
     * Returns this when there is no delegate key; otherwise returns the placement looked up by
     * that key, or null when no enabled placement has it.
     */
    public AdPlacementInfo getDelegatePlacementInfo(){
        if (!TextUtils.isEmpty(delegatePlacementKey)) {//delegate_to other placement
            return AdsConfig.getInstance().getAdPositionInfo(delegatePlacementKey);
        }
        return this;
    }
}
