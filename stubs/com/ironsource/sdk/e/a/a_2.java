// Stand-in for the IronSource SDK: the Open Measurement library facts.
package com.ironsource.sdk.e.a;

public class a_2 {
    public static final String OMID_LIB_VERSION = "1.0";
}
