// Stand-in for Amazon Publisher Services' bid response.
package com.amazon.device.ads;

public class DTBAdResponse {
}
