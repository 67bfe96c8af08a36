// Stand-in for the IronSource SDK: the data of an ad unit.
package com.ironsource.sdk.data;

public class AdUnitData {
}
