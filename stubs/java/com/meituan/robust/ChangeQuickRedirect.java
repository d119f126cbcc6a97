// Stand-in for Meituan Robust (com.meituan.robust), which no registry serves: a patch that can
// take over a hooked method, named by the method id each hook passes.
package com.meituan.robust;

public interface ChangeQuickRedirect {

    boolean isSupported(String methodId, Object current, Object[] args);

    Object dispatch(String methodId, Object current, Object[] args);
}
