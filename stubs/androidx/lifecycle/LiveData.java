// Stand-in for androidx.lifecycle's LiveData (an AAR): holds the last value set.
package androidx.lifecycle;

public abstract class LiveData<T> {
    T mValue;
}
