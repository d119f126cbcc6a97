// Stand-in for Meituan Robust (com.meituan.robust), which no registry serves: what a patch gave
// back for a hooked method.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
