// Stand-in for the Unity player (com.unity3d.player), which no registry serves: the messages the
// Android side sends to the game's C# objects are printed instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /** Prints "UnitySendMessage <object> <method> <message>" on standard output and to Log. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = "UnitySendMessage " + gameObject + " " + methodName + " " + message;
        Log.i("Unity", line);
        System.out.println(line);
    }
}
