// Stand-in for Huawei AGConnect Remote Config: the values one fetch brought.
package com.huawei.agconnect.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class ConfigValues {
    final Map<String, String> values = new HashMap<>();
}
