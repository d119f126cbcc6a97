// Stand-in for the relocated copy of the Android support library (jaldalix.android.support.v4.app),
// which no registry serves under this name: handed on to the served androidx.fragment.app.Fragment.
package jaldalix.android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
