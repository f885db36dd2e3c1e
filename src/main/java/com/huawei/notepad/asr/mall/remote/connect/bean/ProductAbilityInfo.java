package com.huawei.notepad.asr.mall.remote.connect.bean;

/**
 * The shop's answer to the ability query: the ability id that the product, remaining-time and
 * record queries name.
 */
public class ProductAbilityInfo {
    private String abilityId;

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }
}
