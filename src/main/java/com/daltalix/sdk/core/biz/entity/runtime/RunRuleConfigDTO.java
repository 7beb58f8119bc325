/*
 * One named runtime rule: a decision string plus optional wifi, range and map conditions.
 * Conditions left null are absent from the rule. Unlike AppConstraintConfigDTO, whose enabled
 * starts false, enabled here starts true.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

public class RunRuleConfigDTO {

    /**
     * A plain String rather than AppDecisionType, so any value stored here is kept as it is, with
     * no enum check.
     */
    private String decision;
    private WifiConditionDTO wifiCondition;
    /**
     * The accessors keep the DTO suffix (getRangeConditionDTO, getMapConditionDTO), while the wifi
     * accessor is named getWifiCondition.
     */
    private RangeConditionDTO rangeConditionDTO;
    private String name;
    private MapConditionDTO mapConditionDTO;

    /**
     * A primitive that is true by default, so a rule built without calling setEnabled reports
     * itself as enabled.
     */
    private boolean enabled = true;


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public WifiConditionDTO getWifiCondition() {
        return wifiCondition;
    }

    public void setWifiCondition(WifiConditionDTO wifiCondition) {
        this.wifiCondition = wifiCondition;
    }

    public RangeConditionDTO getRangeConditionDTO() {
        return rangeConditionDTO;
    }

    public void setRangeConditionDTO(RangeConditionDTO rangeConditionDTO) {
        this.rangeConditionDTO = rangeConditionDTO;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MapConditionDTO getMapConditionDTO() {
        return mapConditionDTO;
    }

    public void setMapConditionDTO(MapConditionDTO mapConditionDTO) {
        this.mapConditionDTO = mapConditionDTO;
    }
}
