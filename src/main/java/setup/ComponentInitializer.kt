package setup

import android.content.Context

/** Gives a component's version string for the app's Context. */
fun interface ComponentInitializer {
    fun extract(context: Context): String
}
