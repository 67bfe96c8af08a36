// Stand-in for the IronSource SDK: the keys of the auction request's data.
package com.ironsource.environment.a;

import java.util.Arrays;
import java.util.List;

public class a_2 {
    public final List<String> a = Arrays.asList("appKey", "sessionId", "userId", "connectionType", "md");
}
