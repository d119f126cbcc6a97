// Stand-in for the Volcengine Zeus plugin framework (com.volcengine.zeus), which no registry
// serves: the base of a plugin's server manager; the project's subclass adds nothing to it.
package com.volcengine.zeus.servermanager;

public abstract class AbsServerManager {
}
