// Stand-in for androidx.lifecycle's MutableLiveData (an AAR).
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    public void setValue(T value) {
        mValue = value;
    }
}
