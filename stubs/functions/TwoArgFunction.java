// Stand-in for the networking library's two-argument function type (a Kotlin lambda seen from Java).
package functions;

import kotlin.jvm.functions.Function2;

public interface TwoArgFunction<P1, P2, R> extends Function2<P1, P2, R> {
}
