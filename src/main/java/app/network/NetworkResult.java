package app.network;

/**
 * The outcome of an HttpClient call.
 */
public abstract class NetworkResult<T> {
}
