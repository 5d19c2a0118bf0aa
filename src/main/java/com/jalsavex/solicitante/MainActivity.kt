/*
 * Enables edge-to-edge drawing, then renders the themed root composable with the one container
 * owned by the application object.
 */
package com.jalsavex.solicitante

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.jalsavex.solicitante.ui.SosApp
import com.jalsavex.solicitante.ui.theme.SosTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Throws ClassCastException unless the running Application is a SosApplication.
        val container = (application as SosApplication).container

        setContent {
            SosTheme {
                SosApp(
                    container = container,
                )
            }
        }
    }
}
