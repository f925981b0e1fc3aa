// Stand-in for androidx.lifecycle's ViewModel (an AAR): the base class only.
package androidx.lifecycle;

public abstract class ViewModel {
}
