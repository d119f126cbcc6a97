// Stand-in for Meituan Robust (com.meituan.robust), which no registry serves: the hook at the top
// of each patchable method.
package com.meituan.robust;

public class PatchProxy {

    /**
     * Null, so the method runs its own body, unless a patch is set and supports the method; then
     * the patch's answer, which the method returns in place of its body.
     */
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupported(methodId, current, args)) {
            return null;
        }
        PatchProxyResult result = new PatchProxyResult();
        result.result = redirect.dispatch(methodId, current, args);
        return result;
    }
}
