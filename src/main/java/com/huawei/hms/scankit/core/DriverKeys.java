package com.huawei.hms.scankit.core;

import java.util.ArrayList;

/**
 * Driver licence element ids; the index of an id is its slot in the driver info (slot 0 is the area code).
 */
final class DriverKeys extends ArrayList<String> {
    DriverKeys() {
        // slot 0 holds the area code, which has no element id
        add("");
        add("DCS"); // family name
        add("DAD"); // middle name
        add("DAC"); // given name
        add("DAG"); // street
        add("DAI"); // city
        add("DAJ"); // state or province
        add("DAK"); // postal code
        add("DAQ"); // licence number
        add("DBA"); // expiry date
        add("DBB"); // date of birth
        add("DBC"); // sex
        add("DBD"); // issue date
        add("DCG"); // country
    }
}
