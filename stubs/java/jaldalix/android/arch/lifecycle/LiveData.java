// Stand-in for the relocated copy of the Android lifecycle library (jaldalix.android.arch.lifecycle),
// which no registry serves under this name: handed on to the served androidx.lifecycle.LiveData.
package jaldalix.android.arch.lifecycle;

public class LiveData<T> extends androidx.lifecycle.LiveData<T> {
}
