// Stand-in for the IronSource SDK: the keys of the init request's data.
package com.ironsource.environment.d;

import java.util.Arrays;
import java.util.List;

public class a_2 {
    public final List<String> a = Arrays.asList("appKey", "userId", "sdkVersion", "md");
}
