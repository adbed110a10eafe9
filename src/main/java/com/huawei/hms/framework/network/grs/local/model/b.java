package com.huawei.hms.framework.network.grs.local.model;

import java.util.Set;

/** A country group as the array-format parser fills it. */
public class b extends CountryGroup {
    /** Sets the id. */
    public void b(String id) {
        setId(id);
    }

    /** Sets the name. */
    public void c(String name) {
        setName(name);
    }

    /** Sets the description. */
    public void a(String description) {
        setDescription(description);
    }

    /** Sets the countries. */
    public void a(Set<String> countries) {
        setCountries(countries);
    }
}
