// Stand-in for the IronSource SDK: the keys of the bidding token's data.
package com.ironsource.environment.f;

import java.util.Arrays;
import java.util.List;

public class a_2 {
    public static List<String> a() {
        return Arrays.asList("appKey", "sessionId", "connectionType", "md");
    }
}
