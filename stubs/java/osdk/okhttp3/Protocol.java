// Stand-in for the relocated OkHttp copy (osdk.okhttp3), which no registry serves: the protocols
// a client may speak, handed on to okhttp3.Protocol.
package osdk.okhttp3;

public enum Protocol {
    HTTP_1_1;

    okhttp3.Protocol toOkHttp() {
        return okhttp3.Protocol.valueOf(name());
    }
}
