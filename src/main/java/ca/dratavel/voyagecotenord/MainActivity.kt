/*
 * Hosts the app's Compose UI: each time the activity is created, it sets its whole content to
 * VoyageApp.
 */
package ca.dratavel.voyagecotenord

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import ca.dratavel.voyagecotenord.ui.VoyageApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { VoyageApp() }
    }
}
