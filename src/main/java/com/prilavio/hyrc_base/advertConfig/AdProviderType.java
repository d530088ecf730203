/*
 * Ad platform enum; each constant carries the string key that getType returns.
 */
package com.prilavio.hyrc_base.advertConfig;

/**
 * 广告平台
 */
public enum AdProviderType {

    GDT("gdt");

    private String type;

    AdProviderType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
