/*
 * Single-method callback through which a result of type T reaches its receiver.
 */
package privitra.hb.com.http;

public interface HttpOnNextListener <T> {
    void onNext(T t);
}
