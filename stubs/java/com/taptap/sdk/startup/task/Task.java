// Stand-in for the TapTap start-up SDK (com.taptap.sdk.startup), which no registry serves: one
// start-up task as the task factories describe it.
package com.taptap.sdk.startup.task;

import java.util.Set;

public class Task {

    public final String name;
    public final Class<?> taskClass;
    public final boolean mainThread;
    public final int priority;
    public final Set<String> dependencies;

    public Task(String name, Class<?> taskClass, boolean mainThread, int priority, Set<String> dependencies) {
        this.name = name;
        this.taskClass = taskClass;
        this.mainThread = mainThread;
        this.priority = priority;
        this.dependencies = dependencies;
    }
}
