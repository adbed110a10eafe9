/*
 * Alias answer: the base code and message plus the alias read from the value object.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** Outcome of setting the package's alias. */
public class SubAliasStatus extends BasicPushStatus {
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // Stays null when value has no alias key.
        alias = value.optString("alias", null);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
