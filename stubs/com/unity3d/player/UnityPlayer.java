// A plain stand-in for the game engine's player class, which the game that loads this plug-in
// provides: it holds only what the plug-in reads, the game's current activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
