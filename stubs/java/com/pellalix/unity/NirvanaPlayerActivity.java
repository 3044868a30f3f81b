package com.pellalix.unity;

import android.app.Activity;

/**
 * Stand-in for the game engine's player activity (the game's activity): a plain Activity.
 */
public class NirvanaPlayerActivity extends Activity {
}
